package net.minecraft;

import java.io.File;
import java.net.URI;

/** Stand-in for Minecraft's Util: the operating system opener prints what it would open. */
public class class_156 {
    private static final class_158 OS = new class_158();

    public static class_158 method_668() { return OS; }

    /** Stand-in for Util.OperatingSystem. */
    public static class class_158 {
        public void method_672(File file) { System.out.println("[open] " + file); }

        public void method_673(URI uri) { System.out.println("[open] " + uri); }
    }
}
