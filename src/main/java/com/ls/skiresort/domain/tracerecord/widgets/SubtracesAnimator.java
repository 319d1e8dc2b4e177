/*
 * Plays back a list of subtraces on a background thread. It publishes map locations to a listener
 * on the UI thread, with delays scaled from the recorded time gaps. A caller starts it once, with
 * start or startFromPosition. After that, pause, resume and stop change a shared state field that
 * the worker polls before each point, and pauseLock is used to block and wake the worker. Between
 * two recorded points it emits interpolated positions every 50 ms through one reused location
 * object, then the real point, and finally returns the last position it reached.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.os.AsyncTask;

import com.ls.logger.L;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.utils.PointD;

import java.util.Collections;
import java.util.List;

import junit.framework.Assert;

public class SubtracesAnimator extends AsyncTask<Long, TraceRecordImageDatasetManager.MapLocationVO, Long> {


    /**
     * NEW until started; PAUSED blocks the worker; STOPPING is a request that the worker turns
     * into STOPPED at its next point; FINISHED is set when the loop ends without a stop.
     */
    private enum RunsAnimatorState {
        NEW, RUNNING, PAUSED, STOPPING, STOPPED, FINISHED;
    }

    /**
     * Every callback is made from onPreExecute, onProgressUpdate or onPostExecute, so it runs on
     * the thread AsyncTask uses for those, not on the worker.
     */
    public interface RunsAnimatorListener {
        void onPlaybackStarted(SubtracesAnimator theAnimator);
        void onPointDisplaying(SubtracesAnimator theAnimator, TraceRecordImageDatasetManager.MapLocationVO theLocation);
        void onPlaybackFinished(SubtracesAnimator theAnimator, Long thePosition);
    }

    private static final long ANIMATION_FRAME_INTERVAL_MILIS = 50;
    /**
     * Multiplies the recorded gap between points, e.g. a 10000 ms gap at 0.04 is replayed over 400
     * ms.
     */
    private static final float DEFAULT_ANIMATION_SPEED_FACTOR = 0.04f;
    /**
     * Upper bound in milliseconds on the replay delay for one gap, so a long idle stretch in the
     * recording waits at most 5 s.
     */
    private static final long MAXIMUM_DELAY_TIME = 5000;


    private float animationSpeedFactor = DEFAULT_ANIMATION_SPEED_FACTOR;
    private final List<TraceRecordImageDatasetManager.SubtraceVO> subtraces;

    private RunsAnimatorState state;
    private RunsAnimatorListener listener;
    private Object pauseLock;
    /**
     * Stays -1 until a point is processed; doInBackground resets it to -1, which makes the
     * contiguity check require the first subtrace to begin at position 0.
     */
    private long currentPosition = -1;

    public SubtracesAnimator(List<TraceRecordImageDatasetManager.SubtraceVO> subtraces) {
        this.subtraces = subtraces;
        // The list is sorted in place using SubtraceVO's natural order; start and the contiguity
        // check in doInBackground depend on that order.
        Collections.sort(subtraces);
        Assert.assertNotNull("Subtrace can't be null", subtraces);
        Assert.assertEquals("Subtraces list can't be empty", subtraces.isEmpty(), false);
        state = RunsAnimatorState.NEW;
        pauseLock = new Object();
    }

    /**
     * A paused animator is resumed rather than restarted; otherwise playback begins at the first
     * position of the first sorted subtrace.
     */
    public boolean start() {
        if(state == RunsAnimatorState.PAUSED){
            resume();
            return true;
        } else {
            return startFromPosition(subtraces.get(0).getFirstItemPosition());
        }
    }

    /**
     * Allowed only in the NEW state, so an animator runs once. It returns false without executing
     * when no subtrace contains the position, and sets RUNNING before execute so that pause works
     * at once.
     */
    public boolean startFromPosition(long thePosition) {
        Assert.assertSame("You can start new emulation only once", RunsAnimatorState.NEW, state);
        boolean containedInSubtraces = false;
        for (TraceRecordImageDatasetManager.SubtraceVO subtrace : subtraces) {
            if (subtrace.containsPointWithPosition(thePosition)) {
                containedInSubtraces = true;
            }
        }
        if (containedInSubtraces) {
            state = RunsAnimatorState.RUNNING;
            execute(thePosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        if(listener != null){
            listener.onPlaybackStarted(this);
        }
        super.onPreExecute();
    }

    @Override
    protected Long doInBackground(Long... params) {
        // Points before startPosition are still iterated, so positions and the contiguity chain
        // advance, but nothing is published for them.
        long startPosition = params[0];
        currentPosition = -1;
        TraceRecordImageDatasetManager.MapLocationVO prevLocation = null;
        // A single object is reused for every interpolated frame, and its coordinates are changed
        // in place; a listener that keeps the reference will see it move later.
        TraceRecordImageDatasetManager.MapLocationVO locationToPost = new TraceRecordImageDatasetManager.MapLocationVO(null);
        PointD transformedLocationToPost = new PointD(0, 0);
        locationToPost.setTransformedLocation(transformedLocationToPost);

        for (TraceRecordImageDatasetManager.SubtraceVO subtrace : subtraces) {

            // Playback continues only while subtraces are contiguous. The first must begin at
            // position 0, and each later one must start right after the last position played. At
            // the first gap, or once stopped, the loop ends.
            if (state == RunsAnimatorState.STOPPED || subtrace.getFirstItemPosition() != currentPosition + 1) {
                break;
            }
            for (TraceRecordImageDatasetManager.MapLocationVO location : subtrace.getLocations()) {

                // Updated before the stop check, so after a stop the returned position is the
                // point at which the request was noticed.
                currentPosition = location.getPosition();

                if (state == RunsAnimatorState.STOPPING) {
                    // Stop the animator
                    state = RunsAnimatorState.STOPPED;
                    // This break only leaves the inner loop; the STOPPED check at the top of the
                    // outer loop then ends playback before the next subtrace.
                    break;
                } else {
                    synchronized (pauseLock) {
                        // The worker waits here while PAUSED, and resume's notifyAll wakes it; an
                        // interrupt is ignored, so the loop just re-checks the state.
                        while (state == RunsAnimatorState.PAUSED) { // Can be paused here
                            try {
                                pauseLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if (currentPosition >= startPosition) {
                        // The start point itself is not published; it only becomes prevLocation,
                        // so interpolation toward the next point begins from it.
                        if (currentPosition != startPosition) {
                            // Example: a 1230 ms recorded gap at factor 0.2 gives 246 ms, which
                            // makes 4 frames of 50 ms; the real point follows after the remaining
                            // 46 ms.
                            long delayTime = (long) ((location.getLocation().getTime() - prevLocation.getLocation().getTime()) *
                                    animationSpeedFactor);
                            delayTime = Math.min(MAXIMUM_DELAY_TIME, delayTime);
                            long animationStepTime = ANIMATION_FRAME_INTERVAL_MILIS;

                            int iterationsCount = (int) (delayTime / animationStepTime);

                            // Each frame moves 50/delayTime of the segment, so the frames cover
                            // all but the remainder, and publishing the real point completes the
                            // segment.
                            double iterationFactor = (double) ANIMATION_FRAME_INTERVAL_MILIS / delayTime;
                            double xStep = (location.getTransformedLocation().x - prevLocation.getTransformedLocation().x) *
                                    iterationFactor;
                            double yStep = (location.getTransformedLocation().y - prevLocation.getTransformedLocation().y) *
                                    iterationFactor;
                            transformedLocationToPost.x = prevLocation.getTransformedLocation().x;
                            transformedLocationToPost.y = prevLocation.getTransformedLocation().y;
                            for (int counter = 0; counter < iterationsCount; counter++) {
                                transformedLocationToPost.x += xStep;
                                transformedLocationToPost.y += yStep;
                                // Pause and stop are not checked inside this frame loop, so the
                                // current segment plays to its real point before either takes
                                // effect.
                                publishProgressAfter(locationToPost, ANIMATION_FRAME_INTERVAL_MILIS);
                            }
                            publishProgressAfter(location, delayTime % ANIMATION_FRAME_INTERVAL_MILIS);
                        }
                        prevLocation = location;
                    }
                }
            }
        }
        // Locks the same object as stop(), so stop's check-and-set and this FINISHED assignment
        // never interleave; stop called after this returns false.
        synchronized (this) {
            if (state != RunsAnimatorState.STOPPED) {
                state = RunsAnimatorState.FINISHED;
            }
        }
        // The last position processed, or -1 when no subtrace was played (for example, when the
        // first one does not start at 0).
        return currentPosition;
    }

    /**
     * Sleeps on the worker thread before publishing; an interrupt only shortens the wait.
     */
    private void publishProgressAfter(TraceRecordImageDatasetManager.MapLocationVO location, long delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        publishProgress(location);
    }

    @Override
    protected void onProgressUpdate(TraceRecordImageDatasetManager.MapLocationVO... values) {
        if(listener != null) {
            listener.onPointDisplaying(this, values[0]);
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        if (listener != null) {
            listener.onPlaybackFinished(this, result);
        }
    }

    /**
     * Works only from RUNNING. The worker blocks at its next point check, not immediately.
     */
    public boolean pause() {
        L.e("Pausing animator");
        if (state == RunsAnimatorState.RUNNING) {
            synchronized (pauseLock) {
                state = RunsAnimatorState.PAUSED;
                L.d("Animation paused");
                return true;
            }
        } else {
            L.d("animation isn't running");
            return false;
        }
    }

    /**
     * Returns false unless paused; notifyAll under pauseLock releases the worker waiting in
     * doInBackground.
     */
    public boolean resume() {
        if (state == RunsAnimatorState.PAUSED) {
            synchronized (pauseLock) {
                state = RunsAnimatorState.RUNNING;
                pauseLock.notifyAll();
                L.d("Animation resumed");
                return true;
            }
        }
        return false;
    }

    public boolean stop() {
        // Resumes first, so a worker blocked on pauseLock wakes up and can see the STOPPING
        // request.
        resume();
        synchronized (SubtracesAnimator.this) {
            // Returns false once playback has already ended by stop or by finishing.
            if (state != RunsAnimatorState.STOPPED &&
                    state != RunsAnimatorState.FINISHED) {
                state = RunsAnimatorState.STOPPING;
                return true;
            }
        }
        return false;
    }

    public void setListener(RunsAnimatorListener listener) {
        this.listener = listener;
    }

    public float getAnimationSpeedFactor() {
        return animationSpeedFactor;
    }

    /**
     * Read again for each segment, so a change takes effect from the next pair of points.
     */
    public void setAnimationSpeedFactor(float animationSpeedFactor) {
        this.animationSpeedFactor = animationSpeedFactor;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }
}
