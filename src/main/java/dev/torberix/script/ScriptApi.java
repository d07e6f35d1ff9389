package dev.torberix.script;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * A small "effects engine" exposed to JavaScript as the global {@code fx}.
 * It wraps particle, velocity, player-state and messaging calls behind simple
 * methods and named particle strings, so scripts stay short.
 */
public class ScriptApi {

    /** String name -> particle type, resolved once at construction. */
    private final Map<String, class_2394> particles;

    /**
     * Keys are lowercase because particle() lowercases the name before lookup.
     */
    public ScriptApi() {
        particles = new HashMap<>();
        particles.put("flame", class_2398.field_11240);
        particles.put("soul", class_2398.field_22246);
        particles.put("soulparticle", class_2398.field_23114);
        particles.put("endrod", class_2398.field_11207);
        particles.put("happy", class_2398.field_11211);
        particles.put("heart", class_2398.field_11201);
        particles.put("angry", class_2398.field_11231);
        particles.put("crit", class_2398.field_11205);
        particles.put("enchant", class_2398.field_11215);
        particles.put("portal", class_2398.field_11214);
        particles.put("cloud", class_2398.field_11204);
        particles.put("note", class_2398.field_11224);
        particles.put("dragonbreath", class_2398.field_11216);
        particles.put("spark", class_2398.field_29644);
        particles.put("glow", class_2398.field_28479);
        particles.put("sculk", class_2398.field_38002);
        particles.put("firework", class_2398.field_11248);
        particles.put("flash", class_2398.field_17909);
        particles.put("lava", class_2398.field_11239);
        particles.put("smoke", class_2398.field_11251);
        particles.put("snow", class_2398.field_28013);
        particles.put("splash", class_2398.field_11202);
        particles.put("bubble", class_2398.field_11247);
    }

    private static class_310 mc() { return class_310.method_1551(); }

    // ---- particles -------------------------------------------------------

    /** Spawn a particle by name at rest at (x,y,z). */
    public void particle(String name, double x, double y, double z) {
        particle(name, x, y, z, 0, 0, 0);
    }

    /** Spawn a particle by name at (x,y,z) with a velocity hint (vx,vy,vz). */
    public void particle(String name, double x, double y, double z,
                         double vx, double vy, double vz) {
        // Without a world the call does nothing.
        class_638 world = mc().field_1687;
        if (world == null) return;
        // A null or unknown name falls back to the flame entry instead of failing, and lookup
        // ignores case.
        class_2394 effect = particles.getOrDefault(
                name == null ? "flame" : name.toLowerCase(), class_2398.field_11240);
        world.method_8406(effect, x, y, z, vx, vy, vz);
    }

    // ---- reads ------------------------------------------------------------

    public double px() { return p() == null ? 0 : p().method_23317(); }
    /**
     * These reads return 0 when there is no player, which looks the same as a real zero.
     */
    public double py() { return p() == null ? 0 : p().method_23318(); }
    public double pz() { return p() == null ? 0 : p().method_23321(); }
    /** Horizontal facing in degrees. */
    public double yaw() { return p() == null ? 0 : p().method_36454(); }
    /** Vertical look: -90 = straight up, +90 = straight down. */
    public double pitch() { return p() == null ? 0 : p().method_36455(); }

    /** Current world tick time. */
    public long time() {
        // Returns 0 when no world is loaded.
        class_638 w = mc().field_1687;
        return w == null ? 0 : w.method_8510();
    }

    /** Unit look direction — easy amplification for dash/boost mechanics. */
    public double lookX() {
        // Unit vector from yaw and pitch in degrees. Yaw 0, pitch 0 gives (0, 0, 1) and yaw 90
        // gives (-1, 0, 0). With no player both inputs are 0, so the result is (0, 0, 1).
        double yawRad = Math.toRadians(yaw()), pitchRad = Math.toRadians(pitch());
        return -Math.sin(yawRad) * Math.cos(pitchRad);
    }
    /**
     * Pitch -90 gives 1 (upward) and +90 gives -1.
     */
    public double lookY() { return -Math.sin(Math.toRadians(pitch())); }
    public double lookZ() {
        double yawRad = Math.toRadians(yaw()), pitchRad = Math.toRadians(pitch());
        return Math.cos(yawRad) * Math.cos(pitchRad);
    }

    /** Velocity components of the local player. */
    public double vx() { return p() == null ? 0 : p().method_18798().field_1352; }
    public double vy() { return p() == null ? 0 : p().method_18798().field_1351; }
    public double vz() { return p() == null ? 0 : p().method_18798().field_1350; }
    /** Horizontal movement speed in blocks/second. */
    public double speed() {
        if (p() == null) return 0;
        class_243 v = p().method_18798();
        // Velocity is per tick, so x20 converts it at 20 ticks per second. Vertical speed is left
        // out: (0.1, -0.5, 0) gives 2.0.
        return Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350) * 20.0;
    }
    public boolean onGround() { return p() != null && p().method_24828(); }

    /** Set the local player's velocity (x,y,z) and mark it as modified. */
    public void vel(double x, double y, double z) {
        class_746 pl = p();
        if (pl == null) return;
        pl.method_18800(x, y, z);
        pl.field_6037 = true;
    }

    /** Add to the player's current velocity (non-destructive stacking). */
    public void addVel(double x, double y, double z) {
        class_746 pl = p();
        if (pl == null) return;
        class_243 v = pl.method_18798();
        // Reading and writing in one step makes calls add up; two addVel(0, 0.5, 0) calls raise y
        // by 1.0.
        pl.method_18800(v.field_1352 + x, v.field_1351 + y, v.field_1350 + z);
        pl.field_6037 = true;
    }

    /** Mobility dash along the current look direction. */
    public void dash(double power) {
        // This replaces the whole velocity rather than adding to it. dash(2) at yaw 0, pitch 0
        // sets (0, 0, 2). Nothing happens without a player, since vel checks for one.
        vel(lookX() * power, lookY() * power, lookZ() * power);
    }

    /** Set vertical velocity, preserving horizontal velocity. */
    public void up(double v) {
        class_746 pl = p();
        if (pl == null) return;
        class_243 cur = pl.method_18798();
        pl.method_18800(cur.field_1352, v, cur.field_1350);
        pl.field_6037 = true;
    }

    /**
     * There is no range check or wrap; the value is only cast to float.
     */
    public void setYaw(double d) { if (p() != null) p().method_36456((float) d); }
    /** Clamps pitch to the vertical range [-90, 90]. */
    public void setPitch(double d) {
        // Clamped before the cast, so 120 becomes 90 and -100 becomes -90.
        if (p() != null) p().method_36457((float) (d > 90 ? 90 : (d < -90 ? -90 : d)));
    }

    /** Current health. */
    public double health() { return p() == null ? 0 : p().method_6032(); }
    public double maxHealth() { return p() == null ? 0 : p().method_6063(); }

    // ---- messaging (& or § color codes supported) -------------------------

    /** Send a styled action-bar line (colors via & or § codes). */
    public void actionbar(String text) {
        class_746 player = p();
        if (player != null) player.method_7353(colorize(text), true);
    }

    /** Send a styled chat line. */
    public void chat(String text) {
        class_746 player = p();
        if (player != null) player.method_7353(colorize(text), false);
    }

    /**
     * Parse color codes (&amp;X / §X) into a styled text. Format codes stack,
     * a color code starts a fresh style, and {@code &r} resets to plain.
     * Unknown &amp;X pairs (e.g. {@code &z}) are left literal.
     */
    private class_2561 colorize(String s) {
        // A null input gives an empty text instead of throwing.
        if (s == null) return class_2561.method_43473();
        class_5250 root = class_2561.method_43473();
        class_2583 style = class_2583.field_24360;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            class_124 f;
            // A code needs a following character that method_544 accepts, ignoring case. A
            // trailing '&' or an unknown pair stays as literal text.
            if ((c == '§' || c == '&') && i + 1 < s.length()
                    && (f = class_124.method_544(Character.toLowerCase(s.charAt(i + 1)))) != null) {
                // Pending text is flushed before the style changes, so each run keeps the style in
                // effect when it was written. "ab&Xcd" yields "ab" in the old style and "cd" in
                // the new one.
                if (buf.length() > 0) {
                    root.method_10852(class_2561.method_43470(buf.toString()).method_10862(style));
                    buf.setLength(0);
                }
                if (f == class_124.field_1070) {
                    style = class_2583.field_24360;
                } else if (f.method_543()) {
                    style = class_2583.field_24360.method_10977(f);
                } else {
                    // Codes that aren't colors are added on top of the current style, so several
                    // can stack.
                    style = style.method_27706(f);
                }
                // Skips the code character so it isn't copied into the text.
                i++;
            } else {
                buf.append(c);
            }
        }
        // Appends whatever text follows the last code.
        if (buf.length() > 0) {
            root.method_10852(class_2561.method_43470(buf.toString()).method_10862(style));
        }
        return root;
    }

    /** Send a raw chat message as the player. */
    public void say(String message) {
        class_746 player = p();
        // Both say and command do nothing when there is no player or field_3944 is null.
        if (player != null && player.field_3944 != null) {
            player.field_3944.method_45729(message);
        }
    }

    /** Send a raw command as the player (no leading / needed). */
    public void command(String command) {
        class_746 player = p();
        if (player != null && player.field_3944 != null) {
            player.field_3944.method_45730(command);
        }
    }

    // ---- internals --------------------------------------------------------

    private class_746 p() {
        // Read fresh on every call so results follow the current player; it is null when out of
        // world.
        return mc().field_1724;
    }
}
