/*
 * Static helpers for the robot control screen's popups and buttons. The show methods toggle a
 * popup below a button: callers pass their cached window, possibly null, and must keep the
 * returned one, since a new window is created only when none is passed. The dismiss methods close
 * an open popup and clear its button's selected state, while the select methods toggle one button
 * and clear its siblings. setMiddleNum turns a list index into its digit in a repeating 1 to 9
 * cycle.
 */
package com.privetec.weeemakeapp.scenes.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.privetec.weeemakeapp.databinding.ActivityWeeebotIndexBinding;
import com.privetec.weeemakeapp.scenes.view.LightPopWindow;
import com.privetec.weeemakeapp.scenes.view.ModeSelectorPopupWindow;
import com.privetec.weeemakeapp.scenes.view.ObstaclePopupWindow;
import com.privetec.weeemakeapp.scenes.view.VoicePopwindow;

/**
 * UI controller
 */
public class UIController {

    //关闭照明
    static public void lightPopWindowDismiss(PopupWindow weeebotPopwindow, View layWeeebotLightbulb){
        // Nothing happens when the popup is absent or already closed, so the button's selected
        // state is left as it is.
        if(weeebotPopwindow != null && weeebotPopwindow.isShowing()){
            weeebotPopwindow.dismiss();
            layWeeebotLightbulb.setSelected(false);
        }
    }

    //关闭声音
    static  public void voicePopwindowDismiss(PopupWindow voicePopwindow,View layWeeebotVoice){
        if(voicePopwindow != null && voicePopwindow.isShowing()){
            voicePopwindow.dismiss();
            layWeeebotVoice.setSelected(false);
        }
    }

    //关闭测障
    static public void cezhangPopwindowDismiss(PopupWindow cezhangPopwindow,View layWeeebotCezhang){
        if(cezhangPopwindow != null && cezhangPopwindow.isShowing()){
            cezhangPopwindow.dismiss();
            layWeeebotCezhang.setSelected(false);
        }
    }

    //点击后其他按钮不被选中
    static public void selectButton(View layWeeebotHoliday, View layWeeebotLightbulb, View layWeeebotVoice, View layWeeebotChart, View layWeeebotCezhang){
        // The first view toggles from its own state, and the other four are cleared whatever their
        // state, so at most the first stays selected.
        layWeeebotHoliday.setSelected(!layWeeebotHoliday.isSelected());
        layWeeebotLightbulb.setSelected(false);
        layWeeebotVoice.setSelected(false);
        layWeeebotChart.setSelected(false);
        layWeeebotCezhang.setSelected(false);
    }

    //点击后其他按钮不被选中
    static public void selectMusicButton(View layWeeebotOctopus,View layWeeebotOceanChildren,View layWeeebotBlueSky,View layWeeebotSilverLinedClouds){
        // Same pattern for the music buttons: the first view toggles and the other three are
        // cleared.
        layWeeebotOctopus.setSelected(!layWeeebotOctopus.isSelected());
        layWeeebotOceanChildren.setSelected(false);
        layWeeebotBlueSky.setSelected(false);
        layWeeebotSilverLinedClouds.setSelected(false);
    }

    //显示弹窗
    static public LightPopWindow showWeeebotPopwindow(Context context, LightPopWindow weeebotPopwindow, View button){
        // Size and transparent background are set only on creation; a window passed in keeps
        // whatever it already has.
        if(weeebotPopwindow == null){
            weeebotPopwindow = new LightPopWindow(context);
            weeebotPopwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            weeebotPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            weeebotPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A second call with the same window closes it, so one button both opens and closes the
        // popup.
        if(!weeebotPopwindow.isShowing()){
            weeebotPopwindow.showAtBottom(button);
        }else {
            weeebotPopwindow.dismiss();
        }
        return weeebotPopwindow;
    }

    static public VoicePopwindow showVoicePopwindow(Context context, VoicePopwindow voicePopwindow, View button){
        if(voicePopwindow == null){
            voicePopwindow = new VoicePopwindow(context);
            voicePopwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            voicePopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            voicePopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if(!voicePopwindow.isShowing()){
            voicePopwindow.showAtBottom(button);
        }else {
            voicePopwindow.dismiss();
        }
        return voicePopwindow;
    }

    static public ObstaclePopupWindow showCezhangPopwindow(Context context, int model, ObstaclePopupWindow cezhangPopwindow, View button){
        if(cezhangPopwindow == null){
            // model is used only when the window is created; a later call with an existing window
            // ignores a different model.
            cezhangPopwindow = new ObstaclePopupWindow(context,model);
            cezhangPopwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            cezhangPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            cezhangPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if(!cezhangPopwindow.isShowing()){
            cezhangPopwindow.showAtBottom(button);
        }else {
            cezhangPopwindow.dismiss();
        }
        return cezhangPopwindow;
    }

    static public ModeSelectorPopupWindow showModeSelectorPopwindow(Context context, View btnModeSelector){
        // The window comes from getInstance rather than from a parameter, so the caller need not
        // keep it.
        ModeSelectorPopupWindow modeSelectorPopupWindow = ModeSelectorPopupWindow.getInstance(context);
        if (!modeSelectorPopupWindow.isShowing()) {
            modeSelectorPopupWindow.showAtLocation(btnModeSelector, Gravity.NO_GRAVITY, 0, 0);
            // The selector button is hidden while the popup is open and shown again by the dismiss
            // listener below, which is attached on every call after the show or dismiss step.
            btnModeSelector.setVisibility(View.GONE);
        } else {
            modeSelectorPopupWindow.dismiss();
        }

        modeSelectorPopupWindow.setOnDismissListener(()->{
            btnModeSelector.setVisibility(View.VISIBLE);
        });
        return modeSelectorPopupWindow;
    }

    static public void setButtonClickedStyle(ActivityWeeebotIndexBinding binding){
        // Parsed once per call and applied to the eight gray views plus btnUp and btnDown; the
        // five blue views get the second color.
        int grayColor = Color.parseColor("#A5A5A5");
        binding.grayScaleImageView1.setColor(grayColor);
        binding.grayScaleImageView2.setColor(grayColor);
        binding.grayScaleImageView3.setColor(grayColor);
        binding.grayScaleImageView4.setColor(grayColor);
        binding.grayScaleImageView5.setColor(grayColor);
        binding.grayScaleImageView6.setColor(grayColor);
        binding.grayScaleImageView7.setColor(grayColor);
        binding.grayScaleImageView8.setColor(grayColor);

        int blueColor = Color.parseColor("#3A3682");
        binding.grayScaleImageViewBlue1.setColor(blueColor);
        binding.grayScaleImageViewBlue2.setColor(blueColor);
        binding.grayScaleImageViewBlue3.setColor(blueColor);
        binding.grayScaleImageViewBlue4.setColor(blueColor);
        binding.grayScaleImageViewBlue5.setColor(blueColor);

        binding.btnUp.setColor(grayColor);
        binding.btnDown.setColor(grayColor);

    }
    static public String setMiddleNum(int i){
        String res = null; //return a value in case there is no valid number within a range.
            // Checks i-1 through i-9 for divisibility by 9: i=10 matches at i-1 and gives "1", and
            // i=18 matches only at i-9 and gives "9". Java's % keeps the sign of i, but only zero
            // is tested, so negative values still match: -1 gives "8".
            if((i - 1)%9 == 0){
                res = "1";
            }else if((i - 2)%9 == 0){
                res = "2";
            }else if((i - 3)%9 == 0){
                res = "3";
            }else if((i - 4)%9 == 0){
                res = "4";
            }else if((i - 5)%9 == 0){
                res = "5";
            }else if((i - 6)%9 == 0){
                res = "6";
            }else if((i - 7)%9 == 0){
                res = "7";
            }else if((i - 8)%9 == 0){
                res = "8";
            }else if((i - 9)%9 == 0){
                res = "9";
        }
        // The nine tested values are consecutive, so one of them is a multiple of 9 and null is
        // not returned unless a subtraction overflows near the bottom of the int range.
        return res;
    }




}
