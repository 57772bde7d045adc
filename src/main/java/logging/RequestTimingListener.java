/*
 * Turns request lifecycle callbacks into timer writes and logger.p calls, using one clock.now()
 * reading per callback. The codes passed to p are 0 from b, 2 from c, 3 from e, 4 from a and 5
 * from d. Callbacks a and d end through finishTiming, which passes false to v and calls logger.o
 * with 2. Callback b ends through finishIntermediate, which passes true to v and calls o with 1.
 */
package logging;

import android.graphics.drawable.Animatable;

import c6.c_2;
import d7.f_2;
import app.time.b_2;
import z5.g_2;
import z5.h_2;

public class RequestTimingListener extends c_2<f_2>{
    private final b_2 clock;
    private final h_2 timer;
    private final g_2 logger;

    public RequestTimingListener(b_2 clock, h_2 timer, g_2 logger) {
        this.clock = clock;
        this.timer = timer;
        this.logger = logger;
    }
    @Override
    public void a(String id) {
        super.a(id);
        long time = clock.now();

        int status = timer.a();
        // not logged once the final image was set (3) or loading failed (5)
        if(status != 3 && status!= 5){
            timer.d(time);
            timer.g(id);

            logger.p(timer, 4);
        }

        // Runs whatever the status is, so logger.o is called with 2 even when the p call above was
        // skipped.
        this.finishTiming(time);
    }

    @Override
    public void b(String id, Object imageInfo) {
        long time = clock.now();

        timer.i(time);
        timer.g(id);
        timer.c(imageInfo);

        logger.p(timer, 0);

        // Reuses the time already given to i, so both timer writes carry the same reading.
        this.finishIntermediate(time);
    }

    @Override
    public void d(String id, Throwable throwable) {
        long time = clock.now();

        timer.e(time);
        timer.g(id);
        logger.p(timer, 5);

        this.finishTiming(time);
    }

    @Override
    public void e(String id, f_2 imageInfo, Animatable animatable) {
        long time = clock.now();
       // The same reading goes to both f and n. Unlike a and d, this callback calls neither finish
       // method.
       timer.f(time);
       timer.n(time);
       timer.g(id);
       timer.j(imageInfo);
       logger.p(timer, 3);
    }

    public void finishIntermediate(long time) {
        timer.v(true);
        timer.u(time);
        logger.o(timer, 1);
    }

    private void finishTiming(long time) {
        timer.v(false);
        timer.p(time);
        logger.o(timer, 2);
    }

    @Override
    public void c(String id, f_2 imageInfo) {
        long time = clock.now();
        timer.h(time);
        timer.g(id);
        timer.j(imageInfo);

        logger.p(timer, 2);
    }
}
