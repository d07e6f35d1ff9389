package net.minecraft;

/** Stand-in for Minecraft's Style: a colour and stacked formats, shown as their codes. */
public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, "");
    private final class_124 color;
    private final String formats;

    private class_2583(class_124 color, String formats) { this.color = color; this.formats = formats; }

    public class_2583 method_10977(class_124 color) { return new class_2583(color, formats); }

    /**
     * Colour and reset codes are only appended here; Minecraft sets the colour or clears the
     * style.
     */
    public class_2583 method_27706(class_124 format) { return new class_2583(color, formats + format); }

    @Override public String toString() { return (color == null ? "" : color.toString()) + formats; }
}
