/*
 * Runs a popup of four tinted image views, each of which starts the buzzer command with the
 * matching number. The constructor inflates the layout, tints the four views, makes the popup
 * their click listener and configures the window. showAtBottom places the popup and reloads the
 * four images each time it is shown. Each command object is created once per popup and reused for
 * every tap. Before executing the command for the tapped view, onClick calls cancel on all four
 * commands.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView;
import com.privetec.weeemakeapp.services.weee.queue.Buzzer1Command;
import com.privetec.weeemakeapp.services.weee.queue.Buzzer2Command;
import com.privetec.weeemakeapp.services.weee.queue.Buzzer3Command;
import com.privetec.weeemakeapp.services.weee.queue.Buzzer4Command;

public class VoicePopwindow  extends PopupWindow implements View.OnClickListener{

    private Context context;
    private GrayScaleImageView grayScaleImageView_1;
    private GrayScaleImageView grayScaleImageView_2;
    private GrayScaleImageView grayScaleImageView_3;
    private GrayScaleImageView grayScaleImageView_4;

    /**
     * One instance of each command per popup, so cancelAll can reach a command started by an
     * earlier tap.
     */
    private Buzzer1Command buzzer1Command = new Buzzer1Command();
    private Buzzer2Command buzzer2Command = new Buzzer2Command();
    private Buzzer3Command buzzer3Command = new Buzzer3Command();
    private Buzzer4Command buzzer4Command = new Buzzer4Command();

    public VoicePopwindow(Context cont){
        super(cont);
        this.context = cont;
        this.initalize();
    }

    private void initalize() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_popwindow_voice, null);
        this.grayScaleImageView_1 = (GrayScaleImageView) view.findViewById(R.id.grayScaleImageView_1);
        this.grayScaleImageView_2 = (GrayScaleImageView) view.findViewById(R.id.grayScaleImageView_2);
        this.grayScaleImageView_3 = (GrayScaleImageView) view.findViewById(R.id.grayScaleImageView_3);
        this.grayScaleImageView_4 = (GrayScaleImageView) view.findViewById(R.id.grayScaleImageView_4);
        // All four views get the same ARGB tint.
        this.grayScaleImageView_1.setColor(0xFFA5A5A5);
        this.grayScaleImageView_2.setColor(0xFFA5A5A5);
        this.grayScaleImageView_3.setColor(0xFFA5A5A5);
        this.grayScaleImageView_4.setColor(0xFFA5A5A5);
        this.grayScaleImageView_1.setmClickListener(this);
        this.grayScaleImageView_2.setmClickListener(this);
        this.grayScaleImageView_3.setmClickListener(this);
        this.grayScaleImageView_4.setmClickListener(this);
        setContentView(view);
        initWindow();
    }

    /**
     * Initialization Setup
     */
    private void initWindow() {
        // Because the popup is neither focusable nor closed by outside touches, the screen behind
        // it stays usable and the popup stays up until something calls dismiss.
        setFocusable(false);
        setOutsideTouchable(false);
        // Applies the focus and outside-touch settings above to the window.
        update();
    }

    public void showAtBottom(View anchor) {
        // The anchor only supplies the window to attach to; placement comes from Gravity.RIGHT
        // with x offset 340 and y offset 87 pixels, so the popup is not placed relative to the
        // anchor itself.
        showAtLocation(anchor, Gravity.RIGHT, 340, 87);
        // The drawables are set again on every show, after the window is placed.
        this.grayScaleImageView_1.setImageDrawable(context.getResources().getDrawable(R.drawable.voice_bg_1));
        this.grayScaleImageView_2.setImageDrawable(context.getResources().getDrawable(R.drawable.voice_bg_2));
        this.grayScaleImageView_3.setImageDrawable(context.getResources().getDrawable(R.drawable.voice_bg_3));
        this.grayScaleImageView_4.setImageDrawable(context.getResources().getDrawable(R.drawable.voice_bg_4));
    }

    @Override
    public void onClick(View v) {
        // The cancel runs first, so even a click whose id matches none of the branches stops the
        // earlier commands.
        this.cancelAll();
        int i = v.getId();
        if (i == R.id.grayScaleImageView_1) {
            // Each command is executed with a null argument.
            buzzer1Command.execute(null);

        } else if (i == R.id.grayScaleImageView_2) {
            buzzer2Command.execute(null);

        } else if (i == R.id.grayScaleImageView_3) {
            buzzer3Command.execute(null);
        } else if (i == R.id.grayScaleImageView_4) {
            buzzer4Command.execute(null);
        }
    }

    /**
     * Cancels all four commands without checking which one, if any, is running.
     */
    private void cancelAll() {
        buzzer1Command.cancel();
        buzzer2Command.cancel();
        buzzer3Command.cancel();
        buzzer4Command.cancel();
    }

}
