/*
 * Declares the back and start buttons and the int robotType variable for activity_sprint, plus
 * static ways to inflate or bind the layout. setRobotType is abstract, so the implementing class
 * records the change and schedules a rebind. getRobotType reads the protected field, which holds 0
 * until a value is set. Each factory passes R.layout.activity_sprint to a ViewDataBinding static
 * call, using DataBindingUtil's default component when none is given.
 */
package com.privetec.weeemakeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privetec.weeemakeapp.R;

/**
 * Binding for activity_sprint: the back and start buttons, and the robotType that picks which
 * robot's panel shows.
 */
public abstract class ActivitySprintBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnStart;

  /**
   * Written by the subclass setter and read back by getRobotType.
   */
  @Bindable
  protected int mRobotType;

  protected ActivitySprintBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnBack, ImageView btnStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnStart = btnStart;
  }

  public abstract void setRobotType(int robotType);

  public int getRobotType() {
    return mRobotType;
  }

  @NonNull
  public static ActivitySprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySprintBinding>inflateInternal(inflater, R.layout.activity_sprint, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySprintBinding>inflateInternal(inflater, R.layout.activity_sprint, null, false, component);
  }

  public static ActivitySprintBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySprintBinding bind(@NonNull View view, @Nullable Object component) {
    // DataBinderMapperImpl throws unless the view is a root carrying the
    // "layout/activity_sprint_0" tag.
    return (ActivitySprintBinding)bind(component, view, R.layout.activity_sprint);
  }
}
