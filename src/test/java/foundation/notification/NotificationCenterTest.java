package foundation.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.seldeno.jbkk.R;

import foundation.base.activity.BaseActivity;
import foundation.util.event.EventCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationCenterTest {

    public static class KeyedActivity extends BaseActivity {
        final List<NotificationListener.Notification> notifications = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected String getNotificationKey() {
            return "login_success";
        }

        @Override
        public boolean onNotification(NotificationListener.Notification notification) {
            notifications.add(notification);
            threads.add(Thread.currentThread());
            return true;
        }

        @Override
        public void handleMessage(Message msg) {
            messages.add(msg);
        }
    }

    @Test
    public void notificationsReachTheListenersOfTheirKeyOnTheMainThread() throws Exception {
        ActivityController<KeyedActivity> controller = Robolectric.buildActivity(KeyedActivity.class).setup();
        KeyedActivity activity = controller.get();
        List<String> photoKeys = new ArrayList<>();
        NotificationListener photoListener = n -> photoKeys.add(n.key);
        NotificationCenter.defaultCenter.addListener("photo", photoListener);

        NotificationCenter.defaultCenter.postNotification("login_success", "user", 7);
        assertEquals(1, activity.notifications.size());
        NotificationListener.Notification received = activity.notifications.get(0);
        assertEquals("login_success", received.key);
        assertEquals("user", received.object);
        assertEquals(7, received.arg1);
        assertTrue(photoKeys.isEmpty());

        Thread poster = new Thread(() -> NotificationCenter.defaultCenter.postNotification("login_success"));
        poster.start();
        poster.join();
        assertEquals(1, activity.notifications.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.notifications.size());
        assertSame(Looper.getMainLooper().getThread(), activity.threads.get(1));

        controller.destroy();
        NotificationCenter.defaultCenter.postNotification("login_success");
        assertEquals(2, activity.notifications.size());

        NotificationCenter.defaultCenter.postNotification("photo");
        NotificationCenter.defaultCenter.removeListener("photo", photoListener);
        NotificationCenter.defaultCenter.postNotification("photo");
        assertEquals(1, photoKeys.size());
    }

    @Test
    public void eventCenterMessagesReachLiveActivitiesOnly() {
        ActivityController<KeyedActivity> controller = Robolectric.buildActivity(KeyedActivity.class).setup();
        KeyedActivity activity = controller.get();

        EventCenter.send(16, 2, 0);
        Bundle data = new Bundle();
        data.putString("id", "9");
        EventCenter.send(21, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.messages.size());
        assertEquals(16, activity.messages.get(0).what);
        assertEquals(2, activity.messages.get(0).arg1);
        assertEquals("9", activity.messages.get(1).getData().getString("id"));

        controller.destroy();
        EventCenter.send(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.messages.size());
    }
}
