package com.dalrebex.recorder.dispatcher;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.recorder.queue.EventQueue;
import com.dalrebex.recorder.validation.EventValidator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the recording pipeline.
 *
 * <p>Incoming events are validated, offered to the event queue and, once
 * accepted, passed on to every registered subscriber.</p>
 */
public class HookDispatcher {

    private final EventQueue queue;
    private final EventValidator validator;
    /**
     * The copy-on-write list lets subscribe and unsubscribe run while dispatch is iterating; each
     * loop sees the list as it was when the loop started.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    /**
     * Receives every event that passed validation and was accepted by the queue.
     */
    public interface Subscriber {
        void onEvent(RedstoneEvent event);
    }

    public HookDispatcher(EventQueue queue, EventValidator validator) {
        this.queue = queue;
        this.validator = validator;
    }

    /**
     * Validates the event, enqueues it and notifies all subscribers.
     */
    public void dispatch(RedstoneEvent event) {
        // A rejected event reaches neither the queue nor any subscriber.
        if (!validator.validate(event)) {
            return;
        }

        if (!queue.offer(event)) {
            // Queue full, event dropped
            return;
        }

        // Subscribers run in registration order, only after the queue accepted the event. Only
        // Exception is caught, so an Error from a subscriber still escapes dispatch.
        for (Subscriber s : subscribers) {
            try {
                s.onEvent(event);
            } catch (Exception ignored) {
                // Subscriber failures must not halt the pipeline
            }
        }
    }

    /** Registers a subscriber for event notifications. */
    public void subscribe(Subscriber s) {
        subscribers.add(s);
    }

    /** Unregisters a subscriber. */
    public void unsubscribe(Subscriber s) {
        subscribers.remove(s);
    }

    /** Returns the underlying event queue for direct access. */
    public EventQueue getQueue() {
        return queue;
    }
}
