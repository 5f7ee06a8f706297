/*
 * Sprint screen: the start button toggles between sending the SPRINT command and, when turned off,
 * the MANUAL command over SwiftBluetooth; back closes the screen.
 */
package com.privetec.weeemakeapp.scenes.control;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.databinding.ActivitySprintBinding;
import com.privetec.weeemakeapp.scenes.PriveTecActivity;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.weee.CommandCode;

/**
 * 冲刺
 */
public class SprintActivity extends PriveTecActivity implements View.OnClickListener {

    private ActivitySprintBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_sprint);
        // Robot type comes from the "BOT_TYPE" extra, defaults to 1, and is handed to the layout
        // binding.
        int robotType = getIntent().getIntExtra("BOT_TYPE", 1);
        binding.setRobotType(robotType);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_start) {
            // The selection state is the only record of whether sprint is on; it is flipped first
            // so the check below sends the command for the new state.
            binding.btnStart.setSelected(!binding.btnStart.isSelected());
            if (binding.btnStart.isSelected()) {
                SwiftBluetooth.getInstance().send(CommandCode.SPRINT.data());
            } else {
                SwiftBluetooth.getInstance().send(CommandCode.MANUAL.data());
            }
        } else if (id == R.id.btn_back) {
            finish();
        }
    }
}
