/*
 * Declares the abstract binding for the view_popwindow_drive layout. It holds six LinearLayout
 * fields and the RelativeLayout layoutMenu, plus one bindable click listener. A subclass passes
 * the views in and implements setOnClick. getOnClick returns the stored listener, which is null
 * until set. Every inflate and bind path goes through ViewDataBinding with
 * R.layout.view_popwindow_drive.
 */
package com.privetec.weeemakeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privetec.weeemakeapp.R;

public abstract class ViewPopwindowDriveBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnCode;

  @NonNull
  public final LinearLayout btnLineFollow;

  @NonNull
  public final LinearLayout btnManual;

  @NonNull
  public final LinearLayout btnMusic;

  @NonNull
  public final LinearLayout btnObstacle;

  @NonNull
  public final LinearLayout btnVoice;

  @NonNull
  public final RelativeLayout layoutMenu;

  @Bindable
  protected View.OnClickListener mOnClick;

  /**
   * The views are assigned by parameter position, so a subclass must pass them in this order,
   * whatever slot each came from.
   */
  protected ViewPopwindowDriveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnCode, LinearLayout btnLineFollow, LinearLayout btnManual,
      LinearLayout btnMusic, LinearLayout btnObstacle, LinearLayout btnVoice,
      RelativeLayout layoutMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCode = btnCode;
    this.btnLineFollow = btnLineFollow;
    this.btnManual = btnManual;
    this.btnMusic = btnMusic;
    this.btnObstacle = btnObstacle;
    this.btnVoice = btnVoice;
    this.layoutMenu = layoutMenu;
  }

  /**
   * Implemented by the concrete binding, which decides which views receive the listener.
   */
  public abstract void setOnClick(@Nullable View.OnClickListener onClick);

  @Nullable
  public View.OnClickListener getOnClick() {
    return mOnClick;
  }

  @NonNull
  public static ViewPopwindowDriveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPopwindowDriveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates view_popwindow_drive through the given component. root and attachToRoot behave as
    // they do for LayoutInflater.
    return ViewDataBinding.<ViewPopwindowDriveBinding>inflateInternal(inflater, R.layout.view_popwindow_drive, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPopwindowDriveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPopwindowDriveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ViewPopwindowDriveBinding>inflateInternal(inflater, R.layout.view_popwindow_drive, null, false, component);
  }

  public static ViewPopwindowDriveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPopwindowDriveBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of the view_popwindow_drive layout.
    return (ViewPopwindowDriveBinding)bind(component, view, R.layout.view_popwindow_drive);
  }
}
