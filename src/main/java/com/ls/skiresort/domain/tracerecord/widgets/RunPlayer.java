/*
 * Plays one run's fixes as an animation that can span several maps, moving from map to map as the
 * run does. startPlayback and forcePlaybackJumpToMapWithId both go through playFrom. playFrom asks
 * the manager which map holds a fix, gets that map's TraceView from the delegate and starts the
 * view's animation from the fix. When the view reports completion, onPlaybackCompletedAtPosition
 * picks the next fix and calls playFrom again. The state field gates each step: only RUNNING
 * accepts completions and pauses, only PAUSED resumes, and only the current view has this player
 * as its listener.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

/**
 * Replays one run over the maps: it plays the run on the map that holds it and, where the run
 * leaves that map, goes on with the map that holds the next fix.
 */
public class RunPlayer implements TraceView.OnPlaybackCompletedListener {

    /** The screen that shows the maps. */
    public interface RunPlayerDelegate {
        void onPlaybackFinished(RunPlayer thePlayer);

        TraceView viewForMapId(RunPlayer thePlayer, String theMapId, boolean theSwitchToMap);
    }

    private enum State { NEW, RUNNING, PAUSED, FINISHED }

    private final TraceRecordImageDatasetManager manager;
    private final long runId;
    private final RunPlayerDelegate delegate;
    private TraceView view;
    private State state = State.NEW;

    public RunPlayer(TraceRecordImageDatasetManager theManager, long theRunId, RunPlayerDelegate theDelegate) {
        this.manager = theManager;
        this.runId = theRunId;
        this.delegate = theDelegate;
    }

    /**
     * Starts from the run's first fix, on the given map if it holds it; false when no map does.
     */
    public boolean startPlayback(String theMapId) {
        return playFrom(0, theMapId);
    }

    /**
     * Returns false when no map holds the fix or the view will not start from it, and the delegate
     * is told that playback finished before returning.
     */
    private boolean playFrom(long thePosition, String thePreferredMapId) {
        String mapId = manager.getMapForPosition(thePosition, thePreferredMapId);
        if (mapId == null) {
            finish();
            return false;
        }
        // The old view is unhooked before switching, so a late completion from it cannot drive
        // this player.
        detach();
        view = delegate.viewForMapId(this, mapId, true);
        view.setListener(this);
        state = State.RUNNING;
        if (!view.startSubtraceAnimationFromPosition(manager.getSubtracesForMap(mapId), thePosition)) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onPlaybackCompletedAtPosition(TraceView theTraceView, Long thePosition) {
        if (state != State.RUNNING) {
            return;
        }
        // Example: a run of 100 fixes that completes at fix 40 continues from fix 41 on whichever
        // map holds it. Completing at 99 gives 100, which is past the last fix, so playback
        // finishes.
        long next = thePosition + 1;
        if (thePosition < 0 || next >= manager.getLocations().size() || manager.getMapForPosition(next, null) == null) {
            finish();
        } else {
            playFrom(next, null);
        }
    }

    public void pausePlayback() {
        if (state == State.RUNNING && view != null) {
            view.pauseSubtraceAnimation();
            state = State.PAUSED;
        }
    }

    public void resumePlayback() {
        if (state == State.PAUSED && view != null) {
            view.resumeSubtraceAnimation();
            state = State.RUNNING;
        }
    }

    public void stopPlayback() {
        if (view != null) {
            view.stopSubtraceAnimation();
        }
        detach();
        state = State.FINISHED;
    }

    /**
     * Goes on with the same fix on the given map, as when the user turns to another map.
     */
    public void forcePlaybackJumpToMapWithId(String theMapId) {
        if (view == null || state == State.FINISHED) {
            return;
        }
        // A negative current position is clamped to the first fix.
        long position = Math.max(0, view.getCurrentPosition());
        // Stopped first so the animation does not keep running on the map being left.
        view.stopSubtraceAnimation();
        playFrom(position, theMapId);
    }

    private void detach() {
        if (view != null) {
            view.setListener(null);
        }
    }

    /**
     * Unlike stopPlayback, this path tells the delegate, so a caller that stops playback itself
     * gets no onPlaybackFinished.
     */
    private void finish() {
        detach();
        state = State.FINISHED;
        delegate.onPlaybackFinished(this);
    }

    public boolean isFinished() {
        return state == State.FINISHED;
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    public boolean isRunning() {
        return state == State.RUNNING;
    }

    public long getRunId() {
        return runId;
    }
}
