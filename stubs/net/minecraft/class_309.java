package net.minecraft;

/** Stand-in for Minecraft's Keyboard: text put on the clipboard is printed. */
public class class_309 {
    public void method_1455(String text) { System.out.println("[clipboard] " + text); }
}
