/*
 * Drives the main control screen's click wiring and visibility from five variables through a
 * six-bit dirty mask. Each setter stores its value, sets its own bit and requests a rebind.
 * executeBindings copies and clears the mask under the lock and recomputes only the visibilities
 * whose inputs are dirty. It then applies listeners and visibilities in groups keyed to the same
 * bits. The constructor maps 50 slots and clears the tags of the tagged views. It then calls
 * invalidateAll, so the first pass applies every group.
 */
package com.privetec.weeemakeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privetec.weeemakeapp.BR;
import com.privetec.weeemakeapp.R;

/**
 * onClick goes to the song, mode-select, light, buzzer, obstacle and start buttons (slots 1 to 9).
 * controlType shows one mode's controls: 1 manual (slot 10), 2 obstacle and 3 line follow (the
 * start button), 4 music (slot 11), 5 voice (slot 12), 6 code (slot 13). The upload button (slot
 * 14) shows for a signed-in course user (userType not 0), the LED face button (slot 15) for the
 * robots with an LED matrix (robotType 1 and 4). showSelector is kept but shows nothing.
 */
public class ActivityWeeebotIndexBindingImpl extends ActivityWeeebotIndexBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views reached only by id take slots 16 to 49, after the root (0) and the fifteen
        // expression-bound views (1 to 15). These 34 entries bring the array length to 50.
        sViewsWithIds.put(R.id.btn_back, 16);
        sViewsWithIds.put(R.id.btn_bluetooth, 17);
        sViewsWithIds.put(R.id.btn_del, 18);
        sViewsWithIds.put(R.id.btn_down, 19);
        sViewsWithIds.put(R.id.btn_home, 20);
        sViewsWithIds.put(R.id.btn_open, 21);
        sViewsWithIds.put(R.id.btn_question, 22);
        sViewsWithIds.put(R.id.btn_save, 23);
        sViewsWithIds.put(R.id.btn_speech, 24);
        sViewsWithIds.put(R.id.btn_up, 25);
        sViewsWithIds.put(R.id.gear_view, 26);
        sViewsWithIds.put(R.id.grayScaleImageView_1, 27);
        sViewsWithIds.put(R.id.grayScaleImageView_2, 28);
        sViewsWithIds.put(R.id.grayScaleImageView_3, 29);
        sViewsWithIds.put(R.id.grayScaleImageView_4, 30);
        sViewsWithIds.put(R.id.grayScaleImageView_5, 31);
        sViewsWithIds.put(R.id.grayScaleImageView_6, 32);
        sViewsWithIds.put(R.id.grayScaleImageView_7, 33);
        sViewsWithIds.put(R.id.grayScaleImageView_8, 34);
        sViewsWithIds.put(R.id.grayScaleImageView_blue_1, 35);
        sViewsWithIds.put(R.id.grayScaleImageView_blue_2, 36);
        sViewsWithIds.put(R.id.grayScaleImageView_blue_3, 37);
        sViewsWithIds.put(R.id.grayScaleImageView_blue_4, 38);
        sViewsWithIds.put(R.id.grayScaleImageView_blue_5, 39);
        sViewsWithIds.put(R.id.img_title, 40);
        sViewsWithIds.put(R.id.lay_connected, 41);
        sViewsWithIds.put(R.id.lay_weeebot_light, 42);
        sViewsWithIds.put(R.id.layout_main_menu, 43);
        sViewsWithIds.put(R.id.main_layout, 44);
        sViewsWithIds.put(R.id.rocker_view_left, 45);
        sViewsWithIds.put(R.id.title, 46);
        sViewsWithIds.put(R.id.tv_title, 47);
        sViewsWithIds.put(R.id.tv_value, 48);
        sViewsWithIds.put(R.id.web_view, 49);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    @NonNull
    private final android.widget.FrameLayout mboundView13;

    public ActivityWeeebotIndexBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    private ActivityWeeebotIndexBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the superclass constructor's parameters exactly; a wrong
        // slot would cast an unexpected view, either throwing ClassCastException or wiring another
        // view of the same type.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[9]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[25]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.FrameLayout) bindings[12]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[26]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[27]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[28]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[29]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[30]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[31]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[32]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[33]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[34]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[35]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[36]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[37]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[38]
            , (com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView) bindings[39]
            , (android.widget.Button) bindings[40]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[42]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (com.privetec.weeemakeapp.scenes.view.RockerView) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (com.privetec.weeemakeapp.services.jsbridge.WVJBWebView) bindings[49]
            );
        // These views were found through their tags by mapBindings, and their tags are cleared
        // once the fields hold them. setRootTag then links the root view to this binding.
        this.btnSelect.setTag(null);
        this.btnStart.setTag(null);
        this.btnUpload.setTag(null);
        this.btnVoice.setTag(null);
        this.dlLayoutMain.setTag(null);
        this.layWeeebotCezhang.setTag(null);
        this.layWeeebotLightbulb.setTag(null);
        this.layWeeebotSmile.setTag(null);
        this.layWeeebotVoice.setTag(null);
        this.musicBirthday.setTag(null);
        this.musicStar.setTag(null);
        this.musicSuperMario.setTag(null);
        this.musicTiger.setTag(null);
        // These three views are not exposed on the base class, so this class holds them directly
        // by slot.
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.FrameLayout) bindings[13];
        this.mboundView13.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the all-dirty bit, and every group mask (0x21, 0x22, 0x24, 0x28)
                // contains it, so one call reapplies all listeners and visibilities.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for ids this layout does not declare, e.g. BR.connectText.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.onClick == variableId) {
            setOnClick((android.view.View.OnClickListener) variable);
        }
        else if (BR.userType == variableId) {
            // Casting Object to int unboxes through Integer, so this variable must be passed as an
            // Integer; the same holds for controlType and robotType.
            setUserType((int) variable);
        }
        else if (BR.controlType == variableId) {
            setControlType((int) variable);
        }
        else if (BR.robotType == variableId) {
            setRobotType((int) variable);
        }
        else if (BR.showSelector == variableId) {
            setShowSelector((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOnClick(@Nullable android.view.View.OnClickListener OnClick) {
        this.mOnClick = OnClick;
        synchronized(this) {
            // Bits accumulate until executeBindings zeroes the mask, so setting several variables
            // before the pending pass gives one pass that covers all of them.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onClick);
        super.requestRebind();
    }
    public void setUserType(int UserType) {
        this.mUserType = UserType;
        synchronized(this) {
            // Bit 0x2 feeds only the upload button group (mask 0x22).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.userType);
        super.requestRebind();
    }
    public void setControlType(int ControlType) {
        this.mControlType = ControlType;
        synchronized(this) {
            // Bit 0x4 feeds the five controlType visibilities (mask 0x24).
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.controlType);
        super.requestRebind();
    }
    public void setRobotType(int RobotType) {
        this.mRobotType = RobotType;
        synchronized(this) {
            // Bit 0x8 feeds only the LED face button group (mask 0x28).
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.robotType);
        super.requestRebind();
    }
    public void setShowSelector(@Nullable java.lang.Boolean ShowSelector) {
        this.mShowSelector = ShowSelector;
        synchronized(this) {
            // Bit 0x10 is in none of the masks tested in executeBindings, so this setter only
            // schedules a pass that skips every group.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.showSelector);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask under the lock lets a setter that runs during this pass set
        // its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals, so every view in this pass gets the same value
        // even if a setter runs meanwhile.
        android.view.View.OnClickListener onClick = mOnClick;
        int userType = mUserType;
        int controlType = mControlType;
        int robotType = mRobotType;
        // These defaults of 0 equal View.VISIBLE, but each value is applied only under the same
        // mask that computed it, so a default never reaches a view.
        int controlTypeManualVisibility = 0;
        int controlTypeStartVisibility = 0;
        int controlTypeMusicVisibility = 0;
        int controlTypeVoiceVisibility = 0;
        int controlTypeCodeVisibility = 0;
        int userTypeVisibility = 0;
        int robotTypeVisibility = 0;

        // Worked case: controlType 3 makes the start button VISIBLE and the manual, music, voice
        // and code parts GONE. A value outside 1 to 6, such as 0, hides all five.
        if ((dirtyFlags & 0x24L) != 0) {

                // read controlType == 1 ... controlType == 6
                controlTypeManualVisibility = ((controlType) == (1)) ? android.view.View.VISIBLE : android.view.View.GONE;
                controlTypeStartVisibility = ((controlType) == (2) || (controlType) == (3)) ? android.view.View.VISIBLE : android.view.View.GONE;
                controlTypeMusicVisibility = ((controlType) == (4)) ? android.view.View.VISIBLE : android.view.View.GONE;
                controlTypeVoiceVisibility = ((controlType) == (5)) ? android.view.View.VISIBLE : android.view.View.GONE;
                controlTypeCodeVisibility = ((controlType) == (6)) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // userType 0 hides the upload button; any other value, negatives included, shows it.
        if ((dirtyFlags & 0x22L) != 0) {

                // read userType != 0
                userTypeVisibility = ((userType) != (0)) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Only robotType 1 and 4 show the LED face button; a robotType of 2, 3 or any other value
        // hides it.
        if ((dirtyFlags & 0x28L) != 0) {

                // read robotType == 1 || robotType == 4
                robotTypeVisibility = ((robotType) == (1) || (robotType) == (4)) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // 0x21 is onClick (0x1) or all-dirty (0x20). A null listener removes click handling from
        // all nine views at once.
        if ((dirtyFlags & 0x21L) != 0) {

            this.btnSelect.setOnClickListener(onClick);
            this.btnStart.setOnClickListener(onClick);
            this.layWeeebotCezhang.setOnClickListener(onClick);
            this.layWeeebotLightbulb.setOnClickListener(onClick);
            this.layWeeebotVoice.setOnClickListener(onClick);
            this.musicBirthday.setOnClickListener(onClick);
            this.musicStar.setOnClickListener(onClick);
            this.musicSuperMario.setOnClickListener(onClick);
            this.musicTiger.setOnClickListener(onClick);
        }
        // btnStart gets its listener and its visibility in separate groups, so a controlType
        // change leaves its listener untouched.
        if ((dirtyFlags & 0x24L) != 0) {

            this.btnStart.setVisibility(controlTypeStartVisibility);
            this.btnVoice.setVisibility(controlTypeVoiceVisibility);
            this.mboundView10.setVisibility(controlTypeManualVisibility);
            this.mboundView11.setVisibility(controlTypeMusicVisibility);
            this.mboundView13.setVisibility(controlTypeCodeVisibility);
        }
        // Applied under 0x22, the same test that computed userTypeVisibility above.
        if ((dirtyFlags & 0x22L) != 0) {

            this.btnUpload.setVisibility(userTypeVisibility);
        }
        // Applied under 0x28, the same test that computed robotTypeVisibility above.
        if ((dirtyFlags & 0x28L) != 0) {

            this.layWeeebotSmile.setVisibility(robotTypeVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onClick
        flag 1 (0x2L): userType
        flag 2 (0x4L): controlType
        flag 3 (0x8L): robotType
        flag 4 (0x10L): showSelector
        flag 5 (0x20L): null
    flag mapping end*/
}
