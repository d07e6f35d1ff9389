package net.minecraft;

/** Stand-in for Minecraft's EntityAttributeInstance: a base value. */
public class class_1324 {
    private double base;

    public class_1324(double base) { this.base = base; }

    public void method_6192(double value) { base = value; }
    public double method_6201() { return base; }
}
