package app.weather

/**
 * A cached value and the time it was stored, in epoch milliseconds. The value may be null, so a
 * miss can be cached too.
 */
class CacheEntry<T>(@JvmField val timestamp: Long, @JvmField val value: T)
