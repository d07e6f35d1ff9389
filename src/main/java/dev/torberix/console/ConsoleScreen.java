package dev.torberix.console;

import dev.torberix.command.CommandParser;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** The console: the log above an input line. Enter runs the line and the console stays open. */
public class ConsoleScreen extends class_437 {
    private final ConsoleLog log;
    private final CommandParser parser;
    private final Consumer<String> runner;
    private class_342 input;

    public ConsoleScreen(ConsoleLog log, CommandParser parser, Consumer<String> runner) {
        super(class_2561.method_43470("Live Console"));
        this.log = log;
        this.parser = parser;
        this.runner = runner;
    }

    @Override
    protected void method_25426() {
        input = new class_342(field_22793, 4, field_22790 - 16, field_22789 - 8, 12, class_2561.method_43473());
        input.method_1880(4096);
        method_37063(input);
        method_48265(input);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            String line = input.method_1882();
            input.method_1852("");
            if (!line.isBlank()) runner.accept(line);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_TAB) { complete(); return true; }
        if (keyCode == GLFW.GLFW_KEY_C && method_25441()) {
            field_22787.field_1774.method_1455(log.allText());
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** Tab: one match fills in the first word, several are listed. */
    private void complete() {
        String text = input.method_1882();
        if (text.isBlank() || text.contains(" ")) return;
        List<String> matches = parser.complete(text);
        if (matches.size() == 1) {
            input.method_1852(matches.get(0) + " ");
            input.method_1872();
        } else if (matches.size() > 1) {
            log.add(String.join("  ", matches));
        }
    }

    /** Clicking a log line copies it. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Row 1 is the newest line.
        int row = (int) Math.ceil((firstLineY() + lineHeight() - mouseY) / lineHeight());
        List<ConsoleLog.Line> lines = log.lines();
        if (row >= 1 && row <= Math.min(lines.size(), rows())) {
            field_22787.field_1774.method_1455(log.show(lines.get(lines.size() - row)));
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0000000);
        // The newest line sits just above the input line; older ones go up as far as they fit.
        List<ConsoleLog.Line> lines = log.lines();
        int first = Math.max(0, lines.size() - rows());
        for (int i = first; i < lines.size(); i++) {
            ConsoleLog.Line line = lines.get(i);
            int y = firstLineY() - (lines.size() - 1 - i) * lineHeight();
            context.method_25303(field_22793, log.show(line), 4, y, line.error() ? 0xFF5555 : 0xFFFFFF);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private int lineHeight() { return field_22793.field_2000 + 1; }

    /** The y of the newest log line. */
    private int firstLineY() { return field_22790 - 20 - lineHeight(); }

    private int rows() { return (field_22790 - 20) / lineHeight(); }

    @Override
    public boolean method_25421() { return false; }
}
