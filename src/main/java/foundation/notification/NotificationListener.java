package foundation.notification;

/**
 * Receives the notifications posted through NotificationCenter under the keys it was added for.
 */
public interface NotificationListener {

    /**
     * @return true when the notification was handled
     */
    boolean onNotification(Notification notification);

    class Notification {
        public String key;
        public Object object;
        public int arg1;
    }
}
