/*
 * Wraps BleManager in one shared object that owns the link's state. startScan fills the container
 * and may call connect. connect moves the state from idle to connecting to connected, then prepare
 * turns on notifications and installs a fresh DataParser whose lines fan out to the listeners.
 * Outgoing data goes through send or sendQuick into a SendQueue built on first use; the queue
 * writes through sendDirectory, and each write confirmation is reported back to it. The state
 * field guards scanning and connecting, and any disconnect, asked for or not, returns it to idle
 * and empties the queue.
 */
package com.privetec.weeemakeapp.services.bluetooth;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.privetec.weeemakeapp.scenes.connection.WeeePreferences;
import com.privetec.weeemakeapp.services.bluetooth.model.BluetoothState;
import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;
import com.privetec.weeemakeapp.services.bluetooth.model.PeripheralContainer;
import com.privetec.weeemakeapp.services.bluetooth.model.SendQueue;
import com.privetec.weeemakeapp.services.bluetooth.util.Constants;
import com.privetec.weeemakeapp.services.bluetooth.util.HexUtil;
import com.privetec.weeemakeapp.services.bluetooth.util.LogUtil;
import com.privetec.weeemakeapp.services.bluetooth.util.PeripheralContainerListener;
import com.privetec.weeemakeapp.services.bluetooth.util.SwiftBluetoothListener;
import com.privetec.weeemakeapp.services.weee.data.DataParser;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one link to the robot. It scans, lists what it finds in a PeripheralContainer, connects,
 * then sends through a SendQueue in packets of at most 20 bytes and hands every CR LF line the
 * robot notifies to its listeners. Callbacks run on the main thread.
 */
public class SwiftBluetooth {

    /**
     * A robot this near (signal at or above this, in dBm) is connected to without asking, while
     * close-to-connect is on.
     */
    private static final int CLOSE_RSSI = -50;

    /**
     * Built on first use inside a synchronized method, so threads racing on first use get one
     * object; nothing here resets it.
     */
    private static SwiftBluetooth instance;

    public static synchronized SwiftBluetooth getInstance() {
        if (instance == null) {
            instance = new SwiftBluetooth();
        }
        return instance;
    }

    public interface OnBluetoothReset {
        void onReset();
    }

    /**
     * Connect at once to a saved device ("my devices") when the scan finds one.
     */
    public boolean shouldAutoConnect = false;

    private Application application;
    private final PeripheralContainer container = new PeripheralContainer();
    /**
     * Copy-on-write, so a listener that removes itself inside a callback does not break the loop
     * that is delivering to it.
     */
    private final List<SwiftBluetoothListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set by the scan and connect callbacks as well as by the public methods. startScan and
     * connect read it to refuse work while a link is up or forming.
     */
    private BluetoothState state = BluetoothState.STATE_IDLE;
    /**
     * Off until setEnableCloseToConnect turns it on; it is read for each scan result.
     */
    private boolean enableCloseToConnect = false;
    private SendQueue sendQueue;
    /**
     * Replaced on each prepare and on bluetoothReset; null until the first connection is prepared.
     */
    private DataParser dataParser;

    /**
     * Must run before any scan or connect, since it initialises BleManager. It also reloads the
     * auto-connect choice from preferences, overwriting any value set on the field.
     */
    public void setApplication(Application application) {
        this.application = application;
        BleManager.getInstance().init(application);
        shouldAutoConnect = WeeePreferences.getAutoConnect();
    }

    public void enableLog(boolean enable) {
        LogUtil.enableLog = enable;
        BleManager.getInstance().enableLog(enable);
    }

    /**
     * Ties a screen to the link: it hears the link's events until it removes itself.
     */
    public void start(Activity activity) {
        // Only the first screen's application is used; later calls just register the screen.
        if (application == null) {
            setApplication(activity.getApplication());
        }
        if (activity instanceof SwiftBluetoothListener) {
            addListener((SwiftBluetoothListener) activity);
        }
    }

    public boolean isSupportBle() {
        return BleManager.getInstance().isSupportBle();
    }

    public boolean isBluetoothEnable() {
        return BleManager.getInstance().isBlueEnable();
    }

    public void enableBluetoth() {
        BleManager.getInstance().enableBluetooth();
    }

    public void addListener(SwiftBluetoothListener listener) {
        // Dropping duplicates means a screen started twice still hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SwiftBluetoothListener listener) {
        listeners.remove(listener);
    }

    public void setContainerListener(PeripheralContainerListener listener) {
        container.listener = listener;
    }

    public List<Peripheral> getPeripherals() {
        return container.getPeripherals();
    }

    public void setEnableCloseToConnect(boolean enable) {
        enableCloseToConnect = enable;
    }

    // ---------------------------------------------------------------- scan and connect

    /**
     * Starts a fresh scan unless a robot is connected or being connected.
     */
    public void startScan() {
        if (state == BluetoothState.STATE_CONNECTED || state == BluetoothState.STATE_CONNECTING) {
            return;
        }
        // The list is emptied first, so it shows only what this scan finds.
        container.clear();
        state = BluetoothState.STATE_SCANNING;
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                LogUtil.i("scan started: " + success);
                if (!success) {
                    state = BluetoothState.STATE_IDLE;
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Devices with no name are neither listed nor connected to.
                if (bleDevice.getName() == null || bleDevice.getName().isEmpty()) {
                    return;
                }
                Peripheral peripheral = new Peripheral(bleDevice);
                container.append(peripheral);
                // A result is listed even after a connect has begun. Only while the state is still
                // scanning can a result trigger a connect, so one scan starts at most one connect
                // this way.
                if (state != BluetoothState.STATE_SCANNING) {
                    return;
                }
                boolean saved = WeeePreferences.getMyDevices().contains(peripheral.getAddress());
                // A connect needs either a saved address with auto-connect on, or a strong signal
                // with close-to-connect on. At -45 dBm a robot is joined; at -60 it is only
                // listed.
                if ((shouldAutoConnect && saved) || (enableCloseToConnect && peripheral.getRssi() >= CLOSE_RSSI)) {
                    connect(peripheral);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Only a scan still marked as scanning goes idle, so a connect begun during the
                // scan keeps its state.
                if (state == BluetoothState.STATE_SCANNING) {
                    state = BluetoothState.STATE_IDLE;
                }
            }
        });
    }

    /**
     * Any running scan is cancelled first. startScan still refuses while a link is connected or
     * connecting, which leaves no scan running.
     */
    public void reScan() {
        BleManager.getInstance().cancelScan();
        startScan();
    }

    public void connect(Peripheral peripheral) {
        // A second connect while one is forming is ignored, not queued.
        if (peripheral == null || state == BluetoothState.STATE_CONNECTING) {
            return;
        }
        // Switching robots drops the current link first.
        if (state == BluetoothState.STATE_CONNECTED) {
            disconnect();
        }
        state = BluetoothState.STATE_CONNECTING;
        BleManager.getInstance().cancelScan();
        // Held only while the attempt lasts: it is cleared on failure and moved to
        // connectedPeripheral on success.
        container.connectingPeripheral = peripheral;
        for (SwiftBluetoothListener listener : listeners) listener.onConnecting(peripheral);

        BleManager.getInstance().connect(peripheral.getDevice(), new BleGattCallback() {
            @Override
            public void onStartConnect() {
                LogUtil.i("connecting: " + peripheral);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                LogUtil.e("connect failed: " + exception);
                // A failure is reported as didDisConnect, the same call as a lost link. It leaves
                // the state idle, so connect can be tried again.
                state = BluetoothState.STATE_IDLE;
                container.connectingPeripheral = null;
                for (SwiftBluetoothListener listener : listeners) listener.didDisConnect(peripheral);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                state = BluetoothState.STATE_CONNECTED;
                container.connectingPeripheral = null;
                container.connectedPeripheral = peripheral;
                // The peripheral is saved before listeners hear of the connection. Notifications
                // are set up next, and didPrepared follows only once they are on.
                WeeePreferences.append(peripheral);
                for (SwiftBluetoothListener listener : listeners) listener.didConnect(peripheral);
                prepare(peripheral);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                state = BluetoothState.STATE_IDLE;
                container.connectedPeripheral = null;
                // Packets left for this robot are dropped, so they are not sent to the next one.
                clearSendQueue();
                for (SwiftBluetoothListener listener : listeners) {
                    // isActiveDisConnected is true for a disconnect this app asked for, which
                    // listeners get as didDisConnectByHand; any other loss arrives as
                    // didDisConnect.
                    if (isActiveDisConnected) {
                        listener.didDisConnectByHand(peripheral);
                    } else {
                        listener.didDisConnect(peripheral);
                    }
                }
            }
        });
    }

    /**
     * Switches the robot's notifications on; the link is ready for commands once they are.
     */
    private void prepare(Peripheral peripheral) {
        // The parser is replaced before notifications start, so the first bytes from this robot
        // are not joined to a leftover partial line.
        prepareParser();
        BleManager.getInstance().notify(peripheral.getDevice(), Constants.MAIN_SERVICE_UUID.toString(),
                Constants.NOTIFY_SERVICE_UUID.toString(), new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        for (SwiftBluetoothListener listener : listeners) listener.didPrepared(peripheral);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtil.e("notify failed: " + exception);
                        // Without notifications the robot's replies would never arrive, so the
                        // link is dropped; listeners hear of it through onDisConnected.
                        disconnect();
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        LogUtil.v("received: " + HexUtil.bytesToHexString(data));
                        // Raw packets may split or join lines. The parser gathers them and passes
                        // each finished line to the listeners.
                        dataParser.append(data);
                    }
                });
    }

    /**
     * Disconnect asked for by the user: listeners hear didDisConnectByHand.
     */
    public void disconnect() {
        Peripheral peripheral = container.connectedPeripheral;
        if (peripheral != null) {
            BleManager.getInstance().disconnect(peripheral.getDevice());
        }
    }

    public boolean isConnected() {
        Peripheral peripheral = container.connectedPeripheral;
        // All three must hold: the state, a connected peripheral, and BleManager's own view. A
        // link that BleManager already sees as gone counts as down even before onDisConnected
        // runs.
        return state == BluetoothState.STATE_CONNECTED && peripheral != null
                && BleManager.getInstance().isConnected(peripheral.getDevice());
    }

    public String getConnectedDeviceName() {
        Peripheral peripheral = container.connectedPeripheral;
        return peripheral == null ? null : peripheral.getName();
    }

    // ---------------------------------------------------------------- sending

    /**
     * Queues data for the robot, cut into packets of at most 20 bytes; each packet is resent until
     * its write is confirmed. Nothing is sent while no robot is connected.
     */
    public void send(byte[] data) {
        if (!isConnected() || data == null) {
            return;
        }
        // At the 20-byte split, 45 bytes become packets of 20, 20 and 5; an empty array queues
        // nothing.
        int size = Constants.DEFAULT_WRITE_DATA_SPLIT_COUNT;
        for (int i = 0; i < data.length; i += size) {
            queue().append(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
    }

    /**
     * Sends at once, ahead of anything queued, with no resend: for joystick moves that a newer one
     * replaces anyway.
     */
    public void sendQuick(byte[] data) {
        if (!isConnected() || data == null) {
            return;
        }
        // The data is passed whole, with no splitting here.
        queue().insert(data);
    }

    /**
     * One write on the command characteristic; its confirmation releases the SendQueue's head.
     */
    public void sendDirectory(byte[] data) {
        Peripheral peripheral = container.connectedPeripheral;
        // Without a connected robot the write is skipped and the queue is not told.
        if (peripheral == null) {
            return;
        }
        BleManager.getInstance().write(peripheral.getDevice(), Constants.MAIN_SERVICE_UUID.toString(),
                Constants.WRITE_SERVICE_UUID.toString(), data, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // The queue is given the bytes just written, as a lower-case hex string.
                        queue().received(HexUtil.bytesToHexString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // A failed write is only logged; the queue hears nothing of it.
                        LogUtil.e("write failed: " + exception);
                    }
                });
    }

    /**
     * One write on the firmware-update characteristic.
     */
    public void sendOtaDirectory(byte[] data) {
        // Goes around the SendQueue: confirmations are only logged and never passed to the queue.
        Peripheral peripheral = container.connectedPeripheral;
        if (peripheral == null) {
            return;
        }
        BleManager.getInstance().write(peripheral.getDevice(), Constants.OTA_SERVICE_UUID.toString(),
                Constants.OTA_WRITE_UUID.toString(), data, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        LogUtil.i("ota written: " + HexUtil.bytesToHexString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        LogUtil.e("ota write failed: " + exception);
                    }
                });
    }

    public void clearSendQueue() {
        // The queue exists only after the first send, so there may be nothing to clear.
        if (sendQueue != null) {
            sendQueue.clear();
        }
    }

    /**
     * Starts the program page's run from a clean link: nothing left to send, and no part of a
     * reply left waiting for its line end.
     */
    public void bluetoothReset(OnBluetoothReset callback) {
        clearSendQueue();
        // The parser is renewed only once a connection has created one. The callback runs at once,
        // on the calling thread.
        if (dataParser != null) {
            prepareParser();
        }
        if (callback != null) {
            callback.onReset();
        }
    }

    /**
     * A new parser, so no part of an earlier reply is left.
     */
    private void prepareParser() {
        DataParser parser = new DataParser();
        // Each parser carries its own fan-out, which reaches the listeners registered at the
        // moment a line arrives.
        parser.setListener(line -> {
            for (SwiftBluetoothListener listener : listeners) listener.onReceived(line);
        });
        dataParser = parser;
    }

    /**
     * Built on first use, on the main thread, whose Looper the queue's Handler needs.
     */
    private SendQueue queue() {
        if (sendQueue == null) {
            sendQueue = new SendQueue();
        }
        return sendQueue;
    }
}
