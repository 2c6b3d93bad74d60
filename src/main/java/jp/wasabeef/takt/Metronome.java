/*
 * Measures frame rate by registering as a Choreographer frame callback that re-posts itself on
 * every frame. doFrame counts frames and, once more than interval milliseconds have passed,
 * computes frames per second for every Audience. start begins the loop; stop resets the counters
 * and removes the pending callback.
 */
package jp.wasabeef.takt;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class Metronome implements Choreographer.FrameCallback {

  private final Choreographer choreographer;
  private final List<Audience> audiences = new ArrayList<>();

  private long lastFrameTime = 0;
  private int frameCount = 0;
  /**
   * Reporting window in milliseconds; a report fires on the first frame where the elapsed time
   * strictly exceeds it.
   */
  private int interval = 500;

  public Metronome() {
    choreographer = Choreographer.getInstance();
  }

  public void start() {
    choreographer.postFrameCallback(this);
  }

  public void stop() {
    this.lastFrameTime = 0;
    this.frameCount = 0;
    choreographer.removeFrameCallback(this);
  }

  public void addListener(final Audience audience) {
    audiences.add(audience);
  }

  public void setInterval(final int interval) {
    this.interval = interval;
  }

  @Override public void doFrame(final long frameTimeNanos) {
    final long frameTime = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);

    if (lastFrameTime > 0) {
      final long diffTime = frameTime - lastFrameTime;

      frameCount++;

      if (diffTime > interval) {
        // Example: 31 frames over 510 ms gives 31*1000/510 ≈ 60.8 fps.
        final double fps = (double) (frameCount * 1000) / diffTime;

        lastFrameTime = frameTime;
        frameCount = 0;

        for (final Audience audience : audiences) {
          audience.heartbeat(fps);
        }
      }
    } else {
      // The first frame after start or stop only records a baseline, because stop resets
      // lastFrameTime to 0.
      lastFrameTime = frameTime;
    }

    choreographer.postFrameCallback(this);
  }
}
