/*
 * Writes producer events into one shared h_2 timer, stamping each with clock.now(). Callbacks d
 * and e pass the time to n, along with the request, the producer name and the finished flag.
 * Callback f passes the time to o and adds the image info. Callback k passes only the time and the
 * producer name. No logger is called here.
 */
package logging;

import app.time.b_2;
import z5.h_2;

public class ProducerTimingListener extends e7.a_2 {
    private final b_2 clock;
    private final h_2 timer;

    public ProducerTimingListener(b_2 clock, h_2 timer) {
        this.clock = clock;
        this.timer = timer;
    }

    @Override
    public void d(i7.a_2 imageRequest
            , String producerName, Throwable throwable, boolean finished) {
        timer.n(clock.now());
        timer.m(imageRequest);
        timer.t(producerName);
        timer.s(finished);
    }

    @Override
    public void e(i7.a_2 imageRequest
            , String producerName, boolean finished) {
        timer.n(clock.now());
        timer.m(imageRequest);
        timer.t(producerName);
        timer.s(finished);
    }

    @Override
    public void f(i7.a_2 imageRequest
            , Object imageInfo, String producerName, boolean finished) {
        timer.o(clock.now());
        timer.m(imageRequest);
        timer.c(imageInfo);
        timer.t(producerName);
        timer.s(finished);
    }

    @Override
    public void k(String producerName) {
        timer.n(clock.now());
        timer.t(producerName);
    }
}
