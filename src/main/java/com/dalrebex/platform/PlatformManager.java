/*
 * Owns one platform kernel and one service registry. initialize() bootstraps the kernel and then
 * discovers services, once, behind a flag. shutdown() only clears that flag, so a later
 * initialize() runs both steps again on the same objects. getInstance() lazily creates a shared
 * instance, but the constructor is public, so separate instances can also exist.
 */
package com.dalrebex.platform;

import com.dalrebex.DalreBex;
import com.dalrebex.platform.kernel.PlatformKernel;
import com.dalrebex.platform.registry.ServiceRegistry;

public class PlatformManager {

    private static PlatformManager instance;
    private final PlatformKernel kernel;
    private final ServiceRegistry serviceRegistry;
    private boolean initialized = false;

    public PlatformManager() {
        this.kernel = new PlatformKernel();
        this.serviceRegistry = new ServiceRegistry();
    }

    /**
     * Synchronized so that concurrent first calls create only one shared instance.
     */
    public static synchronized PlatformManager getInstance() {
        if (instance == null) {
            instance = new PlatformManager();
        }
        return instance;
    }

    public void initialize() {
        if (initialized) return;
        DalreBex.LOGGER.info("Platform kernel initializing");
        kernel.bootstrap();
        serviceRegistry.discoverServices();
        // The flag is set only after both steps, so if either step throws, the next call retries
        // both.
        initialized = true;
        DalreBex.LOGGER.info("Platform kernel ready");
    }

    public void shutdown() {
        initialized = false;
        DalreBex.LOGGER.info("Platform shutdown complete");
    }

    public PlatformKernel getKernel() { return kernel; }
    public ServiceRegistry getServiceRegistry() { return serviceRegistry; }
    public boolean isInitialized() { return initialized; }
}
