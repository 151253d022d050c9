/*
 * Describes one shader overlay: an id, an enabled flag, and named uniform values kept in insertion
 * order. Uniforms are stored untyped; the typed getter returns null when a value is missing or of
 * another type.
 */
package com.dalrebex.render.shaders;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShaderOverlay {

    private final String shaderId;
    private final Map<String, Object> uniforms = new LinkedHashMap<>();
    private boolean enabled;

    public ShaderOverlay(String shaderId) {
        // Overlays start disabled unless the two-argument constructor says otherwise.
        this(shaderId, false);
    }

    public ShaderOverlay(String shaderId, boolean enabled) {
        this.shaderId = shaderId;
        this.enabled = enabled;
    }

    public String shaderId() { return shaderId; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setUniform(String name, Object value) {
        // Setting an existing name replaces its value but keeps its original position in the
        // order.
        uniforms.put(name, value);
    }

    public Object getUniform(String name) {
        return uniforms.get(name);
    }

    public <T> T getUniform(String name, Class<T> type) {
        Object v = uniforms.get(name);
        // No conversion is done: an Integer 3 read with Float.class gives null.
        return type.isInstance(v) ? type.cast(v) : null;
    }

    public Map<String, Object> uniforms() {
        return Collections.unmodifiableMap(uniforms);
    }

    public int uniformCount() { return uniforms.size(); }

    public void clearUniforms() { uniforms.clear(); }
}
