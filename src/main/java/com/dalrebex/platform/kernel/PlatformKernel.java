/*
 * Holds the platform's lifecycle state, which starts at BOOTSTRAP; bootstrap() leaves it at
 * RUNNING, shutdown() sets SHUTDOWN from any state, and no other method changes it.
 */
package com.dalrebex.platform.kernel;

public class PlatformKernel {

    public enum KernelState {
        BOOTSTRAP, CONFIGURING, STARTING, RUNNING, MAINTENANCE, SHUTDOWN
    }

    private KernelState state = KernelState.BOOTSTRAP;

    public void bootstrap() {
        state = KernelState.CONFIGURING;
        state = KernelState.STARTING;
        state = KernelState.RUNNING;
    }

    public void shutdown() { state = KernelState.SHUTDOWN; }
    public KernelState getState() { return state; }
}
