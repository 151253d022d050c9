/*
 * Lazily creates one shared instance that owns a virtual world, a scenario store, a fault profile
 * store and a prediction store, each built once with the manager. The getters return the same
 * objects on every call, so all callers share their state; initialize only logs a message and sets
 * nothing up.
 */
package com.dalrebex.simulation;

import com.dalrebex.DalreBex;
import com.dalrebex.simulation.fault.FaultInjectionEngine;
import com.dalrebex.simulation.prediction.PredictionEngine;
import com.dalrebex.simulation.scenario.ScenarioManager;
import com.dalrebex.simulation.virtual.VirtualWorld;

/**
 * Singleton manager for the simulation and sandbox system.
 * Manages virtual worlds, scenarios, fault profiles, and predictions.
 */
public class SimulationManager {

    private static SimulationManager instance;

    private final VirtualWorld virtualWorld = new VirtualWorld();
    private final ScenarioManager scenarioManager = new ScenarioManager();
    private final FaultInjectionEngine faultEngine = new FaultInjectionEngine();
    private final PredictionEngine predictionEngine = new PredictionEngine();

    /**
     * Synchronized so two threads racing on first use cannot create two managers.
     */
    public static synchronized SimulationManager getInstance() {
        if (instance == null) instance = new SimulationManager();
        return instance;
    }

    public void initialize() {
        DalreBex.LOGGER.info("Simulation sandbox initialized");
    }

    public VirtualWorld getVirtualWorld() { return virtualWorld; }
    public ScenarioManager getScenarioManager() { return scenarioManager; }
    public FaultInjectionEngine getFaultEngine() { return faultEngine; }
    public PredictionEngine getPredictionEngine() { return predictionEngine; }
}
