/*
 * Registers ten assets and creates ten workspaces in one loop, then expects each store to hold
 * ten.
 */
package com.dalrebex.enterprise;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.enterprise.assets.AssetRegistry;
import com.dalrebex.enterprise.workspace.WorkspaceManager;

import org.junit.jupiter.api.Test;

/** The enterprise asset and workspace stores (no start reaches them). */
class EnterpriseTest {

    @Test
    void assetsAndWorkspacesMadeInOneMillisecondAreAllKept() {
        AssetRegistry assets = new AssetRegistry();
        WorkspaceManager workspaces = new WorkspaceManager();
        for (int i = 0; i < 10; i++) {
            // Assets share their type and owner strings and differ only by name, so entries made
            // in quick succession must not collapse into one.
            assets.registerAsset("asset " + i, "circuit", "ews-1");
            workspaces.createWorkspace("workspace " + i, "Steve");
        }
        assertEquals(10, assets.getAllAssets().size());
        assertEquals(10, workspaces.count());
    }
}
