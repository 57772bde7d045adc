// Stand-in for a companion of the max.main framework (not served): runs work on a worker thread and hands results and delays to the main thread.
package util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {

    public interface TaskCallback {
        Object run();

        void onFinish(Object result);
    }

    public interface FinishCallback {
        void onFinish();
    }

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "max-task");
        t.setDaemon(true);
        return t;
    });

    private static Handler mainHandler;

    public static Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void worker(Runnable runnable) {
        WORKERS.execute(runnable);
    }

    /** run() on a worker thread, then onFinish(result) on the main thread (null when run() throws). */
    public void execute(TaskCallback callback) {
        worker(() -> {
            Object result = null;
            try {
                result = callback.run();
            } catch (Throwable e) {
                Log.e("TaskRunner", "task failed", e);
            }
            final Object done = result;
            mainHandler().post(() -> callback.onFinish(done));
        });
    }

    public void delay(long millis, FinishCallback callback) {
        mainHandler().postDelayed(callback::onFinish, millis);
    }

    public void runDelayed(long millis, FinishCallback callback) {
        delay(millis, callback);
    }

    public void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }
}
