/*
 * Captures and stores snapshots of a replay's current tick, camera pose, lock state, follow target
 * and a selection list. They are kept in a concurrent map keyed by ids from an atomic counter
 * starting at 1. Snapshots are immutable value holders. restoreCamera and restoreTick push a
 * stored snapshot back into a camera or a session as two separate steps, so a caller wanting both
 * calls each.
 */
package com.dalrebex.replay.snapshots;

import com.dalrebex.replay.api.IReplaySession;
import com.dalrebex.replay.camera.ReplayCamera;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SnapshotManager {
    /**
     * Immutable record of one capture; capture hands it a copy of the selection list, so later
     * changes to the caller's list do not reach it.
     */
    public static final class ReplaySnapshot {
        private final long id;
        private final String label;
        private final int tick;
        private final double camX;
        private final double camY;
        private final double camZ;
        private final float camYaw;
        private final float camPitch;
        private final boolean camLocked;
        private final String followTarget;
        private final List<String> selection;
        /**
         * Wall-clock milliseconds from System.currentTimeMillis at capture time.
         */
        private final long createdAt;

        ReplaySnapshot(long id, String label, int tick, double camX, double camY, double camZ,
                       float camYaw, float camPitch, boolean camLocked, String followTarget,
                       List<String> selection, long createdAt) {
            this.id = id;
            this.label = label;
            this.tick = tick;
            this.camX = camX;
            this.camY = camY;
            this.camZ = camZ;
            this.camYaw = camYaw;
            this.camPitch = camPitch;
            this.camLocked = camLocked;
            this.followTarget = followTarget;
            this.selection = selection;
            this.createdAt = createdAt;
        }

        public long getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public int getTick() {
            return tick;
        }

        public double getCamX() {
            return camX;
        }

        public double getCamY() {
            return camY;
        }

        public double getCamZ() {
            return camZ;
        }

        public float getCamYaw() {
            return camYaw;
        }

        public float getCamPitch() {
            return camPitch;
        }

        public boolean isCamLocked() {
            return camLocked;
        }

        public String getFollowTarget() {
            return followTarget;
        }

        public List<String> getSelection() {
            return selection;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }

    /**
     * The concurrent map and atomic counter let concurrent captures receive distinct ids.
     */
    private final Map<Long, ReplaySnapshot> snapshots = new ConcurrentHashMap<>();
    private final AtomicLong idGen = new AtomicLong(1);

    public ReplaySnapshot capture(IReplaySession session, ReplayCamera camera, List<String> selection, String label) {
        // Neither clear nor remove resets the counter, so ids are not reused within one manager. A
        // null camera throws after an id is taken, which leaves a gap.
        long id = idGen.getAndIncrement();
        // A null label becomes "Snapshot@" plus the id, e.g. id 3 gives "Snapshot@3". A null
        // session records tick 0, and a null selection becomes an empty list; List.copyOf rejects
        // null elements with a NullPointerException.
        ReplaySnapshot snapshot = new ReplaySnapshot(
                id,
                label == null ? "Snapshot@" + id : label,
                session == null ? 0 : session.getCurrentTick(),
                camera.getX(),
                camera.getY(),
                camera.getZ(),
                camera.getYaw(),
                camera.getPitch(),
                camera.isLocked(),
                camera.getFollowTarget(),
                selection == null ? List.of() : List.copyOf(selection),
                System.currentTimeMillis()
        );
        snapshots.put(id, snapshot);
        return snapshot;
    }

    public ReplaySnapshot get(long id) {
        return snapshots.get(id);
    }

    public boolean remove(long id) {
        return snapshots.remove(id) != null;
    }

    /**
     * Returns an unmodifiable copy in the map's iteration order, which ConcurrentHashMap does not
     * tie to id or capture order.
     */
    public List<ReplaySnapshot> list() {
        return List.copyOf(snapshots.values());
    }

    public void clear() {
        snapshots.clear();
    }

    /**
     * Applies position, then rotation, then lock state, then follow target; the follow target is
     * passed on even when it is null.
     */
    public void restoreCamera(ReplaySnapshot snapshot, ReplayCamera camera) {
        camera.setPosition(snapshot.getCamX(), snapshot.getCamY(), snapshot.getCamZ());
        camera.setRotation(snapshot.getCamYaw(), snapshot.getCamPitch());
        if (snapshot.isCamLocked()) {
            camera.lock();
        } else {
            camera.unlock();
        }
        camera.setFollowTarget(snapshot.getFollowTarget());
    }

    public void restoreTick(ReplaySnapshot snapshot, IReplaySession session) {
        if (session != null) {
            // The stored tick is written directly, without the start and end bounding that the
            // player applies on jumps.
            session.setCurrentTick(snapshot.getTick());
        }
    }
}
