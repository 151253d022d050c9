/*
 * Holds playback state for one replay session: a PlaybackState, a speed, loop and auto-follow
 * flags, and a step size, while the current tick itself lives in the session. Transport methods
 * move the session's tick between its start and end ticks and set the state: steps give STEPPING,
 * jumps give PAUSED, and restart and setSession give STOPPED. With no session, play, steps and
 * jumps return without effect, the current tick reads as 0 and the event list is empty.
 */
package com.dalrebex.replay.player;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.replay.api.IReplayPlayer;
import com.dalrebex.replay.api.IReplaySession;
import com.dalrebex.replay.api.PlaybackState;
import com.dalrebex.replay.api.ReplayEventRef;
import com.dalrebex.replay.api.ReplayTick;
import com.dalrebex.replay.util.ReplayUtil;

import java.util.List;

public class ReplayPlayer implements IReplayPlayer {
    private IReplaySession session;
    private PlaybackState playbackState = PlaybackState.STOPPED;
    private double speed = 1.0;
    private boolean looping = false;
    private boolean autoFollow = false;
    /**
     * Ticks moved per step; setStepSize bounds it with ReplayUtil.clamp between 1 and 64.
     */
    private int stepSize = 1;

    public ReplayPlayer() {
    }

    public ReplayPlayer(IReplaySession session) {
        this.session = session;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = ReplayUtil.clamp(stepSize, 1, 64);
    }

    public int getStepSize() {
        return stepSize;
    }

    @Override
    public void play() {
        if (session == null) {
            return;
        }
        // Rewinds to the start tick only when starting from STOPPED or PAUSED at or past the end
        // tick. For example, with start 0, end 100 and current 100, play restarts at 0; from
        // STEPPING the tick is kept.
        if (playbackState == PlaybackState.STOPPED || playbackState == PlaybackState.PAUSED) {
            if (session.getCurrentTick() >= session.getEndTick()) {
                session.setCurrentTick(session.getStartTick());
            }
        }
        playbackState = PlaybackState.PLAYING;
    }

    @Override
    public void pause() {
        // Only a PLAYING player can pause; in any other state the call does nothing.
        if (playbackState == PlaybackState.PLAYING) {
            playbackState = PlaybackState.PAUSED;
        }
    }

    @Override
    public void resume() {
        // Only PAUSED moves to PLAYING, so continuing after a step or a restart needs play
        // instead.
        if (playbackState == PlaybackState.PAUSED) {
            playbackState = PlaybackState.PLAYING;
        }
    }

    @Override
    public void restart() {
        if (session != null) {
            session.setCurrentTick(session.getStartTick());
        }
        playbackState = PlaybackState.STOPPED;
    }

    @Override
    public void stepForward() {
        if (session == null) {
            return;
        }
        // For example, current 10 with step size 4 gives 14 before ReplayUtil.clamp bounds it by
        // the session's start and end ticks.
        int next = ReplayUtil.clamp(session.getCurrentTick() + stepSize, session.getStartTick(), session.getEndTick());
        session.setCurrentTick(next);
        playbackState = PlaybackState.STEPPING;
    }

    @Override
    public void stepBackward() {
        if (session == null) {
            return;
        }
        int prev = ReplayUtil.clamp(session.getCurrentTick() - stepSize, session.getStartTick(), session.getEndTick());
        session.setCurrentTick(prev);
        playbackState = PlaybackState.STEPPING;
    }

    @Override
    public void jumpToTick(int tick) {
        if (session == null) {
            return;
        }
        session.setCurrentTick(ReplayUtil.clamp(tick, session.getStartTick(), session.getEndTick()));
        // A jump leaves the player PAUSED even if it was PLAYING.
        playbackState = PlaybackState.PAUSED;
    }

    @Override
    public void jumpToEvent(long eventId) {
        if (session == null) {
            return;
        }
        EventTimeline timeline = session.getTimeline();
        // A linear scan finds the first event with a matching id and sends its tick through
        // jumpToTick. An unknown id leaves both tick and state unchanged.
        for (RedstoneEvent event : timeline.getEvents()) {
            if (event.getEventId() == eventId) {
                jumpToTick(event.getTick());
                return;
            }
        }
    }

    @Override
    public void setSpeed(double speed) {
        this.speed = ReplayUtil.clamp(speed, 0.1, 16.0);
    }

    @Override
    public double getSpeed() {
        return speed;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setAutoFollow(boolean autoFollow) {
        this.autoFollow = autoFollow;
    }

    @Override
    public boolean isAutoFollow() {
        return autoFollow;
    }

    @Override
    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    @Override
    public int getCurrentTick() {
        return session == null ? 0 : session.getCurrentTick();
    }

    @Override
    public IReplaySession getSession() {
        return session;
    }

    @Override
    public void setSession(IReplaySession session) {
        this.session = session;
        // Switching sessions resets the state to STOPPED but leaves the new session's current tick
        // as it is.
        playbackState = PlaybackState.STOPPED;
    }

    @Override
    public List<ReplayEventRef> getEventsForCurrentTick() {
        if (session == null) {
            return List.of();
        }
        return ReplayUtil.refsForTick(session.getTimeline(), session.getCurrentTick());
    }

    @Override
    public ReplayTick getCurrentReplayTick() {
        // Built from getCurrentTick and getEventsForCurrentTick, so without a session it holds
        // tick 0 and an empty event list.
        return new ReplayTick(getCurrentTick(), getEventsForCurrentTick());
    }
}
