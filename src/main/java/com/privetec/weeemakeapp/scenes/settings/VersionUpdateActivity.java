/*
 * Fills the version screen. The firmware version and info come from the current robot only while
 * Bluetooth is connected and that robot is a WeeeRobot; otherwise both fields show the
 * not-connected text. The app version label is built from fixed values.
 */
package com.privetec.weeemakeapp.scenes.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.PriveTecActivity;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeRobot;

public class VersionUpdateActivity extends PriveTecActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_update);

        TextView txt_firmware_version = findViewById(R.id.txt_firmware_version);
        TextView txt_firmware_info = findViewById(R.id.txt_firmware_info);
        if ( SwiftBluetooth.getInstance().isConnected()
                && Weee.curRobot !=null
                && Weee.curRobot instanceof WeeeRobot){
            // The cast is needed because Weee.curRobot is only known to be a WeeeRobot after the
            // instanceof check above.
            txt_firmware_version.setText("V" + ((WeeeRobot)Weee.curRobot).firmwareVersion);
            txt_firmware_info.setText( ((WeeeRobot)Weee.curRobot).firmwareInfo());
        }else{
            txt_firmware_version.setText(R.string.device_not_connected);
            txt_firmware_info.setText(R.string.device_not_connected);
        }

        TextView txt_app_version = findViewById(R.id.txt_app_version);
        // Produces the label "V1.0.0(10)".
        txt_app_version.setText("V" + "1.0.0" + "(" + 10 + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
