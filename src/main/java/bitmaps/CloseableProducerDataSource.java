/*
 * Producer-backed data source for p5.a_2 references that routes every stored and returned value
 * through p5.a_2.F. setResult stores F of the incoming value, getResult returns F of the stored
 * value, and releaseResult hands a discarded value to p5.a_2.H. The constructor is private, so
 * instances come only from create.
 */
package bitmaps;

import h7.k0_2;
import h7.q0_2;

public class CloseableProducerDataSource<T> extends AbstractProducerDataSource<p5.a_2<T>> {
    private CloseableProducerDataSource(
            k0_2<p5.a_2<T>> producer,
            q0_2 settableProducerContext,
            e7.c_2 requestListener) {
        super(producer, settableProducerContext, requestListener);
    }

    /** Creates a new data source that hands out clones of the produced references. */
    public static <T> v5.c_2<p5.a_2<T>> create(
            k0_2<p5.a_2<T>> producer,
            q0_2 settableProducerContext,
            e7.c_2 requestListener) {
        // j7.b_2.a and j7.b_2.b are both guarded by the same d() check, so they run as a pair
        // around construction or not at all.
        if (j7.b_2.d()) {
            j7.b_2.a("CloseableProducerToDataSourceAdapter#create");
        }
        CloseableProducerDataSource<T> dataSource =
                new CloseableProducerDataSource<>(producer, settableProducerContext, requestListener);
        if (j7.b_2.d()) {
            j7.b_2.b();
        }
        return dataSource;
    }

    @Override
    protected void releaseResult(p5.a_2<T> result) {
        p5.a_2.H(result);
    }

    @Override
    public p5.a_2<T> getResult() {
        // Each call applies F again, so two calls yield two separate F results rather than the
        // same stored object.
        return p5.a_2.F(super.getResult());
    }

    @Override
    protected void setResult(p5.a_2<T> result, int status) {
        // The value stored in the parent is F(result), not the caller's argument.
        super.setResult(p5.a_2.F(result), status);
    }
}
