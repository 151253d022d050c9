/*
 * Checks every node in the node repository for a current power outside 0 to 15 and records one
 * message per such node. validate returns true when none are found, and report joins the messages
 * with semicolons.
 */
package com.dalrebex.graph.diagnostics;

import com.dalrebex.graph.api.EdgeRepository;
import com.dalrebex.graph.api.NodeRepository;
import com.dalrebex.graph.model.GraphNode;

import java.util.ArrayList;
import java.util.List;

public class GraphValidator {

    private final NodeRepository nodes;
    private final EdgeRepository edges;
    private final List<String> issues = new ArrayList<>();

    public GraphValidator(NodeRepository nodes, EdgeRepository edges) {
        this.nodes = nodes;
        this.edges = edges;
    }

    public boolean validate() {
        // Clearing first means getIssues and report reflect only the latest run. getIssues hands
        // out this live list, which the next run empties.
        issues.clear();

        for (GraphNode n : nodes.getAll()) {
            if (n.getCurrentPower() < 0 || n.getCurrentPower() > 15) {
                issues.add("Node " + n.getPosKey() + " has out-of-range power: " + n.getCurrentPower());
            }
        }

        return issues.isEmpty();
    }

    public List<String> getIssues() {
        return issues;
    }

    public String report() {
        return issues.isEmpty() ? "Graph valid" : "Graph issues: " + String.join("; ", issues);
    }
}
