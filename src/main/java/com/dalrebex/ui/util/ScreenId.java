package com.dalrebex.ui.util;

import com.dalrebex.ui.api.WindowId;

import java.util.Locale;
import java.util.Optional;

/** Text ids of the UI windows in saved files: the lower-case enum name, as UIManager logs them. */
public final class ScreenId {

    private ScreenId() {}

    public static String toId(WindowId id) {
        return id.name().toLowerCase(Locale.ROOT);
    }

    public static Optional<WindowId> fromId(String id) {
        try {
            return Optional.of(WindowId.valueOf(id.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }
}
