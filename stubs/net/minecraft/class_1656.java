package net.minecraft;

/** Stand-in for Minecraft's PlayerAbilities. */
public class class_1656 {
    public boolean field_7479, field_7478, field_7477;
    private float flySpeed = 0.05f;

    public void method_7248(float speed) { flySpeed = speed; }
    public float method_7252() { return flySpeed; }
}
