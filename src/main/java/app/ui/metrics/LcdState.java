package app.ui.metrics;

/** State of the weather LCD; WeatherLcdView draws by ordinal (1 dots, 2 icon and text). */
public enum LcdState {
    IDLE,
    LOADING,
    SHOWING,
    ERROR
}
