/*
 * Builds one graph subsystem in which a single node repository and a single edge repository are
 * shared by the live graph, query service and validator. Because they share these instances,
 * changes made through the engine or updater are seen by queries and validation. The updater wraps
 * the live graph together with the dirty-region manager.
 */
package com.dalrebex.graph;

import com.dalrebex.graph.api.EdgeRepository;
import com.dalrebex.graph.api.GraphEngine;
import com.dalrebex.graph.api.GraphQueryService;
import com.dalrebex.graph.api.NodeRepository;
import com.dalrebex.graph.builder.EdgeFactoryImpl;
import com.dalrebex.graph.builder.LiveGraph;
import com.dalrebex.graph.builder.NodeFactoryImpl;
import com.dalrebex.graph.diagnostics.GraphValidator;
import com.dalrebex.graph.dirty.DirtyRegionManager;
import com.dalrebex.graph.queries.GraphQueryServiceImpl;
import com.dalrebex.graph.updater.GraphUpdaterImpl;

public class GraphManager {

    private final NodeRepository nodeRepo = new NodeFactoryImpl.NodeRepositoryImpl();
    private final EdgeRepository edgeRepo = new EdgeFactoryImpl.EdgeRepositoryImpl();
    private final LiveGraph liveGraph = new LiveGraph(nodeRepo, edgeRepo);
    private final DirtyRegionManager dirtyManager = new DirtyRegionManager();
    private final GraphUpdaterImpl updater = new GraphUpdaterImpl(liveGraph, dirtyManager);
    private final GraphQueryService queryService = new GraphQueryServiceImpl(nodeRepo, edgeRepo);
    private final GraphValidator validator = new GraphValidator(nodeRepo, edgeRepo);

    public GraphEngine getEngine() { return liveGraph; }
    public GraphUpdaterImpl getUpdater() { return updater; }
    public GraphQueryService getQueryService() { return queryService; }
    public DirtyRegionManager getDirtyManager() { return dirtyManager; }
    public GraphValidator getValidator() { return validator; }
    public NodeRepository getNodeRepository() { return nodeRepo; }
    public EdgeRepository getEdgeRepository() { return edgeRepo; }

    /**
     * Delegates to the validator, which reads the shared repositories.
     */
    public boolean validate() { return validator.validate(); }
}
