/*
 * Collects the views of a layout into a binding and shows or hides four LinearLayouts according to
 * the integer robotType. The public constructor has mapBindings fill a 7-slot array, and the
 * private constructor casts each slot to its view and calls invalidateAll to queue a first pass.
 * setRobotType, or setVariable with BR.robotType, stores the value and sets dirty bit 0x1.
 * executeBindings later takes and clears mDirtyFlags and applies the visibilities. The dirty flags
 * are shared between setter callers and the binding pass, so each read or write of them happens
 * under the object's lock.
 */
package com.privetec.weeemakeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privetec.weeemakeapp.BR;
import com.privetec.weeemakeapp.R;

public class ActivitySprintBindingImpl extends ActivitySprintBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that take part in no binding expression are still given slots here: the back and
        // start buttons get 5 and 6. Slots 0–4 hold the root and the four bound layouts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 5);
        sViewsWithIds.put(R.id.btn_start, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;

    public ActivitySprintBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the length of the bindings array, covering slots 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivitySprintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are watched, which is why onFieldChange can
        // return false. Slots 5 and 6 fill the base class's two ImageView fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Each bound view's tag is cleared once the view has been mapped into its slot.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Forces a first pass so visibilities are set even if robotType is never assigned. With
        // mRobotType still 0, every comparison is false and all four layouts end up GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, replacing any pending bits with 0x2. That bit
                // still passes the 0x3 test in executeBindings, so every view is refreshed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a change that executeBindings has not consumed yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for BR.robotType. The (int) cast unboxes the argument, so null or a
     * non-Integer object throws instead of returning false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.robotType == variableId) {
            setRobotType((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The value is stored before the dirty bit is set, so a pass that sees 0x1 reads the new
     * value. requestRebind then schedules executeBindings.
     */
    public void setRobotType(int RobotType) {
        this.mRobotType = RobotType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.robotType);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and zeroed in one locked step. A setter that runs during the pass
        // therefore leaves its bit for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int robotType = mRobotType;
        int mboundView1Visibility = 0;
        boolean robotTypeFanclub = false;
        boolean robotTypeLightbulb = false;
        boolean robotTypePatrol = false;
        boolean robotTypeCount = false;
        boolean robotTypeMine = false;
        boolean robotType7 = false;
        int robotTypeFanclubRobotTypeLightbulbJavaLangObjectNull2Visibility = 0;
        boolean robotTypeFanclubRobotTypeLightbulb = false;
        boolean mboundView1Shown = false;
        int robotTypePatrolRobotTypeCountJavaLangObjectInt3Visibility = 0;
        int robotTypeCountRobotTypeMine = 0;

        // The 0x3 mask is true when robotType changed (0x1) or a full invalidate is pending (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                    // read robotType == 2
                    robotTypeFanclub = (robotType) == (2);
                    // read robotType == 3
                    robotTypeLightbulb = (robotType) == (3);
                    // read robotType == 1
                    robotTypePatrol = (robotType) == (1);
                    // read robotType == 4
                    robotTypeCount = (robotType) == (4);
            // These branch bits are ORed only into the local copy and decide which later
            // comparisons run. For example, 0x10 (robotType is not 1) gates evaluating robotType
            // == 5.
            if((dirtyFlags & 0x3L) != 0) {
                if(robotTypeFanclub) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(robotTypeLightbulb) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(robotTypePatrol) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(robotTypeCount) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // mboundView2 is shown only when robotType is 2, whatever the long variable name
                // suggests.
                if (robotTypeFanclub) {
                    robotTypeFanclubRobotTypeLightbulbJavaLangObjectNull2Visibility = android.view.View.VISIBLE;
                } else {
                    robotTypeFanclubRobotTypeLightbulbJavaLangObjectNull2Visibility = android.view.View.GONE;
                }
                // mboundView3 is shown only when robotType is 3.
                if (robotTypeLightbulb) {
                    robotTypePatrolRobotTypeCountJavaLangObjectInt3Visibility = android.view.View.VISIBLE;
                } else {
                    robotTypePatrolRobotTypeCountJavaLangObjectInt3Visibility = android.view.View.GONE;
                }
                // mboundView4 is shown only when robotType is 4.
                if (robotTypeCount) {
                    robotTypeCountRobotTypeMine = android.view.View.VISIBLE;
                } else {
                    robotTypeCountRobotTypeMine = android.view.View.GONE;
                }
        }

        // robotType == 5 is evaluated only when robotType is not 1, because a value of 1 already
        // makes the OR below true.
        if ((0x10L & dirtyFlags) != 0) {



                    // read robotType == 5
                    robotTypeMine = (robotType) == (5);
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // read robotType == 1 || robotType == 5
                robotTypeFanclubRobotTypeLightbulb = (robotTypePatrol) ? true : robotTypeMine;
            if((dirtyFlags & 0x3L) != 0) {
                if(robotTypeFanclubRobotTypeLightbulb) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }

        // robotType == 7 is tested only when the value is neither 1 nor 5 (bit 0x40).
        if ((0x40L & dirtyFlags) != 0) {

                    // read robotType == 7
                    robotType7 = (robotType) == (7);
        }

        // For robotType 7: the value is not 1, so 0x10 is set and the 5-test is false. 0x40 is
        // then set, the 7-test is true, and mboundView1 becomes VISIBLE. For 5, the chain stops at
        // the second test, which is already true.
        if ((dirtyFlags & 0x3L) != 0) {

                // read robotType == 1 || robotType == 5 || robotType == 7
                mboundView1Shown = (robotTypeFanclubRobotTypeLightbulb) ? true : robotType7;
            if((dirtyFlags & 0x3L) != 0) {
                if(mboundView1Shown) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (mboundView1Shown) {
                            mboundView1Visibility = android.view.View.VISIBLE;
                    }
                    else {
                            mboundView1Visibility = android.view.View.GONE;
                    }
                }
        }
        // All four views are updated together, and only when bit 0x1 or 0x2 was pending.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView1.setVisibility(mboundView1Visibility);
            this.mboundView2.setVisibility(robotTypeFanclubRobotTypeLightbulbJavaLangObjectNull2Visibility);
            this.mboundView3.setVisibility(robotTypePatrolRobotTypeCountJavaLangObjectInt3Visibility);
            this.mboundView4.setVisibility(robotTypeCountRobotTypeMine);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): robotType
        flag 1 (0x2L): null
        flag 2 (0x4L): robotType == 4 is false
        flag 3 (0x8L): robotType == 4 is true
        flag 4 (0x10L): robotType == 1 is false
        flag 5 (0x20L): robotType == 1 is true
        flag 6 (0x40L): robotType == 1 || robotType == 5 is false
        flag 7 (0x80L): robotType == 1 || robotType == 5 is true
        flag 8 (0x100L): robotType == 2 is false
        flag 9 (0x200L): robotType == 2 is true
        flag 10 (0x400L): robotType == 3 is false
        flag 11 (0x800L): robotType == 3 is true
        flag 12 (0x1000L): robotType == 1 || robotType == 5 || robotType == 7 is false
        flag 13 (0x2000L): robotType == 1 || robotType == 5 || robotType == 7 is true
    flag mapping end*/
}
