package dev.torberix.feature;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1656;
import net.minecraft.class_2828;
import net.minecraft.class_310;
import net.minecraft.class_5134;
import net.minecraft.class_744;
import net.minecraft.class_746;

/**
 * Feature toggles and values, set by console commands and by scripts (as {@code lc}).
 * Zero speed and step mean the vanilla values.
 */
public class FeatureManager {
    public boolean flight;
    public float flySpeed = 0.05f;
    public boolean velocityFlight;
    public double velHorizontal = 1.0;
    public double velVertical = 0.5;
    public double moveSpeed;
    public double stepHeight;
    public boolean noFall;
    public boolean fullBright;
    public boolean autoSprint;
    public boolean noClip;

    // What was applied last tick, so turning a feature off undoes it once.
    private boolean flightApplied, fullBrightApplied;

    /** Applies the features to the player; called at the end of each client tick. */
    public void tick(class_310 mc) {
        class_746 p = mc.field_1724;
        if (p == null) return;
        class_1656 abilities = p.method_31549();
        if (flight) {
            abilities.field_7478 = true;
            abilities.method_7248(flySpeed);
        } else if (flightApplied) {
            if (!abilities.field_7477) { abilities.field_7478 = false; abilities.field_7479 = false; }
            abilities.method_7248(0.05f);
        }
        flightApplied = flight;

        if (velocityFlight) {
            // Forward is (-sin yaw, cos yaw); sideways (left) is (cos yaw, sin yaw).
            class_744 in = p.field_3913;
            double yaw = Math.toRadians(p.method_36454());
            double sin = Math.sin(yaw), cos = Math.cos(yaw);
            double x = (in.field_3907 * cos - in.field_3905 * sin) * velHorizontal;
            double z = (in.field_3905 * cos + in.field_3907 * sin) * velHorizontal;
            double y = (in.field_3904 ? velVertical : 0) - (in.field_3903 ? velVertical : 0);
            p.method_18800(x, y, z);
        }

        p.method_5996(class_5134.field_23719).method_6192(moveSpeed == 0 ? 0.1 : moveSpeed);
        p.method_49477((float) (stepHeight == 0 ? 0.6 : stepHeight));

        if (noFall && p.field_6017 > 2) p.field_3944.method_2883(new class_2828.class_5911(true));

        if (fullBright) {
            if (!p.method_6059(class_1294.field_5925)) p.method_6092(new class_1293(class_1294.field_5925, -1, 0, false, false));
        } else if (fullBrightApplied) {
            p.method_6016(class_1294.field_5925);
        }
        fullBrightApplied = fullBright;

        if (autoSprint && p.field_3913.field_3905 > 0 && !p.method_5624()) p.method_5728(true);
        p.field_5960 = noClip;
    }
}
