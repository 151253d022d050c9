/*
 * Holds the replay viewer's camera as plain mutable state: position, rotation, a FREE or LOCKED
 * state and an optional follow target. The setters store values as given. Nothing here limits the
 * angles or checks the target.
 */
package com.dalrebex.replay.camera;

/**
 * The replay viewer's camera: position, rotation, lock state and follow target,
 * as captured and restored by {@link com.dalrebex.replay.snapshots.SnapshotManager}.
 */
public class ReplayCamera {
    private double x, y, z;
    private float yaw, pitch;
    /**
     * A new camera starts FREE, so it is unlocked, and its follow target starts as null.
     */
    private CameraState state = CameraState.FREE;
    private String followTarget;

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public boolean isLocked() { return state == CameraState.LOCKED; }
    public String getFollowTarget() { return followTarget; }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public void lock() { state = CameraState.LOCKED; }
    public void unlock() { state = CameraState.FREE; }
    public void setFollowTarget(String target) { followTarget = target; }
}
