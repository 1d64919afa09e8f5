package app.weather

/**
 * Icon shown by the weather display. WeatherLcdView draws by ordinal, so the order matters.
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
