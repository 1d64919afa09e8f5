package app.weather

/**
 * Icon shown by the weather display; WeatherLcdView picks the drawing by this constant.
 */
enum class WeatherCondition {
    CLEAR,
    PARTLY_CLOUDY,
    CLOUDY,
    FOG,
    DRIZZLE,
    RAIN,
    SNOW,
    THUNDERSTORM
}
