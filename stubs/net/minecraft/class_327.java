package net.minecraft;

/** Stand-in for Minecraft's TextRenderer. */
public class class_327 {
    public final int field_2000 = 9;
}
