package jp.wasabeef.takt;

import android.app.Application;

/**
 * FPS meter: stock(app) sets up the program, play() starts measuring, finish() stops it. Unless
 * useCustomControl() is called, measuring follows the app going to the foreground and back.
 */
public class Takt {

  /**
   * One program for the whole app. Calling stock again keeps the same metronome and listeners.
   */
  private static final Program program = new Program();

  private Takt() {
  }

  public static Program stock(final Application application) {
    return program.prepare(application);
  }

  public static void play() {
    program.play();
  }

  public static void finish() {
    program.stop();
  }

  public static class Program {
    private Metronome metronome;
    private boolean show = true;
    private boolean isPlaying = false;
    private boolean customControl = false;
    private Application application;
    private LifecycleListener lifecycleListener;

    Program prepare(final Application application) {
      if (metronome == null) {
        metronome = new Metronome();
      }
      this.application = application;
      return this;
    }

    public Program hide() {
      show = false;
      return this;
    }

    /**
     * stock must run first because the metronome is only created there. useCustomControl must be
     * called before this, or the lifecycle hook is already registered, and it registers only once.
     */
    public Program listener(final Audience audience) {
      metronome.addListener(audience);
      if (!customControl && lifecycleListener == null && application != null) {
        lifecycleListener = new LifecycleListener(new LifecycleListener.LifecycleCallbackListener() {
          @Override public void onAppForeground() {
            play();
          }

          @Override public void onAppBackground() {
            stop();
          }
        });
        application.registerActivityLifecycleCallbacks(lifecycleListener);
      }
      return this;
    }

    public Program useCustomControl() {
      customControl = true;
      return this;
    }

    public void play() {
      // The isPlaying guard keeps repeated lifecycle play or stop calls from starting or stopping
      // the metronome twice.
      if (metronome != null && !isPlaying) {
        metronome.start();
        isPlaying = true;
      }
    }

    public void stop() {
      if (metronome != null && isPlaying) {
        metronome.stop();
        isPlaying = false;
      }
    }
  }
}
