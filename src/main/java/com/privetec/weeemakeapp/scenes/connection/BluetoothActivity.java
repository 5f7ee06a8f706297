/*
 * Screen that scans for, connects to and disconnects from the robot over Bluetooth LE, and drives
 * its layout from SwiftBluetooth callbacks. onCreate starts the service, which checks support,
 * turns Bluetooth on if it is off, checks permissions and starts a scan; the scan also starts once
 * permissions are granted. Connection progress switches the view between three states: scanning,
 * connecting and connected. When the link is prepared, the screen sends the version command, and a
 * version reply that leaves a current robot set closes the screen. The search button opens a popup
 * device list, and auto-connect is suspended while the list is shown.
 */
package com.privetec.weeemakeapp.scenes.connection;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.databinding.ActivityBluetoothBinding;
import com.privetec.weeemakeapp.scenes.PriveTecActivity;
import com.privetec.weeemakeapp.scenes.common.WebViewActivity;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;
import com.privetec.weeemakeapp.services.bluetooth.util.LogUtil;
import com.privetec.weeemakeapp.services.bluetooth.util.SwiftBluetoothListener;
import com.privetec.weeemakeapp.services.url.WeeeURL;
import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.data.VersionDataParser;
import com.privetec.weeemakeapp.utils.Config;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BluetoothActivity extends PriveTecActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, SwiftBluetoothListener {

    private ActivityBluetoothBinding binding;

    private BluetoothListPopupWindow bluetoothListPopupWindow;

    /**
     * Request code that ties the permission request to the granted and denied callbacks below.
     */
    private final static int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;

    /**
     * Handler bound to the thread that creates the activity; it delays the rescan after a manual
     * disconnect.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_bluetooth);
        binding.setOnClick(this);
        setupService();
        setObjectAnimator();

        // If a link already exists, show the connected layout; setupService skips scanning in this
        // case.
        if (SwiftBluetooth.getInstance().isConnected()) {
            setToConnected();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the singleton and switches close-to-connect back off,
        // undoing what setupService turned on.
        SwiftBluetooth.getInstance().removeListener(this);
        SwiftBluetooth.getInstance().setEnableCloseToConnect(false);
    }

    private void setObjectAnimator() {
        // Slides the scan animation view from 600 px below up to its place, repeating forever; the
        // set gives each pass 3000 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(binding.bleCloseAnimation, "translationY", 600, 0);
        animator1.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(binding.bleCloseAnimation);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(3000);
        animatorSet.start();
    }

    private void setupService() {
        // Hands this activity, a SwiftBluetoothListener, to the singleton; onDestroy calls
        // removeListener on it.
        SwiftBluetooth.getInstance().start(this);
        SwiftBluetooth.getInstance().setEnableCloseToConnect(true);
        SwiftBluetooth.getInstance().enableLog(Config.logEnabled);
        checkDeviceSupport();
        checkBluetoothEnable();
        // Scanning starts here only when permissions are already held and no link exists;
        // otherwise onPermissionsGranted starts it after the user allows the request.
        if (checkPermissions() && !SwiftBluetooth.getInstance().isConnected()) {
            SwiftBluetooth.getInstance().startScan();
            setToScanning();
        }
    }

    private void checkDeviceSupport() {
        // finish only schedules the close, so setupService still runs its remaining checks after
        // this returns.
        if (!SwiftBluetooth.getInstance().isSupportBle()) {
            Toast.makeText(BluetoothActivity.this, "手机不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void checkBluetoothEnable() {
        if (!SwiftBluetooth.getInstance().isBluetoothEnable()) {
            SwiftBluetooth.getInstance().enableBluetoth();
        }
    }

    private boolean checkPermissions() {
        // Below Android 6.0 there are no runtime permissions, so the result stays true.
        boolean hasPer = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                hasPer = false;
                // Asks for all four location and storage permissions at once and returns false;
                // the answer arrives through onRequestPermissionsResult.
                EasyPermissions.requestPermissions(this, "蓝牙需要位置权限", REQUEST_CODE_ACCESS_COARSE_LOCATION, perms);
            } else if (!EasyPermissions.hasPermissions(this, perms)) {
                Toast.makeText(this, "获取蓝牙使用的必要权限失败，蓝牙无法使用", Toast.LENGTH_SHORT).show();
            }
        }
        return hasPer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            // Starts the scan that setupService skipped while permissions were missing.
            SwiftBluetooth.getInstance().startScan();
            setToScanning();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            Toast.makeText(this, "你未授权位置权限，无法连接蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_search) {
            showBluetoothList();
        } else if (id == R.id.btn_question) {
            WebViewActivity.start(this,getString(R.string.base_operation),WeeeURL.howToPlay);
        } else if (id == R.id.btn_disconnect) {
            // Disconnects, shows the scanning layout at once, and waits one second before scanning
            // again.
            SwiftBluetooth.getInstance().disconnect();
            setToScanning();
            handler.postDelayed(() -> SwiftBluetooth.getInstance().startScan(), 1000);
        }
    }

    @Override
    public void onReceived(byte[] bytes) {
        // Decodes the bytes with the platform default charset; empty payloads are dropped.
        String message = new String(bytes);
        if (message.length() < 1) {
            return;
        }
        LogUtil.v("onReceived:" + message);
        // Only replies that start with the version command code are handled; the screen closes if
        // Weee.curRobot is non-null after parsing.
        if (message.startsWith( CommandCode.VERSION.getCode())) {
            VersionDataParser parser = new VersionDataParser();
            parser.parse(message);
            if (Weee.curRobot != null) finish();
        }
    }

    @Override
    public void didConnect(Peripheral peripheral) {

    }

    @Override
    public void onConnecting(Peripheral peripheral) {
        setToConnecting();
    }

    @Override
    public void didDisConnectByHand(Peripheral peripheral) {
        setToScanning();
    }

    @Override
    public void didDisConnect(Peripheral peripheral) {
        setToScanning();
    }

    @Override
    public void didPrepared(Peripheral peripheral) {
        // On a prepared link, request the version; the reply arrives in onReceived.
        SwiftBluetooth.getInstance().send(CommandCode.VERSION.data());
        setToConnected();
    }

    /**
     * The three setTo methods each set the state image, the status text and the visibility of the
     * scan animation, the disconnect button and the search button together, so keep them in step
     * when adding views.
     */
    private void setToConnecting() {
        binding.setConnectText(getString(R.string.ble_paring));
        binding.imgState.setImageResource(R.mipmap.bluetooth_connecting);
        binding.bleCloseAnimation.setVisibility(View.GONE);
        binding.btnDisconnect.setVisibility(View.GONE);
        binding.btnSearch.setVisibility(View.GONE);
    }

    private void setToScanning() {
        binding.setConnectText(getString(R.string.ble_scaning));
        binding.bleCloseAnimation.setVisibility(View.VISIBLE);
        binding.btnDisconnect.setVisibility(View.GONE);
        binding.imgState.setImageResource(R.mipmap.bluetooth_scaning);
        binding.btnSearch.setVisibility(View.VISIBLE);
    }

    private void setToConnected() {
        // For example, device name "Bot1" gives the connected text followed by " --- Bot1"; an
        // empty or null name adds nothing.
        String deviceName = SwiftBluetooth.getInstance().getConnectedDeviceName();
        binding.setConnectText(getString(R.string.ble_connected) + (TextUtils.isEmpty(deviceName) ? "" : " --- " + deviceName));
        binding.bleCloseAnimation.setVisibility(View.GONE);
        binding.btnDisconnect.setVisibility(View.VISIBLE);
        binding.imgState.setImageResource(R.mipmap.bluetooth_connected);
        binding.btnSearch.setVisibility(View.GONE);
    }

    /**
     * Shows the device list popup; it is created on first use and reused afterwards.
     */
    private void showBluetoothList() {
        //不管在什么情况下、PopupWindow弹出的时候尝试连接机器人就立即结束尝试
        SwiftBluetooth.getInstance().setEnableCloseToConnect(false);
        // Auto-connect and close-to-connect stay off while the list is open; the dismiss listener
        // restores both, taking auto-connect from the saved preference.
        SwiftBluetooth.getInstance().shouldAutoConnect = false;

        if (bluetoothListPopupWindow == null) {
            bluetoothListPopupWindow = new BluetoothListPopupWindow(this);
            SwiftBluetooth.getInstance().setEnableCloseToConnect(false);

            bluetoothListPopupWindow.setOnDismissListener(() -> {
                bluetoothListPopupWindow.setWindowAlpa(false);
                SwiftBluetooth.getInstance().setEnableCloseToConnect(true);
                SwiftBluetooth.getInstance().shouldAutoConnect = WeeePreferences.getAutoConnect();
            });
        }
        // Avoids showing the same popup twice; dimming and showing happen together.
        if (!bluetoothListPopupWindow.isShowing()) {
            bluetoothListPopupWindow.setWindowAlpa(true);
            bluetoothListPopupWindow.showAtLocation(binding.mainlayout, Gravity.RIGHT, 0, 0);
        }
    }
}
