/*
 * Builds one instance of each recorder part and hands those same instances out through its
 * getters, so every holder of this manager sees and changes shared state.
 */
package com.dalrebex.recorder;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.recorder.dispatcher.HookDispatcher;
import com.dalrebex.recorder.factory.EventFactory;
import com.dalrebex.recorder.queue.EventQueue;
import com.dalrebex.recorder.storage.EventStore;
import com.dalrebex.recorder.validation.EventValidator;

/**
 * Central orchestrator of recorder services.
 */
public class RecorderManager {

    private final EventTimeline timeline;
    private final EventQueue queue;
    private final EventStore store;
    private final EventValidator validator;
    private final HookDispatcher dispatcher;
    private final EventFactory factory;
    private final RecorderStatistics statistics;
    private final RecorderConfiguration configuration;

    /**
     * Order matters: the configuration must exist before the queue reads its size, the timeline
     * before the store that wraps it, and the queue and validator before the dispatcher that takes
     * both.
     */
    public RecorderManager() {
        this.timeline = new EventTimeline();
        this.configuration = new RecorderConfiguration();
        // The queue gets the configuration's default size here; later setMaxQueueSize calls change
        // only the configuration field.
        this.queue = new EventQueue(configuration.getMaxQueueSize());
        this.store = new EventStore(timeline);
        this.validator = new EventValidator();
        this.dispatcher = new HookDispatcher(queue, validator);
        this.factory = new EventFactory();
        this.statistics = new RecorderStatistics();
    }

    public EventTimeline getTimeline() { return timeline; }
    public EventQueue getQueue() { return queue; }
    public EventStore getStore() { return store; }
    public EventValidator getValidator() { return validator; }
    public HookDispatcher getDispatcher() { return dispatcher; }
    public EventFactory getFactory() { return factory; }
    public RecorderStatistics getStatistics() { return statistics; }
    public RecorderConfiguration getConfiguration() { return configuration; }
}
