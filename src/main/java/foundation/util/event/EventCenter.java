package foundation.util.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts numbered messages (what, arg1, arg2, data) to every registered receiver on the main
 * thread. BaseActivity and LazyFragment register themselves while they live.
 */
public class EventCenter {

    public interface EventReceiver {
        default void handleMessage(Message msg) {
        }
    }

    private static final List<EventReceiver> receivers = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void register(EventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static synchronized void unregister(EventReceiver receiver) {
        receivers.remove(receiver);
    }

    public static void send(int what) {
        send(what, 0, 0, null);
    }

    public static void send(int what, Bundle data) {
        send(what, 0, 0, data);
    }

    public static void send(int what, int arg1, int arg2) {
        send(what, arg1, arg2, null);
    }

    private static void send(int what, int arg1, int arg2, Bundle data) {
        mainHandler.post(() -> {
            List<EventReceiver> targets;
            synchronized (EventCenter.class) {
                targets = new ArrayList<>(receivers);
            }
            for (EventReceiver receiver : targets) {
                // Each receiver gets its own copy, so none sees another's changes.
                Message msg = Message.obtain(null, what, arg1, arg2);
                if (data != null) {
                    msg.setData(new Bundle(data));
                }
                receiver.handleMessage(msg);
            }
        });
    }
}
