package net.minecraft;

/** Stand-in for Minecraft's ClientPlayNetworkHandler: what would go to the server is printed. */
public class class_634 {
    public void method_45729(String message) { System.out.println("[chat sent] " + message); }

    public void method_45730(String command) { System.out.println("[command sent] /" + command); }

    public void method_2883(class_2596 packet) { System.out.println("[packet sent] " + packet); }
}
