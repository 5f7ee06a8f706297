/*
 * Gives activity_matrix a typed handle on its MatrixView and the static ways to create the
 * binding. The constructor stores the view the subclass located. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_matrix, using DataBindingUtil's default
 * component when none is passed. bind casts the result of the inherited lookup, which requires the
 * view's layout tag.
 */
package com.privetec.weeemakeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.matrix.MatrixView;

/**
 * Binding for activity_matrix: the LED matrix view. The layout has no variables.
 */
public abstract class ActivityMatrixBinding extends ViewDataBinding {
  @NonNull
  public final MatrixView mLlMatrixRoot;

  protected ActivityMatrixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MatrixView mLlMatrixRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mLlMatrixRoot = mLlMatrixRoot;
  }

  @NonNull
  public static ActivityMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMatrixBinding>inflateInternal(inflater, R.layout.activity_matrix, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMatrixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the new view unattached, so the caller adds
    // getRoot() to a view tree itself.
    return ViewDataBinding.<ActivityMatrixBinding>inflateInternal(inflater, R.layout.activity_matrix, null, false, component);
  }

  public static ActivityMatrixBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMatrixBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMatrixBinding)bind(component, view, R.layout.activity_matrix);
  }
}
