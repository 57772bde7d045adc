/*
 * Forwards each progress callback to the timer through l, then passes the timer to logger.p with
 * 1.
 */
package logging;

import z5.b_2;
import z5.g_2;
import z5.h_2;

public class ImageStatusListener implements b_2 {
    private final h_2 timer;
    private final g_2 logger;

    public ImageStatusListener(h_2 timer, g_2 logger) {
        this.timer = timer;
        this.logger = logger;
    }

    @Override
    public void a(String id, int progress, boolean finished) {
        timer.l(progress);
        logger.p(timer, 1);
    }

}
