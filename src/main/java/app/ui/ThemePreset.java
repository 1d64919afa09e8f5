/*
 * Value type describing one display theme: a name string resource, a font family name, font and
 * LCD colours as strings, and an effect name. equals, hashCode and toString cover all five fields.
 */
package app.ui;

public final class ThemePreset {
    public final String fontFamily;

    public final int nameRes;

    public final String fontColor;

    public final String lcdColor;

    public final String effect;

    public ThemePreset(int nameRes, String fontFamily, String fontColor, String lcdColor, String effect) {
        this.nameRes = nameRes;
        this.fontFamily = fontFamily;
        this.fontColor = fontColor;
        this.lcdColor = lcdColor;
        this.effect = effect;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThemePreset)) {
            return false;
        }
        ThemePreset it = (ThemePreset) other;
        // The strings are compared by calling equals on this object's fields, so a null field here
        // throws a NullPointerException.
        return this.nameRes == it.nameRes && this.fontFamily.equals(it.fontFamily) && this.fontColor.equals(it.fontColor) && this.lcdColor.equals(it.lcdColor) && this.effect.equals(it.effect);
    }

    @Override
    public final int hashCode() {
        int result = this.nameRes;
        // Each field is folded in with multiplier 31, so presets that are equal under equals
        // always hash the same.
        return this.effect.hashCode() + (((result * 31 + this.fontFamily.hashCode()) * 31 + this.fontColor.hashCode()) * 31 + this.lcdColor.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ThemePreset(nameRes=");
        builder.append(this.nameRes);
        builder.append(", fontFamily=");
        builder.append(this.fontFamily);
        builder.append(", fontColor=");
        builder.append(this.fontColor);
        builder.append(", lcdColor=");
        builder.append(this.lcdColor);
        builder.append(", effect=");
        builder.append(this.effect);
        builder.append(')');
        return builder.toString();
    }
}
