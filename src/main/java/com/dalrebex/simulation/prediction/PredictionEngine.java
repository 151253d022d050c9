/*
 * Records predicted outcomes for scenarios under generated "pred-" ids in a concurrent map and
 * logs each creation at debug level.
 */
package com.dalrebex.simulation.prediction;

import com.dalrebex.DalreBex;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores predicted outcomes for scenarios, each with a fixed confidence.
 */
public class PredictionEngine {

    public record Prediction(String id, String scenarioId, String predictedOutcome, double confidence) {}

    private final Map<String, Prediction> predictions = new ConcurrentHashMap<>();

    public Prediction predict(String scenarioId, String outcome) {
        String id = "pred-" + UUID.randomUUID();
        // Every prediction gets confidence 0.6, and the scenario id is stored as given without any
        // lookup.
        Prediction pred = new Prediction(id, scenarioId, outcome, 0.6);
        predictions.put(id, pred);
        DalreBex.LOGGER.debug("Prediction created for scenario {}", scenarioId);
        return pred;
    }

    public Prediction getPrediction(String id) { return predictions.get(id); }
}
