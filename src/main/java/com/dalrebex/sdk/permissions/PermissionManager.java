/*
 * Tracks which of a fixed set of capabilities each plugin id holds, as a concurrent set per plugin
 * that is created on its first grant.
 */
package com.dalrebex.sdk.permissions;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionManager {
    public enum Permission { RECORDER, REPLAY, STORAGE, RENDERING, ANALYSIS, CONFIGURATION, AI, DIAGNOSTICS }
    
    private final Map<String, Set<Permission>> grantedPermissions = new ConcurrentHashMap<>();
    
    public boolean grant(String pluginId, Permission permission) {
        // Returns true only when the permission was not already held.
        return grantedPermissions.computeIfAbsent(pluginId, k -> ConcurrentHashMap.newKeySet()).add(permission);
    }
    
    public boolean revoke(String pluginId, Permission permission) {
        Set<Permission> perms = grantedPermissions.get(pluginId);
        // Returns false for an unknown plugin or a permission not held; a set emptied by revokes
        // stays in the map.
        return perms != null && perms.remove(permission);
    }
    
    public boolean hasPermission(String pluginId, Permission permission) {
        Set<Permission> perms = grantedPermissions.get(pluginId);
        return perms != null && perms.contains(permission);
    }
    
    public Set<Permission> getPermissions(String pluginId) {
        // Returns the live set, so later grants show in it; an unknown plugin gets an immutable
        // empty set.
        return grantedPermissions.getOrDefault(pluginId, Set.of());
    }
}
