package app.ui.metrics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** UI text scale chosen on the settings page; saved by name under "ui_scale". */
public enum UiScale {
    NORMAL(1.0f),
    SMALL(0.85f),
    SMALLEST(0.7f);

    public static final List<UiScale> ENTRIES = Collections.unmodifiableList(Arrays.asList(values()));

    public final float scale;

    UiScale(float scale) {
        this.scale = scale;
    }
}
