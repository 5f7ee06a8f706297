// Stand-in for the robot itself (a device, not rebuilt): the Bluetooth LE peripheral that the
// FastBle stand-in reaches when this simulation is switched on, by a test (switchOn()) or by the
// start command (-Drobot.simulated=true). It advertises itself to scans, accepts a connection,
// records every packet the app writes, and answers the weee protocol lines that expect a reply:
// "VER" with its version line and "US" with an ultrasonic distance, and acknowledges a motor line
// ("M1 n", "M2 n", as the BLE test screens send) with "A" and the line, as notifications of at most
// 20 bytes like a real robot's.
package robotsim;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimulatedRobot {

    private static SimulatedRobot current;

    /**
     * The robot within reach, or null when the simulation is off.
     */
    public static synchronized SimulatedRobot current() {
        if (current == null && Boolean.getBoolean("robot.simulated")) {
            current = new SimulatedRobot();
        }
        return current;
    }

    public static synchronized SimulatedRobot switchOn() {
        current = new SimulatedRobot();
        return current;
    }

    public static synchronized void switchOff() {
        current = null;
    }

    public interface Listener {
        void onNotify(byte[] value);
    }

    public String name = "WeeeBot";
    public String address = "C8:FD:19:4A:00:01";
    /**
     * Signal strength at the phone, in dBm: the nearer the robot, the higher.
     */
    public int rssi = -70;
    /**
     * The answer to VER: board tag, firmware kind (A factory, B online) and version.
     */
    public String version = "VER weeebot_B_2.1";
    /**
     * What the ultrasonic sensor measures, in cm.
     */
    public int distance = 25;

    private final List<byte[]> packets = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private byte[] pending = new byte[0];
    private Listener listener;
    private boolean connected;

    /**
     * Advertising data: flags, the 16-bit service fff0 and the complete local name.
     */
    public byte[] advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[7 + 2 + nameBytes.length];
        byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) 0xf0, (byte) 0xff, (byte) (nameBytes.length + 1), 0x09};
        System.arraycopy(head, 0, record, 0, head.length);
        System.arraycopy(nameBytes, 0, record, head.length, nameBytes.length);
        return record;
    }

    public synchronized void connect() {
        connected = true;
    }

    public synchronized void disconnect() {
        connected = false;
        listener = null;
        pending = new byte[0];
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * The app switched notifications on.
     */
    public synchronized void listen(Listener listener) {
        this.listener = listener;
    }

    /**
     * One packet written by the app. Lines end with CR LF and may span packets.
     */
    public synchronized void write(byte[] packet) {
        packets.add(packet.clone());
        byte[] all = Arrays.copyOf(pending, pending.length + packet.length);
        System.arraycopy(packet, 0, all, pending.length, packet.length);
        int start = 0;
        for (int i = 0; i + 1 < all.length; i++) {
            if (all[i] == '\r' && all[i + 1] == '\n') {
                String line = new String(all, start, i - start, StandardCharsets.UTF_8);
                lines.add(line);
                answer(line);
                start = i + 2;
                i++;
            }
        }
        pending = Arrays.copyOfRange(all, start, all.length);
    }

    private void answer(String line) {
        if (line.equals("VER")) {
            notifyApp(version + "\r\n");
        } else if (line.equals("US")) {
            notifyApp("US " + distance + "\r\n");
        } else if (line.matches("M[12] .*")) {
            notifyApp("A" + line + "\r\n");
        }
    }

    /**
     * Sends text to the app as notifications of at most 20 bytes, if it listens.
     */
    public synchronized void notifyApp(String text) {
        if (listener == null) return;
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i += 20) {
            listener.onNotify(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }

    /**
     * Every packet written so far, in order.
     */
    public synchronized List<byte[]> packets() {
        return new ArrayList<>(packets);
    }

    /**
     * Every complete command line received so far, without its CR LF.
     */
    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }
}
