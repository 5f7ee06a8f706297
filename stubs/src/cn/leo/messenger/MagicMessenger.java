// Stand-in for MagicMessenger (cn.leo.messenger, not served): a message bus by key, here within
// this process only; post hands the bundle to every subscriber of the key on the main thread.
package cn.leo.messenger;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicMessenger {

    public interface Subscriber {
        void onMessage(Bundle bundle);
    }

    private static final Map<String, List<Subscriber>> subscribers = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void subscribe(String key, Subscriber subscriber) {
        List<Subscriber> list = subscribers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(key, list);
        }
        list.add(subscriber);
    }

    public static void post(String key, Bundle bundle) {
        List<Subscriber> targets;
        synchronized (MagicMessenger.class) {
            List<Subscriber> list = subscribers.get(key);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        mainHandler.post(() -> {
            for (Subscriber subscriber : targets) {
                subscriber.onMessage(bundle);
            }
        });
    }
}
