/*
 * Routes keyed notifications from any thread to the listeners registered under that key, and
 * delivers them on the main thread. Registration and the lookup at delivery lock on the centre.
 * Listeners are then called outside the lock, on a copy of the list taken at delivery time. Adding
 * or removing a listener during a notification therefore affects only later deliveries.
 */
package foundation.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a notification to every listener added under its key, on the main thread.
 */
public class NotificationCenter {
    public static NotificationCenter defaultCenter = new NotificationCenter();

    private final Map<String, List<NotificationListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized void addListener(String key, NotificationListener listener) {
        List<NotificationListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        // Adding the same listener twice under one key is ignored, so it is called once per post.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(String key, NotificationListener listener) {
        List<NotificationListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Removes the listener from every key.
     */
    public synchronized void removeListener(NotificationListener listener) {
        // Emptied lists stay in the map; deliver then finds an empty list and calls nobody.
        for (List<NotificationListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void postNotification(String key) {
        postNotification(key, null, 0);
    }

    public void postNotification(String key, Object object) {
        postNotification(key, object, 0);
    }

    public void postNotification(String key, Object object, int arg1) {
        NotificationListener.Notification notification = new NotificationListener.Notification();
        notification.key = key;
        notification.object = object;
        notification.arg1 = arg1;
        // On the main thread the listeners run before postNotification returns; from any other
        // thread the call returns at once and delivery happens later on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(notification);
        } else {
            mainHandler.post(() -> deliver(notification));
        }
    }

    private void deliver(NotificationListener.Notification notification) {
        List<NotificationListener> targets;
        synchronized (this) {
            List<NotificationListener> list = listeners.get(notification.key);
            if (list == null) {
                return;
            }
            // A copy, so a listener may remove itself while being notified.
            targets = new ArrayList<>(list);
        }
        for (NotificationListener listener : targets) {
            // The boolean returned by onNotification is not used here.
            listener.onNotification(notification);
        }
    }
}
