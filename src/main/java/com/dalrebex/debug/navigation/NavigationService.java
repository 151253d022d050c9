/*
 * jumpTo only writes a debug log line, getSource and getDestination return null for any input, and
 * getFirstFailure picks the first element of a list.
 */
package com.dalrebex.debug.navigation;

import com.dalrebex.DalreBex;

import java.util.List;

public class NavigationService {

    public record NavigationTarget(String label, String type, Object target) {}

    public void jumpTo(Object target) {
        DalreBex.LOGGER.debug("Navigation: jumped to {}", target);
    }

    public NavigationTarget getSource(NavigationTarget target) {
        return null;
    }

    public NavigationTarget getDestination(NavigationTarget target) {
        return null;
    }

    public NavigationTarget getFirstFailure(List<NavigationTarget> targets) {
        // An empty list gives null; a null list, or a null first element, throws.
        return targets.stream().findFirst().orElse(null);
    }
}
