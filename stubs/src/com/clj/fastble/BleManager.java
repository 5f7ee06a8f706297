// Stand-in for FastBle (com.clj.fastble, not served): a small BLE central over Android's own
// Bluetooth LE API (BluetoothLeScanner, BluetoothGatt), with the members the app calls. Callbacks
// come on the main thread. When the simulated robot (robotsim.SimulatedRobot) is switched on, it
// shows up in every scan and its connection, writes and notifications go to it instead of GATT.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import robotsim.SimulatedRobot;

/**
 * Keeps one shared instance whose scan, connection and data callbacks run through a main-thread
 * Handler, with connected devices held in a map keyed by MAC address. A scan reports each MAC once
 * and ends when the scan rule's timeout fires or cancelScan runs. A GATT device enters the map
 * only after service discovery, and one that has not reached that point by the connect timeout is
 * closed and reported as failed. Writes are cut into packets of the split size (20 bytes unless
 * set) and queued per connection. setReConnectCount and setOperateTimeout ignore their arguments
 * here, unlike FastBle, which uses them for reconnect retries and operation timeouts.
 */
public class BleManager {

    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig();
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private boolean log;

    private BleScanCallback scanCallback;
    private ScanCallback leScanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;

    private final Map<String, Connection> connections = new LinkedHashMap<>();

    public void init(Application application) {
        context = application;
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager != null ? manager.getAdapter() : null;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        return this;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public boolean isSupportBle() {
        return context != null && bluetoothAdapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void enableBluetooth() {
        if (bluetoothAdapter != null) bluetoothAdapter.enable();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    // ---------------------------------------------------------------- scan

    public void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = isBlueEnable() ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        cancelScan();
        scanCallback = callback;
        scanResults.clear();
        leScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), record, result.getTimestampNanos());
                handler.post(() -> found(device));
            }
        };
        scanner.startScan(leScanCallback);
        callback.onScanStarted(true);
        SimulatedRobot robot = SimulatedRobot.current();
        if (robot != null) {
            BleDevice device = new BleDevice(bluetoothAdapter.getRemoteDevice(robot.address), robot.rssi, robot.advertisement(), System.nanoTime());
            handler.postDelayed(() -> found(device), 100);
        }
        handler.postDelayed(scanTimeout, scanRuleConfig.getScanTimeOut());
    }

    private void found(BleDevice device) {
        if (scanCallback == null) return;
        for (BleDevice known : scanResults) {
            if (known.getMac().equals(device.getMac())) return;
        }
        scanResults.add(device);
        scanCallback.onScanning(device);
    }

    public void cancelScan() {
        handler.removeCallbacks(scanTimeout);
        BleScanCallback callback = scanCallback;
        if (callback == null) return;
        scanCallback = null;
        BluetoothLeScanner scanner = isBlueEnable() ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner != null) scanner.stopScan(leScanCallback);
        callback.onScanFinished(new ArrayList<>(scanResults));
    }

    // ---------------------------------------------------------------- connection

    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        Connection connection = new Connection(device, callback);
        callback.onStartConnect();
        SimulatedRobot robot = SimulatedRobot.current();
        if (robot != null && robot.address.equals(device.getMac())) {
            connection.robot = robot;
            handler.post(() -> {
                robot.connect();
                connections.put(device.getMac(), connection);
                callback.onConnectSuccess(device, null, BluetoothGatt.GATT_SUCCESS);
            });
            return null;
        }
        connection.gatt = device.getDevice().connectGatt(context, false, connection);
        handler.postDelayed(connection.timeout, connectOverTime);
        return connection.gatt;
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connections.containsKey(device.getMac());
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (Connection connection : connections.values()) devices.add(connection.device);
        return devices;
    }

    public void disconnect(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection == null) return;
        connection.activeDisconnect = true;
        if (connection.robot != null) {
            connections.remove(device.getMac());
            connection.robot.disconnect();
            handler.post(() -> connection.callback.onDisConnected(true, connection.device, null, BluetoothGatt.GATT_SUCCESS));
        } else {
            connection.gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) disconnect(connection.device);
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    // ---------------------------------------------------------------- data

    /**
     * Data longer than the split size goes out in packets, one GATT write at a time.
     */
    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected"));
            return;
        }
        int total = Math.max(1, (data.length + splitWriteNum - 1) / splitWriteNum);
        for (int i = 0; i < total; i++) {
            byte[] packet = Arrays.copyOfRange(data, i * splitWriteNum, Math.min(data.length, (i + 1) * splitWriteNum));
            connection.writes.add(new Write(serviceUuid, characteristicUuid, packet, i + 1, total, callback));
        }
        connection.nextWrite();
    }

    public void read(BleDevice device, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || !connection.gatt.readCharacteristic(characteristic)) {
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not readable"));
            return;
        }
        connection.readCallback = callback;
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        subscribe(device, serviceUuid, characteristicUuid, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, callback);
    }

    public void indicate(BleDevice device, String serviceUuid, String characteristicUuid, BleIndicateCallback callback) {
        subscribe(device, serviceUuid, characteristicUuid, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, callback);
    }

    public void stopNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection == null) return;
        if (connection.robot != null) {
            connection.robot.listen(null);
            return;
        }
        BluetoothGattCharacteristic characteristic = connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) return;
        connection.gatt.setCharacteristicNotification(characteristic, false);
        connection.listeners.remove(characteristic.getUuid());
    }

    /**
     * callback is a BleNotifyCallback or a BleIndicateCallback.
     */
    private void subscribe(BleDevice device, String serviceUuid, String characteristicUuid, byte[] enable, Object callback) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection != null && connection.robot != null) {
            connection.robot.listen(value -> handler.post(() -> changed(callback, value)));
            handler.post(() -> subscribed(callback, null));
            return;
        }
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            subscribed(callback, new BleException(BleException.ERROR_CODE_OTHER, "characteristic cannot notify"));
            return;
        }
        connection.listeners.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            subscribed(callback, null);
            return;
        }
        descriptor.setValue(enable);
        connection.descriptorCallback = callback;
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.descriptorCallback = null;
            subscribed(callback, new BleException(BleException.ERROR_CODE_GATT, "descriptor write failed"));
        }
    }

    private static void subscribed(Object callback, BleException failure) {
        if (callback instanceof BleNotifyCallback) {
            if (failure == null) ((BleNotifyCallback) callback).onNotifySuccess();
            else ((BleNotifyCallback) callback).onNotifyFailure(failure);
        } else if (callback instanceof BleIndicateCallback) {
            if (failure == null) ((BleIndicateCallback) callback).onIndicateSuccess();
            else ((BleIndicateCallback) callback).onIndicateFailure(failure);
        }
    }

    private static void changed(Object callback, byte[] value) {
        if (callback instanceof BleNotifyCallback) ((BleNotifyCallback) callback).onCharacteristicChanged(value);
        else if (callback instanceof BleIndicateCallback) ((BleIndicateCallback) callback).onCharacteristicChanged(value);
    }

    private void log(String message) {
        if (log) Log.i(TAG, message);
    }

    private static final class Write {
        final String service, characteristic;
        final byte[] packet;
        final int current, total;
        final BleWriteCallback callback;

        Write(String service, String characteristic, byte[] packet, int current, int total, BleWriteCallback callback) {
            this.service = service;
            this.characteristic = characteristic;
            this.packet = packet;
            this.current = current;
            this.total = total;
            this.callback = callback;
        }
    }

    /**
     * One connected device: a GATT client, or the simulated robot. GATT callbacks arrive on a
     * binder thread and are handed to the main thread.
     */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        SimulatedRobot robot;
        boolean activeDisconnect;
        final LinkedList<Write> writes = new LinkedList<>();
        Write writing;
        BleReadCallback readCallback;
        Object descriptorCallback;
        final Map<UUID, Object> listeners = new HashMap<>();
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                gatt.disconnect();
                gatt.close();
                callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout"));
            }
        };

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void nextWrite() {
            while (writing == null && !writes.isEmpty()) {
                Write write = writes.poll();
                log("write " + Arrays.toString(write.packet));
                if (robot != null) {
                    robot.write(write.packet);
                    handler.post(() -> write.callback.onWriteSuccess(write.current, write.total, write.packet));
                    continue;
                }
                BluetoothGattCharacteristic characteristic = characteristic(write.service, write.characteristic);
                if (characteristic != null) {
                    characteristic.setValue(write.packet);
                }
                if (characteristic != null && gatt.writeCharacteristic(characteristic)) {
                    writing = write;
                } else {
                    write.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed"));
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    handler.removeCallbacks(timeout);
                    g.close();
                    if (connections.remove(device.getMac()) != null) {
                        callback.onDisConnected(activeDisconnect, device, g, status);
                    } else {
                        callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                handler.removeCallbacks(timeout);
                connections.put(device.getMac(), this);
                callback.onConnectSuccess(device, g, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                Write write = writing;
                writing = null;
                if (write != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) write.callback.onWriteSuccess(write.current, write.total, write.packet);
                    else write.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                }
                nextWrite();
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            handler.post(() -> {
                BleReadCallback read = readCallback;
                readCallback = null;
                if (read == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) read.onReadSuccess(value);
                else read.onReadFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue().clone();
            handler.post(() -> changed(listeners.get(characteristic.getUuid()), value));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                Object subscriber = descriptorCallback;
                descriptorCallback = null;
                subscribed(subscriber, status == BluetoothGatt.GATT_SUCCESS ? null
                        : new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
            });
        }
    }
}
