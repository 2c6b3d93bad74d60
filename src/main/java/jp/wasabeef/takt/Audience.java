package jp.wasabeef.takt;

/**
 * Hears the frame rate measured by the metronome.
 */
public interface Audience {
  /**
   * Called with each frame rate the metronome measures.
   */
  void heartbeat(double fps);
}
