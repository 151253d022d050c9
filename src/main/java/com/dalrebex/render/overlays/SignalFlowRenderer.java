/*
 * Holds the settings for a signal-flow animation: an on/off flag and a speed that is kept within a
 * fixed range. renderFlow returns at once when the flag is off.
 */
package com.dalrebex.render.overlays;

public class SignalFlowRenderer {

    private boolean animationEnabled = true;
    private float animationSpeed = 1.0f;

    public void renderFlow(int fromX, int fromY, int fromZ, int toX, int toY, int toZ,
                           int signalStrength) {
        // Returns immediately when animation is off; the coordinates and strength are not read.
        if (!animationEnabled) return;
        // Placeholder for signal flow animation
    }

    public void setAnimationEnabled(boolean enabled) { this.animationEnabled = enabled; }
    /**
     * Clamps speed to 0.1 to 10.0; for example, 25 becomes 10.0 and 0 becomes 0.1.
     */
    public void setAnimationSpeed(float speed) { this.animationSpeed = Math.max(0.1f, Math.min(10.0f, speed)); }
    public boolean isAnimationEnabled() { return animationEnabled; }
    public float getAnimationSpeed() { return animationSpeed; }
}
