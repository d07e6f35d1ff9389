package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's client player (ClientPlayerEntity), flattened with the Entity,
 * LivingEntity and PlayerEntity members the mod calls. Messages to the player are printed.
 */
public class class_746 {
    public class_634 field_3944 = new class_634();
    public boolean field_6037;
    public boolean field_5952;
    public boolean field_5960;
    public float field_6017;
    public float field_6013 = 0.6f;
    public final class_744 field_3913 = new class_744();
    private final class_1656 abilities = new class_1656();
    private final class_1324 movementSpeed = new class_1324(0.1);
    private final Map<class_1291, class_1293> effects = new HashMap<>();
    private boolean sprinting;
    private double x, y = 64, z;
    private float yaw, pitch;
    private class_243 velocity = new class_243(0, 0, 0);
    private float health = 20;

    public void method_18800(double vx, double vy, double vz) { velocity = new class_243(vx, vy, vz); }
    public class_243 method_18798() { return velocity; }

    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    public boolean method_24828() { return field_5952; }
    public float method_6032() { return health; }
    /**
     * Fixed at 20 here; Minecraft reads the max health attribute.
     */
    public float method_6063() { return 20; }

    public class_1656 method_31549() { return abilities; }
    public class_1324 method_5996(class_1320 attribute) { return attribute == class_5134.field_23719 ? movementSpeed : null; }
    public void method_49477(float height) { field_6013 = height; }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    public boolean method_5624() { return sprinting; }

    /**
     * An existing effect is always replaced here and reported as false; Minecraft keeps it unless
     * the new one upgrades it, and returns true when it does.
     */
    public boolean method_6092(class_1293 effect) { return effects.put(effect.effect(), effect) == null; }
    public boolean method_6016(class_1291 effect) { return effects.remove(effect) != null; }
    public boolean method_6059(class_1291 effect) { return effects.containsKey(effect); }

    public void method_7353(class_2561 message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message);
    }
}
