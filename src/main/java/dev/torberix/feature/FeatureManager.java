package dev.torberix.feature;

/**
 * Feature toggles and values, set by console commands and by scripts (as {@code lc}).
 * Zero speed and step mean the vanilla values.
 */
public class FeatureManager {
    public boolean flight;
    public float flySpeed = 0.05f;
    public boolean velocityFlight;
    public double velHorizontal = 1.0;
    public double velVertical = 0.5;
    public double moveSpeed;
    public double stepHeight;
    public boolean noFall;
    public boolean fullBright;
    public boolean autoSprint;
    public boolean noClip;
}
