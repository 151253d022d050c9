/*
 * Keeps widget templates keyed by getId() in registration order. A second widget with the same id
 * replaces the first but keeps its original position. Null widgets are ignored, and all() returns
 * a snapshot copy.
 */
package com.dalrebex.ui.widgets;

import com.dalrebex.ui.api.IWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WidgetLibraryDef {
    private final Map<String, IWidget> templates = new LinkedHashMap<>();

    public void register(IWidget widget) {
        if (widget != null) templates.put(widget.getId(), widget);
    }

    public IWidget get(String id) { return templates.get(id); }

    public boolean contains(String id) { return templates.containsKey(id); }

    public void unregister(String id) { templates.remove(id); }

    public Collection<IWidget> all() { return new ArrayList<>(templates.values()); }

    public void clear() { templates.clear(); }
}
