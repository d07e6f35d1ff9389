package net.minecraft;

/**
 * Stand-in for Minecraft's client player (ClientPlayerEntity), flattened with the Entity,
 * LivingEntity and PlayerEntity members the mod calls. Messages to the player are printed.
 */
public class class_746 {
    public class_634 field_3944 = new class_634();
    public boolean field_6037;
    public boolean field_5952;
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
    public float method_6063() { return 20; }

    public void method_7353(class_2561 message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message);
    }
}
