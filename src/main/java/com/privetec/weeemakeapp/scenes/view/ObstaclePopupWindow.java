/*
 * Shows a non-focusable panel with the latest ultrasonic distance and a looping two-part
 * animation, and polls the sensor over Bluetooth every 100 ms while it is showing. Replies reach
 * onReceived from the caller. Each valid reading updates the label and is answered with a DOWN
 * command below 30 or a STOP command otherwise. The animation loop starts at construction, while
 * polling starts only in showAtBottom. dismiss removes the callbacks of both loops from the shared
 * Handler.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.weee.CommandCode;

public class ObstaclePopupWindow extends PopupWindow {
    private Context context;
    /**
     * Initial value shown in the label until the first parsed reply replaces it.
     */
    private int distance;
    public ObstaclePopupWindow(Context context,int distance) {
        super(context);
        this.context = context;
        this.distance = distance;
        initalize();
    }

    public void showAtBottom(View view) {
        showAtLocation(view, Gravity.RIGHT,340,70);
        // Posted after showAtLocation, so the first run sees isShowing as true and keeps
        // rescheduling.
        handler.post(sendRunnable);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacks(sendRunnable);
        handler.removeCallbacks(leftAnimationRunnable);
        handler.removeCallbacks(rightAnimationRunnable);
    }

    private void send(){
        SwiftBluetooth.getInstance().send(CommandCode.ULTRASONIC.data());
    }

    private final Handler handler = new Handler();
    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            send();
            // Polling stops on its own once the window is no longer showing.
            if(isShowing()){
                handler.postDelayed(sendRunnable, 100);
            }
        }
    };

    private ImageView animationLeft,animationRight;
    private AnimationDrawable animationDrawableLeft,animationDrawableRight;
    private TextView tvJuli;
    private void initalize() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_popwindow_cezhang, null);
        animationLeft = contentView.findViewById(R.id.animation_left);
        animationRight = contentView.findViewById(R.id.animation_right);
        tvJuli = contentView.findViewById(R.id.tv_juli);
        startAnimation();

        tvJuli.setText(distance+"");
        setContentView(contentView);
        initWindow();
    }

    /**
     * The left frames start at once and the right frames 500 ms later, then the left again after
     * another 500 ms. Each restart rewinds to frame 0, so the two halves alternate every 500 ms.
     */
    private void startAnimation() {
        animationLeft.setImageResource(R.drawable.cezhang_animation1);
        animationDrawableLeft = (AnimationDrawable) animationLeft.getDrawable();
        animationDrawableLeft.selectDrawable(0);
        animationDrawableLeft.start();
        handler.postDelayed(rightAnimationRunnable,500);
    }

    private Runnable leftAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            animationRight.setVisibility(View.GONE);
            animationLeft.setImageResource(R.drawable.cezhang_animation1);
            animationDrawableLeft = (AnimationDrawable) animationLeft.getDrawable();
            animationDrawableLeft.selectDrawable(0);
            animationDrawableLeft.start();
            handler.postDelayed(rightAnimationRunnable,500);
        }
    };

    private Runnable rightAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            animationRight.setVisibility(View.VISIBLE);
            animationRight.setImageResource(R.drawable.cezhang_animation2);
            animationDrawableRight = (AnimationDrawable) animationRight.getDrawable();
            animationDrawableRight.start();
            handler.postDelayed(leftAnimationRunnable,500);
        }
    };

    private void initWindow() {
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.update();
    }

    public void onReceived(byte[] data){
        // Decodes the bytes with the platform default charset. An empty reply is dropped.
        String value = new String(data);
        if(value.length() < 1){
            return;
        }
        // Skips replies that belong to other commands.
        if(!value.startsWith(CommandCode.ULTRASONIC.getCode())){
            return;
        }
        // After "US", CR LF and spaces are removed, the remainder must be a plain integer, or
        // the reply is ignored.
        value = value.replace("US","").replace("\r\n","").replace(" ","");
        int reading;
        try {
            // For example, a reply of "US 25" followed by CR LF reduces to "25" and reads as 25,
            // which sends DOWN. "US 40" sends STOP.
            reading = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return;
        }
        // Shows the cleaned text rather than the parsed number, so a sign or leading zeros appear
        // as received.
        tvJuli.setText(value);

        // Exactly 30 counts as clear and sends STOP.
        if(reading<30){
            SwiftBluetooth.getInstance().send(CommandCode.DOWN.data());
        }else {
            SwiftBluetooth.getInstance().send(CommandCode.STOP.data());
        }
    }
}
