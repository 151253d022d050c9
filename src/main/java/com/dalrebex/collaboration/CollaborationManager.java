/*
 * Bundles one workspace manager, one review manager and one synchronization engine behind a lazily
 * created shared instance, and callers reach each subsystem through the getters. All three are
 * built together in the constructor and never replaced. initialize only writes a log line and does
 * not touch them.
 */
package com.dalrebex.collaboration;

import com.dalrebex.DalreBex;
import com.dalrebex.collaboration.review.ReviewManager;
import com.dalrebex.collaboration.sync.SynchronizationEngine;
import com.dalrebex.collaboration.workspace.WorkspaceManager;

/**
 * Collaboration Manager — team workspaces, synchronization, review workflows.
 */
public class CollaborationManager {
    private static CollaborationManager instance;

    private final WorkspaceManager workspaceManager;
    private final ReviewManager reviewManager;
    private final SynchronizationEngine syncEngine;

    public CollaborationManager() {
        this.workspaceManager = new WorkspaceManager();
        this.reviewManager = new ReviewManager();
        this.syncEngine = new SynchronizationEngine();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances. The constructor is
     * public, so any manager built separately holds its own subsystems, not the shared ones.
     */
    public static synchronized CollaborationManager getInstance() {
        if (instance == null) instance = new CollaborationManager();
        return instance;
    }

    public void initialize() {
        DalreBex.LOGGER.info("Collaboration system initialized");
    }

    // ──── Public accessors ────

    public WorkspaceManager getWorkspaceManager() { return workspaceManager; }
    public ReviewManager getReviewManager() { return reviewManager; }
    public SynchronizationEngine getSyncEngine() { return syncEngine; }
}
