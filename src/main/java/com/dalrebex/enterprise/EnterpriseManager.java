/*
 * Gives one shared entry point to the workspace, asset and dashboard services: a lazily created
 * singleton that builds each service once along with the manager and returns the same instances
 * from every getter. initialize only writes a log line, so the services are usable as soon as
 * getInstance returns.
 */
package com.dalrebex.enterprise;

import com.dalrebex.DalreBex;
import com.dalrebex.enterprise.assets.AssetRegistry;
import com.dalrebex.enterprise.dashboard.DashboardService;
import com.dalrebex.enterprise.workspace.WorkspaceManager;

public class EnterpriseManager {

    private static EnterpriseManager instance;

    private final WorkspaceManager workspaceManager = new WorkspaceManager();
    private final AssetRegistry assetRegistry = new AssetRegistry();
    private final DashboardService dashboardService = new DashboardService();

    /**
     * Synchronized so concurrent first calls create only one manager, and with it only one set of
     * default dashboard widgets.
     */
    public static synchronized EnterpriseManager getInstance() {
        if (instance == null) {
            instance = new EnterpriseManager();
        }
        return instance;
    }

    public void initialize() {
        DalreBex.LOGGER.info("Enterprise workspace system initialized");
    }

    public WorkspaceManager getWorkspaceManager() { return workspaceManager; }
    public AssetRegistry getAssetRegistry() { return assetRegistry; }
    public DashboardService getDashboardService() { return dashboardService; }
}
