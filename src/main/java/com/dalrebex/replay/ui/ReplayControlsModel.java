/*
 * Holds playback control settings as plain mutable fields, and the two numeric setters clamp their
 * input into fixed ranges.
 */
package com.dalrebex.replay.ui;

import com.dalrebex.replay.util.ReplayUtil;

public class ReplayControlsModel {
    private double speed = 1.0;
    private boolean loop = false;
    private boolean autoFollow = false;
    private int stepSize = 1;

    public double getSpeed() { return speed; }
    /**
     * Speed is held in 0.1..16.0, so a request of 32 stores 16.
     */
    public void setSpeed(double speed) { this.speed = ReplayUtil.clamp(speed, 0.1, 16.0); }
    public boolean isLoop() { return loop; }
    public void setLoop(boolean loop) { this.loop = loop; }
    public boolean isAutoFollow() { return autoFollow; }
    public void setAutoFollow(boolean autoFollow) { this.autoFollow = autoFollow; }
    public int getStepSize() { return stepSize; }
    /**
     * Step size is held in 1..64, so zero or negative input becomes 1.
     */
    public void setStepSize(int stepSize) { this.stepSize = ReplayUtil.clamp(stepSize, 1, 64); }

    @Override
    public String toString() {
        return "Controls[speed=" + speed + " loop=" + loop + " autoFollow=" + autoFollow + " step=" + stepSize + "]";
    }
}
