/*
 * Shared singleton whose now returns wall-clock milliseconds since the Unix epoch via
 * System.currentTimeMillis.
 */
package app.time;

public class SystemClock  implements ClockSource {
  private static final SystemClock INSTANCE = new SystemClock();

  private SystemClock() {
  }

  public static SystemClock getInstance() {
    return INSTANCE;
  }

  @Override
  public long now() {
    return System.currentTimeMillis();
  }
}
