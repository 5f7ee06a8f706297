/*
 * One cell of the robot grid, showing a robot's image and name and opening that robot's screen
 * when its image is tapped. The click stream is created once in the constructor, while set
 * replaces robot on every bind, so each tap acts on the robot currently shown in the recycled
 * cell.
 */
package com.privetec.weeemakeapp.scenes.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.common.MyOnSubscribe;
import com.privetec.weeemakeapp.scenes.main.sixinone.SixInOneActivity;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.Robot;
import com.privetec.weeemakeapp.services.weee.model.WeeeSixInOne;
import com.privetec.weeemakeapp.utils.CommonUtils;
import com.privetec.weeemakeapp.utils.ContextUtil;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class RobotHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;
    private TextView textView;
    /**
     * Replaced on each bind; the click handler reads it when a tap happens.
     */
    private Robot robot;

    public RobotHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageView);
        textView = itemView.findViewById(R.id.textView);
        RxAndroidClick();
    }

    public void set(int imageId, String name, Robot model) {
        imageView.setImageResource(imageId);
        textView.setText(name);
        robot = model;
    }

    private void RxAndroidClick(){
        Observable.create(new MyOnSubscribe(imageView))
                .throttleFirst(1, TimeUnit.SECONDS) //只响应1秒内的第一次点击
                .subscribe(view -> {
                    System.out.println("我在call方法中,我被点击了,有反应了");
                    // A six-in-one robot opens its own selection screen without becoming the
                    // selected robot.
                    if(robot instanceof WeeeSixInOne){
                        ContextUtil.startActivity(view.getContext(),SixInOneActivity.class);
                    }else {
                        // Other robots go through autoDisconnect first. A suit is not stored as
                        // Weee.selectedRobot, so the control screen starts with whatever robot was
                        // selected before.
                        CommonUtils.autoDisconnect(robot);
                        if (!robot.getIsSuit()) {
                            Weee.selectedRobot = robot;
                        }
                        ContextUtil.startControlActivity(null);
                    }
                });
    }
}
