/*
 * Fronts an IReplayPlayer and also keeps a ReplayControlsModel that it creates itself. Transport
 * calls go straight to the player. The speed, loop and auto-follow setters write the value into
 * the controls model first and then into the player, while the matching getters read back from the
 * player. Step size exists only on the concrete ReplayPlayer, so it is reached through an
 * instanceof check.
 */
package com.dalrebex.replay.player;

import com.dalrebex.replay.api.IReplayPlayer;
import com.dalrebex.replay.api.PlaybackState;
import com.dalrebex.replay.api.ReplayEventRef;
import com.dalrebex.replay.api.ReplayTick;
import com.dalrebex.replay.ui.ReplayControlsModel;

import java.util.List;

public class PlaybackController {
    private final IReplayPlayer player;
    private final ReplayControlsModel controls;

    public PlaybackController(IReplayPlayer player) {
        this.player = player;
        this.controls = new ReplayControlsModel();
    }

    public ReplayControlsModel getControls() {
        return controls;
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void restart() {
        player.restart();
    }

    public void stepForward() {
        // Copies the player's current step size into the controls model before stepping; a player
        // that is not a ReplayPlayer is reported as step size 1.
        controls.setStepSize(player instanceof ReplayPlayer rp ? rp.getStepSize() : 1);
        player.stepForward();
    }

    public void stepBackward() {
        player.stepBackward();
    }

    public void jumpToTick(int tick) {
        player.jumpToTick(tick);
    }

    public void jumpToEvent(long eventId) {
        player.jumpToEvent(eventId);
    }

    /**
     * The controls model gets the raw value, whereas ReplayPlayer passes it through
     * ReplayUtil.clamp with bounds 0.1 and 16.0, so the model and getSpeed can disagree.
     */
    public void setSpeed(double speed) {
        controls.setSpeed(speed);
        player.setSpeed(speed);
    }

    public double getSpeed() {
        return player.getSpeed();
    }

    public void setLoop(boolean loop) {
        controls.setLoop(loop);
        player.setLooping(loop);
    }

    public boolean isLooping() {
        return player.isLooping();
    }

    public void setAutoFollow(boolean autoFollow) {
        controls.setAutoFollow(autoFollow);
        player.setAutoFollow(autoFollow);
    }

    public boolean isAutoFollow() {
        return player.isAutoFollow();
    }

    /**
     * Ignored when the player is not a ReplayPlayer. The controls model is not updated here and
     * only picks the new size up on the next stepForward.
     */
    public void setStepSize(int stepSize) {
        if (player instanceof ReplayPlayer rp) {
            rp.setStepSize(stepSize);
        }
    }

    public PlaybackState getPlaybackState() {
        return player.getPlaybackState();
    }

    public int getCurrentTick() {
        return player.getCurrentTick();
    }

    public List<ReplayEventRef> getEventsForCurrentTick() {
        return player.getEventsForCurrentTick();
    }

    public ReplayTick getCurrentReplayTick() {
        return player.getCurrentReplayTick();
    }
}
