package jp.wasabeef.takt;

public final class R {
  private R() {
  }

  public static final class id {
    public static final int takt_fps = 0x7f0903aa;

    private id() {
    }
  }

  public static final class layout {
    public static final int stage = 0x7f0c015f;

    private layout() {
    }
  }
}
