/*
 * Drives six mode buttons that already sit inside a given layout. It looks them up, hides those
 * the selected robot does not offer, highlights the tapped one and reports its mode to an optional
 * listener. The constructor runs initialize before any listener can be set, so the initial state
 * is never reported. Visibility is computed only once, at construction, from Weee.selectedRobot.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeFourFeet;
import com.privetec.weeemakeapp.services.weee.model.WeeePenguin;
import com.privetec.weeemakeapp.services.weee.model.WeeeSmart;
import com.privetec.weeemakeapp.services.weee.model.WeeeTwelveInOne;
import com.privetec.weeemakeapp.services.weee.model.WeeeWalk;

public class ModeSelectorManueView implements View.OnClickListener{
    private Context context;
    private ModeType mType;
    private LinearLayout btn_manual;
    private LinearLayout btn_obstacle;
    private LinearLayout btn_lineFollow;
    private LinearLayout btn_music;
    private LinearLayout btn_voice;
    private LinearLayout btn_code;
    private ModeSelectorListener listener;

    private RelativeLayout layout_main;

    public ModeSelectorManueView(Context context, RelativeLayout layout_main){
        super();
        this.context = context;
        this.layout_main = layout_main;
        initialize();
    }

    public void setListener(ModeSelectorListener listener) {
        this.listener = listener;
    }

    private void initialize(){
        btn_manual = layout_main.findViewById(R.id.btn_manual);
        btn_obstacle = layout_main.findViewById(R.id.btn_obstacle);
        btn_lineFollow = layout_main.findViewById(R.id.btn_lineFollow);
        btn_music = layout_main.findViewById(R.id.btn_music);
        btn_voice = layout_main.findViewById(R.id.btn_voice);
        btn_code = layout_main.findViewById(R.id.btn_code);
        // mType is still null here, so selectedUi gives every button the normal colour.
        selectedUi(mType);
        showUi();

        btn_manual.setOnClickListener(this);
        btn_obstacle.setOnClickListener(this);
        btn_lineFollow.setOnClickListener(this);
        btn_music.setOnClickListener(this);
        btn_voice.setOnClickListener(this);
        btn_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click from a view without one of these ids keeps the previous mType. selectedUi and
        // the listener still run with that value, which is null before the first real pick.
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
        // The listener is optional. Without one, a tap only changes the highlight.
        if(listener!=null){
            listener.onSelectMode(mType);
        }
    }

    private void selectedUi(ModeType type){
        // Colours are looked up from the context on every call. Only the button whose mode equals
        // type gets the selected colour, and a null type matches none.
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
     * With no robot selected, the layout's own visibility is left as it is. Code stays visible for
     * every robot. Smart and TwelveInOne show only Code, Walk and Penguin hide Obstacle and Line
     * follow, and FourFeet hides only Line follow.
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

    /**
     * True for the two robot models that are offered only the Code mode.
     */
    private boolean isOnlyCode(){
        return (Weee.selectedRobot instanceof WeeeSmart) || (Weee.selectedRobot instanceof WeeeTwelveInOne);
    }
}
