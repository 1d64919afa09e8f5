package app.weather

/**
 * Outcome of reading the geocoding cache for one place: hit tells whether a fresh entry was found,
 * and value is that entry's place, which is null for a cached miss.
 */
class CacheLookup(@JvmField val hit: Boolean, @JvmField val value: CandidateRecord?)
