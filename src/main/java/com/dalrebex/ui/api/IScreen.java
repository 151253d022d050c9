package com.dalrebex.ui.api;

import java.util.List;

/**
 * Contract for UI screens that expose a stable {@link WindowId}.
 */
public interface IScreen {

    /**
     * Contract promises this id is stable, so it returns the same value on every call.
     */
    WindowId getId();

    String getTitle();

    int getWidth();

    int getHeight();

    boolean isResizable();

    List<IWidget> getWidgets();
}
