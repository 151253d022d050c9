/*
 * Classifies a pattern with the MachineClassifier it is given, then records and logs each pattern
 * whose match confidence is below 0.3.
 */
package com.dalrebex.ai.research;

import com.dalrebex.DalreBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown machine detector.
 */
public class UnknownMachineDetector {
    
    private final List<String> unknownPatterns = new ArrayList<>();

    public boolean isUnknown(String pattern, MachineClassifier classifier) {
        var sig = classifier.classify(pattern);
        // Among the built-in signatures (0.85 to 0.95), only the 0.1 fallback for unmatched input
        // falls below this, though registered signatures under 0.3 count as well.
        boolean unknown = sig.confidence() < 0.3;
        if (unknown) {
            // Duplicates are kept, so count reports detections rather than distinct patterns.
            unknownPatterns.add(pattern);
            DalreBex.LOGGER.info("Unknown machine pattern detected: {}", pattern);
        }
        return unknown;
    }

    public List<String> getUnknownPatterns() { return List.copyOf(unknownPatterns); }
    public int count() { return unknownPatterns.size(); }
    public void clear() { unknownPatterns.clear(); }
}
