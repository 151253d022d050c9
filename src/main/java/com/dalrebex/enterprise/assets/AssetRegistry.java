/*
 * Registers engineering assets in a concurrent map under generated ids, storing name, type,
 * workspace id and creation time.
 */
package com.dalrebex.enterprise.assets;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AssetRegistry {

    public record EngineeringAsset(String id, String name, String type,
                                   String workspaceId, long createdAt) {}

    private final Map<String, EngineeringAsset> assets = new ConcurrentHashMap<>();

    public String registerAsset(String name, String type, String workspaceId) {
        // Ids are "ast-" plus a random UUID; the workspace id is stored as given and not checked
        // here.
        String id = "ast-" + UUID.randomUUID();
        assets.put(id, new EngineeringAsset(id, name, type, workspaceId,
                System.currentTimeMillis()));
        return id;
    }

    public EngineeringAsset getAsset(String id) {
        return assets.get(id);
    }

    public boolean deleteAsset(String id) {
        return assets.remove(id) != null;
    }

    public Map<String, EngineeringAsset> getAllAssets() {
        // Immutable snapshot; later registrations or deletions do not change it.
        return Map.copyOf(assets);
    }
}
