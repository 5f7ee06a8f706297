/*
 * Declares typed view fields and two bindable variables for activity_bluetooth, plus static ways
 * to inflate the layout or bind an existing view. The subclass finds the views and passes them to
 * the constructor. Its setters, abstract here, mark the change and schedule a rebind, while the
 * getters here read the protected fields. Every inflate and bind overload ends in a
 * ViewDataBinding static call with R.layout.activity_bluetooth, using DataBindingUtil's default
 * component when none is passed.
 */
package com.privetec.weeemakeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privetec.weeemakeapp.R;

/**
 * Binding for activity_bluetooth: the state picture and scan animation, the four buttons that
 * share onClick, and the connectText line.
 */
public abstract class ActivityBluetoothBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bleCloseAnimation;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnDisconnect;

  @NonNull
  public final ImageView btnQuestion;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final ImageView imgState;

  @NonNull
  public final RelativeLayout mainlayout;

  /**
   * Written by the subclass setter and read in its executeBindings; null is allowed and removes
   * the buttons' listeners.
   */
  @Bindable
  protected View.OnClickListener mOnClick;

  @Bindable
  protected String mConnectText;

  /**
   * The views arrive already located and are stored in final fields, so they are fixed for the
   * binding's life.
   */
  protected ActivityBluetoothBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bleCloseAnimation, ImageView btnBack, Button btnDisconnect, ImageView btnQuestion,
      Button btnSearch, ImageView imgState, RelativeLayout mainlayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bleCloseAnimation = bleCloseAnimation;
    this.btnBack = btnBack;
    this.btnDisconnect = btnDisconnect;
    this.btnQuestion = btnQuestion;
    this.btnSearch = btnSearch;
    this.imgState = imgState;
    this.mainlayout = mainlayout;
  }

  public abstract void setOnClick(@Nullable View.OnClickListener onClick);

  @Nullable
  public View.OnClickListener getOnClick() {
    return mOnClick;
  }

  public abstract void setConnectText(@Nullable String connectText);

  @Nullable
  public String getConnectText() {
    return mConnectText;
  }

  @NonNull
  public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is added to root; when false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBluetoothBinding>inflateInternal(inflater, R.layout.activity_bluetooth, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add getRoot() to a view tree itself.
    return ViewDataBinding.<ActivityBluetoothBinding>inflateInternal(inflater, R.layout.activity_bluetooth, null, false, component);
  }

  public static ActivityBluetoothBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBluetoothBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited static bind goes through DataBinderMapperImpl, which throws unless the view is
    // an activity_bluetooth root carrying its layout tag.
    return (ActivityBluetoothBinding)bind(component, view, R.layout.activity_bluetooth);
  }
}
