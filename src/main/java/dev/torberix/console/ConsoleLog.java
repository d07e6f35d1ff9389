package dev.torberix.console;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The console's lines, each an output or an error line, with the time it was added. */
public class ConsoleLog {
    public record Line(String text, boolean error, LocalTime time) {}

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private final List<Line> lines = new ArrayList<>();
    private boolean timestamps;

    public void add(String text) { lines.add(new Line(text, false, LocalTime.now())); }

    public void error(String text) { lines.add(new Line(text, true, LocalTime.now())); }

    public void clear() { lines.clear(); }

    public void setTimestamps(boolean on) { timestamps = on; }

    public boolean isTimestamps() { return timestamps; }

    public List<Line> lines() { return lines; }

    /** A line as shown: with its time in front while timestamps are on. */
    public String show(Line line) {
        return timestamps ? "[" + TIME.format(line.time()) + "] " + line.text() : line.text();
    }

    /** All lines as shown, one a line (what savelog writes and Ctrl+C copies). */
    public String allText() {
        return lines.stream().map(this::show).collect(Collectors.joining("\n"));
    }
}
