/*
 * Supplies the current time as a long through now.
 */
package app.time;

import common.NowMarker;

public interface Clock {
  @NowMarker
  long now();
}
