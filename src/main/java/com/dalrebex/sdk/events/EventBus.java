/*
 * Dispatches events to listeners grouped by channel name. A channel is created on demand by
 * subscribe, or ahead of time by registerChannel and registerBuiltinEvents. emit calls the
 * channel's listeners in subscription order; a listener that throws an Exception is logged and
 * skipped, so the rest still run.
 */
package com.dalrebex.sdk.events;

import com.dalrebex.DalreBex;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    
    @FunctionalInterface
    public interface EventListener {
        void onEvent(RedstoneEvent event);
    }
    
    public record RedstoneEvent(String type, long timestamp, Map<String, Object> data) {}
    
    private final Map<String, List<EventListener>> listeners = new ConcurrentHashMap<>();
    
    public void registerBuiltinEvents() {
        registerChannel("recorder.start");
        registerChannel("recorder.stop");
        registerChannel("recorder.event");
        registerChannel("graph.updated");
        registerChannel("analysis.completed");
        registerChannel("replay.started");
        registerChannel("replay.paused");
        registerChannel("replay.stopped");
        registerChannel("config.changed");
        registerChannel("plugin.load");
        registerChannel("plugin.unload");
    }
    
    public void registerChannel(String channel) {
        // putIfAbsent keeps the listeners of a channel that already exists.
        listeners.putIfAbsent(channel, new CopyOnWriteArrayList<>());
    }
    
    public void subscribe(String channel, EventListener listener) {
        // Subscribing the same listener twice makes it run twice per event.
        listeners.computeIfAbsent(channel, k -> new CopyOnWriteArrayList<>()).add(listener);
    }
    
    public void unsubscribe(String channel, EventListener listener) {
        List<EventListener> list = listeners.get(channel);
        if (list != null) {
            list.remove(listener);
        }
    }
    
    public void emit(String channel, RedstoneEvent event) {
        List<EventListener> list = listeners.get(channel);
        // An event on a channel that was never registered or subscribed to is dropped silently.
        if (list == null) return;
        // The copy-on-write list iterates a snapshot, so subscribing or unsubscribing during
        // dispatch doesn't change the current round.
        for (EventListener listener : list) {
            try { listener.onEvent(event); }
            catch (Exception e) { DalreBex.LOGGER.error("EventBus error on channel {}: {}", channel, e.getMessage()); }
        }
    }
    
    public Set<String> getChannels() { return listeners.keySet(); }
}
