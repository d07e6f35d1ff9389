package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Minecraft's InputUtil: which keys are down is set by the host. */
public class class_3675 {
    public static final Set<Integer> DOWN = new HashSet<>();

    public static boolean method_15987(long window, int key) { return DOWN.contains(key); }
}
