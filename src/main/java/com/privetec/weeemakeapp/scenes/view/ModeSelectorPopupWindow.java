/*
 * Shows the same six mode buttons as a focusable popup built from its own layout. It is kept as
 * one shared instance that getInstance creates on first use. Tapping a button highlights it and
 * passes the mode to the optional listener. Because the instance and its mType outlive each
 * dismissal, the last pick is still highlighted when the popup is shown again. Button visibility
 * follows Weee.selectedRobot and is recomputed on every getInstance call, so a robot change
 * appears the next time the popup is fetched.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeFourFeet;
import com.privetec.weeemakeapp.services.weee.model.WeeePenguin;
import com.privetec.weeemakeapp.services.weee.model.WeeeSmart;
import com.privetec.weeemakeapp.services.weee.model.WeeeTwelveInOne;
import com.privetec.weeemakeapp.services.weee.model.WeeeWalk;

public class ModeSelectorPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Shared instance assigned only in getInstance. The public constructor builds a separate
     * window and leaves this field untouched.
     */
    private static ModeSelectorPopupWindow modeSelectorPopupWindow;
    /**
     * Static so that getInstance can replace it before building. initialize reads it to inflate
     * the views, and selectedUi reads it for colours.
     */
    private static Context context;
    private ModeType mType;
    private LinearLayout btn_manual;
    private LinearLayout btn_obstacle;
    private LinearLayout btn_lineFollow;
    private LinearLayout btn_music;
    private LinearLayout btn_voice;
    private LinearLayout btn_code;
    private ModeSelectorListener listener;

    public ModeSelectorPopupWindow(Context context) {
        super(context);
        ModeSelectorPopupWindow.context = context;
        initialize();
    }

    /**
     * Only the first call builds the window. Later calls replace the static context, which
     * selectedUi then uses for colours, but the views stay inflated from the first context.
     * Each call recomputes their visibility for the selected robot.
     */
    public static ModeSelectorPopupWindow getInstance(Context mContext) {
        context = mContext;
        if (modeSelectorPopupWindow == null) {
            // The constructor has already run initialize, so the sizes below override the screen
            // height set there. The window ends up matching the parent's height and only as wide
            // as its content.
            modeSelectorPopupWindow = new ModeSelectorPopupWindow(context);
            modeSelectorPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            modeSelectorPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            modeSelectorPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        modeSelectorPopupWindow.showUi();
        return modeSelectorPopupWindow;
    }

    public void setListener(ModeSelectorListener listener) {
        this.listener = listener;
    }

    private void initialize(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_popwindow_drive,null);
        btn_manual = view.findViewById(R.id.btn_manual);
        btn_obstacle = view.findViewById(R.id.btn_obstacle);
        btn_lineFollow = view.findViewById(R.id.btn_lineFollow);
        btn_music = view.findViewById(R.id.btn_music);
        btn_voice = view.findViewById(R.id.btn_voice);
        btn_code = view.findViewById(R.id.btn_code);

        this.setContentView(view);
        // Sets the height to the display height in pixels. getInstance replaces this with
        // MATCH_PARENT right after construction.
        this.setHeight(Math.round(context.getResources().getDisplayMetrics().heightPixels));
        this.setBackgroundDrawable(new ColorDrawable(0));
        initWindow();
        // mType is null on first build, so no button starts highlighted.
        selectedUi(mType);
        showUi();
        btn_manual.setOnClickListener(this);
        btn_obstacle.setOnClickListener(this);
        btn_lineFollow.setOnClickListener(this);
        btn_music.setOnClickListener(this);
        btn_voice.setOnClickListener(this);
        btn_code.setOnClickListener(this);
    }

    private void initWindow(){
        // Focusable and outside-touchable, unlike the light and obstacle panels, so a tap outside
        // or the back key can close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
    }

    @Override
    public void onClick(View view) {
        // Unmatched ids keep the previous mType, and the highlight and listener still run with it.
        if(view.getId() == R.id.btn_manual){
            mType = ModeType.manual;
        }else if(view.getId() == R.id.btn_obstacle){
            mType = ModeType.obstacle;
        }else if(view.getId() == R.id.btn_lineFollow){
            mType = ModeType.lineFollow;
        }else if(view.getId() == R.id.btn_music){
            mType = ModeType.music;
        }else if(view.getId() == R.id.btn_voice){
            mType = ModeType.voice;
        }else if(view.getId() == R.id.btn_code){
            mType = ModeType.code;
        }

        selectedUi(mType);
        if(listener!=null){
            listener.onSelectMode(mType);
        }
    }

    private void selectedUi(ModeType type){
        int selectedColor = context.getResources().getColor(R.color.color_1A1A4E);
        int normalColor = context.getResources().getColor(R.color.transparent);
        btn_manual.setBackgroundColor(type == ModeType.manual?selectedColor:normalColor);
        btn_obstacle.setBackgroundColor(type == ModeType.obstacle?selectedColor:normalColor);
        btn_lineFollow.setBackgroundColor(type == ModeType.lineFollow?selectedColor:normalColor);
        btn_music.setBackgroundColor(type == ModeType.music?selectedColor:normalColor);
        btn_voice.setBackgroundColor(type == ModeType.voice?selectedColor:normalColor);
        btn_code.setBackgroundColor(type == ModeType.code?selectedColor:normalColor);
    }

    /**
     * Uses the same visibility rules as the view-based selector. With no robot selected, the
     * layout's defaults or the previous state remain.
     */
    private void showUi(){
        if(Weee.selectedRobot == null){return;}
        btn_code.setVisibility(View.VISIBLE);
        btn_manual.setVisibility(isOnlyCode()?View.GONE:View.VISIBLE);
        btn_obstacle.setVisibility((Weee.selectedRobot instanceof WeeeWalk) ||
                (Weee.selectedRobot instanceof WeeePenguin) || isOnlyCode() ?View.GONE:View.VISIBLE);
        btn_lineFollow.setVisibility((Weee.selectedRobot instanceof WeeeFourFeet)||
                (Weee.selectedRobot instanceof WeeeWalk) ||
                (Weee.selectedRobot instanceof WeeePenguin) ||
                isOnlyCode()?View.GONE:View.VISIBLE);
        btn_music.setVisibility(isOnlyCode()?View.GONE:View.VISIBLE);
        btn_voice.setVisibility(isOnlyCode()?View.GONE:View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        update();
    }

    /**
     * Identifies the robots for which only the Code button is shown.
     */
    private boolean isOnlyCode(){
        return (Weee.selectedRobot instanceof WeeeSmart) || (Weee.selectedRobot instanceof WeeeTwelveInOne);
    }
}
