package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's MutableText: styled text with appended parts, shown with its codes visible. */
public class class_5250 implements class_2561 {
    private final String text;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String text) { this.text = text; }

    public class_5250 method_10852(class_2561 sibling) { siblings.add(sibling); return this; }

    public class_5250 method_10862(class_2583 style) { this.style = style; return this; }

    /**
     * Unlike Minecraft's MutableText, whose string form is a structured dump, this joins style,
     * text and siblings directly.
     */
    @Override public String toString() {
        StringBuilder out = new StringBuilder(style + text);
        for (class_2561 s : siblings) out.append(s);
        return out.toString();
    }
}
