package net.minecraft;

/** Stand-in for Minecraft's ClientWorld: a tick time, and particles printed as they spawn. */
public class class_638 {
    public long time;

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        System.out.println("[particle] " + particle + " at " + x + " " + y + " " + z + " moving " + vx + " " + vy + " " + vz);
    }

    public long method_8510() { return time; }
}
