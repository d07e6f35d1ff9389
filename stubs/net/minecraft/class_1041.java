package net.minecraft;

/** Stand-in for Minecraft's Window: a fixed scaled size and a handle that key state is read by. */
public class class_1041 {
    public long method_4490() { return 1L; }
    public int method_4486() { return 960; }
    public int method_4502() { return 540; }
}
