package net.minecraft;

/** Stand-in for Minecraft's ParticleTypes: the particles the mod names. */
public class class_2398 {
    /**
     * Unlike Minecraft, which registers each particle type in its particle registry, these are
     * plain objects built here and registered nowhere, each carrying only its id.
     */
    public static final class_2400 field_11240 = new class_2400("minecraft:flame");
    public static final class_2400 field_22246 = new class_2400("minecraft:soul_fire_flame");
    public static final class_2400 field_23114 = new class_2400("minecraft:soul");
    public static final class_2400 field_11207 = new class_2400("minecraft:end_rod");
    public static final class_2400 field_11211 = new class_2400("minecraft:happy_villager");
    public static final class_2400 field_11201 = new class_2400("minecraft:heart");
    public static final class_2400 field_11231 = new class_2400("minecraft:angry_villager");
    public static final class_2400 field_11205 = new class_2400("minecraft:crit");
    public static final class_2400 field_11215 = new class_2400("minecraft:enchant");
    public static final class_2400 field_11214 = new class_2400("minecraft:portal");
    public static final class_2400 field_11204 = new class_2400("minecraft:cloud");
    public static final class_2400 field_11224 = new class_2400("minecraft:note");
    public static final class_2400 field_11216 = new class_2400("minecraft:dragon_breath");
    public static final class_2400 field_29644 = new class_2400("minecraft:electric_spark");
    public static final class_2400 field_28479 = new class_2400("minecraft:glow");
    public static final class_2400 field_38002 = new class_2400("minecraft:sculk_soul");
    public static final class_2400 field_11248 = new class_2400("minecraft:firework");
    public static final class_2400 field_17909 = new class_2400("minecraft:flash");
    public static final class_2400 field_11239 = new class_2400("minecraft:lava");
    public static final class_2400 field_11251 = new class_2400("minecraft:smoke");
    public static final class_2400 field_28013 = new class_2400("minecraft:snowflake");
    public static final class_2400 field_11202 = new class_2400("minecraft:splash");
    public static final class_2400 field_11247 = new class_2400("minecraft:bubble");
}
