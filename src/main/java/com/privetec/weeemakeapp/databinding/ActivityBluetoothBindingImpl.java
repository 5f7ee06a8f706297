/*
 * Keeps the two variables in step with the views through a dirty-flag bitmask. Each setter stores
 * its value, sets its bit, notifies listeners and requests a rebind. executeBindings then takes
 * and clears the mask under the lock and updates only the views whose input changed. The
 * constructor fetches eight views by slot, clears the tags used to find them and calls
 * invalidateAll so the first pass writes everything.
 */
package com.privetec.weeemakeapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privetec.weeemakeapp.BR;
import com.privetec.weeemakeapp.R;

/**
 * onClick goes to the back, question, search and disconnect buttons (slots 1, 2, 4, 5);
 * connectText is the text of the status line (slot 3).
 */
public class ActivityBluetoothBindingImpl extends ActivityBluetoothBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached only by id take the slots after the tagged ones (0 to 5), here 6 and 7, so
        // the array has 8 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ble_close_animation, 6);
        sViewsWithIds.put(R.id.img_state, 7);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView3;

    public ActivityBluetoothBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityBluetoothBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must match the superclass constructor's parameters: slot 6 is
        // bleCloseAnimation, 1 is btnBack and 0 is the root layout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.btnBack.setTag(null);
        this.btnDisconnect.setTag(null);
        this.btnQuestion.setTag(null);
        this.btnSearch.setTag(null);
        this.mainlayout.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the all-dirty bit, and both masks tested in executeBindings (0x5 and 0x6)
                // contain it, so one call reruns the listener and text blocks.
                mDirtyFlags = 0x4L;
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
     * Returns false for ids this layout does not declare, e.g. BR.robotType.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.onClick == variableId) {
            setOnClick((android.view.View.OnClickListener) variable);
        }
        else if (BR.connectText == variableId) {
            setConnectText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOnClick(@Nullable android.view.View.OnClickListener OnClick) {
        this.mOnClick = OnClick;
        synchronized(this) {
            // Bits accumulate until executeBindings clears them, so several setter calls before
            // the pending pass are bound in one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onClick);
        super.requestRebind();
    }
    public void setConnectText(@Nullable java.lang.String ConnectText) {
        this.mConnectText = ConnectText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.connectText);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask inside the lock means a setter running during this pass
        // sets its bit again for the next one rather than losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onClick = mOnClick;
        java.lang.String connectText = mConnectText;

        // 0x5 is onClick (0x1) or all-dirty (0x4), so a change to connectText alone (0x2) skips
        // the four listener calls.
        if ((dirtyFlags & 0x5L) != 0) {

            this.btnBack.setOnClickListener(onClick);
            this.btnDisconnect.setOnClickListener(onClick);
            this.btnQuestion.setOnClickListener(onClick);
            this.btnSearch.setOnClickListener(onClick);
        }
        // 0x6 is connectText (0x2) or all-dirty (0x4); a null connectText shows an empty line.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView3.setText(connectText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onClick
        flag 1 (0x2L): connectText
        flag 2 (0x4L): null
    flag mapping end*/
}
