package net.minecraft;

/** Stand-in for Minecraft's PlayerMoveC2SPacket. */
public class class_2828 {
    /** Stand-in for PlayerMoveC2SPacket.OnGroundOnly. */
    public record class_5911(boolean onGround) implements class_2596 {
    }
}
