package app.options;

/**
 * One entry of a spinner's options: the label shown to the user and the value it stands for
 * (for the font spinners, the font family name).
 */
public final class LabeledValue {
    public final String label;
    public final String value;

    public LabeledValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    /** The spinner's ArrayAdapter shows toString(), so the label. */
    @Override
    public String toString() {
        return this.label;
    }
}
