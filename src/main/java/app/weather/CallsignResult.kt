package app.weather

/**
 * Current weather for a place: temperature in °C, the WMO weather code and whether it is daytime
 * there.
 */
class CallsignResult(
    @JvmField val city: String,
    @JvmField val temperature: Double,
    @JvmField val code: Int,
    @JvmField val isDay: Boolean
)
