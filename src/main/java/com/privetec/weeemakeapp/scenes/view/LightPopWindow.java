/*
 * Shows a non-focusable panel for setting a robot light's colour, either from preset swatches or
 * from three channel sliders, and for making the light blink with a fourth slider. Every change
 * goes through set, which stores the channels in curR, curG and curB and shows them as text. set
 * then either sends one RGB command over Bluetooth or leaves the blink loop to send them. The
 * blink loop is a Handler runnable that alternates the stored colour with black and reschedules
 * itself while isRunning holds. stopBlink clears that flag and the posted callback, and dismiss
 * calls stopBlink.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.weee.RGBCommand;

public class LightPopWindow extends PopupWindow implements View.OnClickListener , SeekBar.OnSeekBarChangeListener{
    private Context context;
    public LightPopWindow(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * The blink loop is stopped, so the light is not left cycling after the popup closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        stopBlink();
    }

    private SeekBar seekbar1,seekbar2,seekbar3,seekbar4;
    private ImageView btn_black,btn_white,btn_green,btn_dark_green,btn_blue,btn_dark_blue,btn_purple,btn_red,btn_yellow,btn_orange;
    private TextView txtR,txtG,txtB;
    /**
     * Inflates the layout, wires the ten swatches and four sliders to this object, then applies
     * black through set, which also sends a black RGB command at construction because blinking
     * starts off. The sliders are wired before set runs. This is harmless, because the setProgress
     * calls in set arrive as non-user changes and are ignored.
     */
    private void initialize(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_popwindow_weeebot,null);
        seekbar1 = (SeekBar)view.findViewById(R.id.seekbar_1);
        seekbar2 = (SeekBar)view.findViewById(R.id.seekbar_2);
        seekbar3 = (SeekBar)view.findViewById(R.id.seekbar_3);
        seekbar4 = (SeekBar)view.findViewById(R.id.seekbar_4);
        btn_black = (ImageView)view.findViewById(R.id.btn_black);
        btn_white = (ImageView)view.findViewById(R.id.btn_white);
        btn_green = (ImageView)view.findViewById(R.id.btn_green);
        btn_dark_green = (ImageView)view.findViewById(R.id.btn_dark_green);
        btn_blue = (ImageView)view.findViewById(R.id.btn_blue);
        btn_dark_blue = (ImageView)view.findViewById(R.id.btn_dark_blue);
        btn_purple = (ImageView)view.findViewById(R.id.btn_purple);
        btn_red = (ImageView)view.findViewById(R.id.btn_red);
        btn_yellow = (ImageView)view.findViewById(R.id.btn_yellow);
        btn_orange = (ImageView)view.findViewById(R.id.btn_orange);
        txtR = (TextView)view.findViewById(R.id.txt_r);
        txtG = (TextView)view.findViewById(R.id.txt_g);
        txtB = (TextView)view.findViewById(R.id.txt_b);
        btn_black.setOnClickListener(this);
        btn_white.setOnClickListener(this);
        btn_green.setOnClickListener(this);
        btn_dark_green.setOnClickListener(this);
        btn_blue.setOnClickListener(this);
        btn_dark_blue.setOnClickListener(this);
        btn_purple.setOnClickListener(this);
        btn_red.setOnClickListener(this);
        btn_yellow.setOnClickListener(this);
        btn_orange.setOnClickListener(this);

        this.setContentView(view);
        initWindow();

        seekbar1.setOnSeekBarChangeListener(this);
        seekbar2.setOnSeekBarChangeListener(this);
        seekbar3.setOnSeekBarChangeListener(this);
        seekbar4.setOnSeekBarChangeListener(this);

        set(0,0,0);
    }

    private void initWindow(){
        // Not focusable and not outside-touchable, so the screen behind keeps receiving input
        // while the panel is open, and outside touches do not close it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.update();
    }

    public void showAtBottom(View view) {
        // Placed at the right edge of the window that holds view, offset 340 px in x. The view
        // only identifies that window.
        this.showAtLocation(view, Gravity.RIGHT,340,0);
    }

    @Override
    public void onClick(View view) {
        // Each swatch applies a fixed RGB triple and moves the sliders to match. A click from any
        // other view changes nothing.
        if(view.getId() == R.id.btn_black){
            set(0,0,0);
        }else if(view.getId() == R.id.btn_white){
            set(255,255,255);
        }else if(view.getId() == R.id.btn_green){
            set(140,198,63);
        }else if(view.getId() == R.id.btn_dark_green){
            set(0,146,69);
        }else if(view.getId() == R.id.btn_blue){
            set(41,171,226);
        }else if(view.getId() == R.id.btn_dark_blue){
            set(0,113,188);
        }else if(view.getId() == R.id.btn_purple){
            set(102,45,145);
        }else if(view.getId() == R.id.btn_red){
            set(212,20,90);
        }else if(view.getId() == R.id.btn_yellow){
            set(251,176,59);
        }else if(view.getId() == R.id.btn_orange){
            set(241,90,36);
        }
    }

    private void set(int r,int g,int b){
        set(r,g,b,true);
    }

    /**
     * onProgressChanged passes false, because its slider already shows the value. Each setProgress
     * here fires onProgressChanged, which ignores changes not made by the user, so the exact
     * channel values are kept.
     */
    private void set(int r,int g,int b,Boolean needUpdateSeekBar){
        curR = r;
        curG = g;
        curB = b;
        txtR.setText(r+"");
        txtG.setText(g+"");
        txtB.setText(b+"");
        if(needUpdateSeekBar){
            // Each channel from 0 to 255 becomes a truncated percentage. For example, 140 gives
            // (int)54.9 = 54, and reading that slider back would give (int)137.7 = 137, not 140.
            seekbar1.setProgress((int)(r/255.0*100));
            seekbar2.setProgress((int)(g/255.0*100));
            seekbar3.setProgress((int)(b/255.0*100));
        }

        // While blinking, nothing is sent here. startBlink returns at once if the loop is already
        // running, and the next tick picks up the new curR, curG and curB.
        if(isBlinking){
            startBlink();
        }else{
            // In steady mode, the loop is halted first so that a pending tick cannot overwrite
            // this colour with black.
            stopBlink();

            RGBCommand rgbCommand = new RGBCommand(curR,curG,curB);
            SwiftBluetooth.getInstance().send(rgbCommand.data());
        }
    }

    /**
     * Changed only by the fourth slider: true for any nonzero rate, false for zero.
     */
    private Boolean isBlinking = false;
    private void startBlink(){
        // Keeps a second post of the runnable from starting two interleaved loops.
        if(isRunning){return;}
        isRunning = true;
        handler.post(runnable);
    }

    /**
     * Clears the flag and removes any callback already posted.
     */
    private void stopBlink(){
        isRunning = false;
        handler.removeCallbacks(runnable);
    }

    /**
     * Last progress value of the fourth slider. It sets the blink interval and is 0 when blinking
     * is off.
     */
    private int curRate;
    private int curR,curG,curB;
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if(!b){return;}
        // A percentage converts back to 0..255 with truncation: 50 gives (int)127.5 = 127. The
        // same r is used for whichever colour slider moved.
        int r = (int)(seekBar.getProgress()/100.0*255);
        if(seekBar == seekbar1){
            curR = r;
        }else if(seekBar == seekbar2){
            curG = r;
        }else if(seekBar == seekbar3){
            curB = r;
        }else if(seekBar == seekbar4){
            // Keeps the raw progress. The change still passes through set, which starts or stops
            // the loop according to isBlinking.
            curRate = seekBar.getProgress();
            if(curRate == 0){
                isBlinking = false;
            }else {
                isBlinking = true;
            }
        }
        // Pending Bluetooth sends are cleared before set queues a new one, so a fast drag does not
        // leave a backlog of older colours.
        SwiftBluetooth.getInstance().clearSendQueue();
        set(curR,curG,curB,false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Chooses which half of the blink the next tick sends: the stored colour when true, black when
     * false. It keeps its value across stop and start, so a restarted loop can begin with either
     * half.
     */
    private Boolean needLight = false;
    private Boolean isRunning = false;
    private final Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Ends a tick that runs after isRunning was cleared, without sending or rescheduling.
            if(!isRunning){
                return;
            }
            if(needLight){
                RGBCommand rgbCommand = new RGBCommand(curR,curG,curB);
                SwiftBluetooth.getInstance().send(rgbCommand.data());
            }else {
                RGBCommand rgbCommand = new RGBCommand(0,0,0);
                SwiftBluetooth.getInstance().send(rgbCommand.data());
            }

            needLight = !needLight;
            // A higher rate blinks faster. Rate 50 gives (100-50)*10 = 500 ms per half-cycle. Rate
            // 95 gives 50, which the floor raises to 100 ms.
            long delay = (100 - curRate)*10;
            if(delay<100){delay = 100;}
            handler.postDelayed(runnable,delay);
        }
    };
}
