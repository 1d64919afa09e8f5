package app.ui.metrics;

/** State of the weather LCD; WeatherLcdView draws dots while LOADING and icon and text while SHOWING. */
public enum LcdState {
    IDLE,
    LOADING,
    SHOWING,
    ERROR
}
