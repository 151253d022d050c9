/*
 * Describes test worlds by id, name, description and estimated node and event counts. Seven
 * built-in presets are collected in ALL for the benchmark runner.
 */
package com.dalrebex.performance.benchmarks;

/**
 * BenchmarkWorld: defines standardized test worlds for performance validation.
 */
public record BenchmarkWorld(
    String id,
    String name,
    String description,
    int estimatedNodes,
    int estimatedEvents
) {
    /**
     * BenchmarkRunner sets the execution time limit from estimatedNodes: above 1000 nodes the
     * limit is 100 ms, otherwise 10 ms, so this 10-node world must average under 10 ms.
     */
    public static final BenchmarkWorld SMALL_CIRCUIT = new BenchmarkWorld(
        "small_circuit",
        "Small Tutorial Circuit",
        "Basic redstone circuit with ~10 nodes",
        10, 50
    );

    public static final BenchmarkWorld MEDIUM_FARM = new BenchmarkWorld(
        "medium_farm",
        "Medium Farm",
        "Automatic crop farm with ~50 nodes",
        50, 500
    );

    public static final BenchmarkWorld STORAGE_HALL = new BenchmarkWorld(
        "storage_hall",
        "Storage Hall",
        "Item sorting system with ~200 nodes",
        200, 2000
    );

    public static final BenchmarkWorld FLYING_MACHINE = new BenchmarkWorld(
        "flying_machine",
        "Flying Machine",
        "Piston flying machine with ~100 nodes",
        100, 1000
    );

    public static final BenchmarkWorld TNT_CANNON = new BenchmarkWorld(
        "tnt_cannon",
        "TNT Cannon",
        "Redstone cannon with ~150 nodes",
        150, 800
    );

    /**
     * At 5000 estimated nodes this world, like STRESS_TEST, gets the 100 ms limit.
     */
    public static final BenchmarkWorld MASSIVE_MACHINE = new BenchmarkWorld(
        "massive_machine",
        "Massive Technical Machine",
        "Large technical build with ~5000 nodes",
        5000, 50000
    );

    public static final BenchmarkWorld STRESS_TEST = new BenchmarkWorld(
        "stress_test",
        "Stress Test",
        "Extreme world with 10000+ nodes for stress testing",
        10000, 100000
    );

    /**
     * ALL must stay declared after the constants, or static initialization would fill it with
     * nulls. BenchmarkRunner copies it into its own list when constructed, so later changes to
     * this array don't reach an existing runner.
     */
    public static BenchmarkWorld[] ALL = {
        SMALL_CIRCUIT, MEDIUM_FARM, STORAGE_HALL,
        FLYING_MACHINE, TNT_CANNON, MASSIVE_MACHINE, STRESS_TEST
    };
}
