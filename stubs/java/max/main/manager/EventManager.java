// Stand-in for the max.main framework (not served): app-wide named events; one listener per context and name, delivered on the main thread.
package max.main.manager;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import max.main.MaxContext;
import util.TaskRunner;

public class EventManager {

    public interface EventListener {
        void onEvent(EventData data);
    }

    public static class EventData {
        private final Object data;

        public EventData(Object data) {
            this.data = data;
        }

        /** The payload given to fireEvent, or null when it is not a T. */
        public <T> T get(Class<T> cls) {
            return cls.isInstance(data) ? cls.cast(data) : null;
        }
    }

    private static final Map<String, Map<MaxContext, EventListener>> LISTENERS = new HashMap<>();

    public static synchronized void set(MaxContext owner, String name, EventListener listener) {
        Map<MaxContext, EventListener> byOwner = LISTENERS.get(name);
        if (byOwner == null) {
            byOwner = new WeakHashMap<>();
            LISTENERS.put(name, byOwner);
        }
        byOwner.put(owner, listener);
    }

    public static synchronized void remove(MaxContext owner) {
        for (Map<MaxContext, EventListener> byOwner : LISTENERS.values()) {
            byOwner.remove(owner);
        }
    }

    public static void fire(String name, Object data) {
        List<EventListener> targets;
        synchronized (EventManager.class) {
            Map<MaxContext, EventListener> byOwner = LISTENERS.get(name);
            targets = byOwner == null ? new ArrayList<>() : new ArrayList<>(byOwner.values());
        }
        EventData event = new EventData(data);
        Runnable deliver = () -> {
            for (EventListener listener : targets) {
                listener.onEvent(event);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            TaskRunner.mainHandler().post(deliver);
        }
    }
}
