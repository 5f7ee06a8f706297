/*
 * Declares the abstract binding for the activity_weeebot_index layout: a public final reference to
 * each view handed in by a subclass constructor, plus five bindable variables. Each getter returns
 * the protected field that a subclass's setter fills, so it shows the last value set; before any
 * set, the ints are 0 and the listener and Boolean are null. The static inflate and bind methods
 * all reach ViewDataBinding with R.layout.activity_weeebot_index and, unless given another, the
 * default binding component. A subclass must pass every view in the parameter order of the
 * constructor, because each parameter is assigned to the field of the same name.
 */
package com.privetec.weeemakeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.settings.GrayScaleImageView;
import com.privetec.weeemakeapp.scenes.view.RockerView;
import com.privetec.weeemakeapp.services.jsbridge.WVJBWebView;

public abstract class ActivityWeeebotIndexBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnBluetooth;

  @NonNull
  public final ImageView btnDel;

  /**
   * btnDown, btnUp and the numbered and Blue image fields use the app's GrayScaleImageView type
   * rather than a plain ImageView.
   */
  @NonNull
  public final GrayScaleImageView btnDown;

  @NonNull
  public final ImageView btnHome;

  @NonNull
  public final ImageView btnOpen;

  @NonNull
  public final ImageView btnQuestion;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final LinearLayout btnSelect;

  @NonNull
  public final ImageView btnSpeech;

  @NonNull
  public final ImageView btnStart;

  @NonNull
  public final GrayScaleImageView btnUp;

  @NonNull
  public final ImageView btnUpload;

  @NonNull
  public final FrameLayout btnVoice;

  @NonNull
  public final DrawerLayout dlLayoutMain;

  @NonNull
  public final RecyclerView gearView;

  @NonNull
  public final GrayScaleImageView grayScaleImageView1;

  @NonNull
  public final GrayScaleImageView grayScaleImageView2;

  @NonNull
  public final GrayScaleImageView grayScaleImageView3;

  @NonNull
  public final GrayScaleImageView grayScaleImageView4;

  @NonNull
  public final GrayScaleImageView grayScaleImageView5;

  @NonNull
  public final GrayScaleImageView grayScaleImageView6;

  @NonNull
  public final GrayScaleImageView grayScaleImageView7;

  @NonNull
  public final GrayScaleImageView grayScaleImageView8;

  @NonNull
  public final GrayScaleImageView grayScaleImageViewBlue1;

  @NonNull
  public final GrayScaleImageView grayScaleImageViewBlue2;

  @NonNull
  public final GrayScaleImageView grayScaleImageViewBlue3;

  @NonNull
  public final GrayScaleImageView grayScaleImageViewBlue4;

  @NonNull
  public final GrayScaleImageView grayScaleImageViewBlue5;

  @NonNull
  public final Button imgTitle;

  @NonNull
  public final LinearLayout layConnected;

  @NonNull
  public final FrameLayout layWeeebotCezhang;

  @NonNull
  public final FrameLayout layWeeebotLight;

  @NonNull
  public final FrameLayout layWeeebotLightbulb;

  @NonNull
  public final FrameLayout layWeeebotSmile;

  @NonNull
  public final FrameLayout layWeeebotVoice;

  @NonNull
  public final RelativeLayout layoutMainMenu;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final FrameLayout musicBirthday;

  @NonNull
  public final FrameLayout musicStar;

  @NonNull
  public final FrameLayout musicSuperMario;

  @NonNull
  public final FrameLayout musicTiger;

  @NonNull
  public final RockerView rockerViewLeft;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final WVJBWebView webView;

  @Bindable
  protected View.OnClickListener mOnClick;

  @Bindable
  protected int mUserType;

  @Bindable
  protected int mControlType;

  @Bindable
  protected int mRobotType;

  /**
   * A boxed Boolean, so it can hold null as well as true or false.
   */
  @Bindable
  protected Boolean mShowSelector;

  /**
   * _localFieldCount is the number of observable fields the subclass watches. The views are
   * assigned once here, so they are final and are fixed for the binding's whole lifetime.
   */
  protected ActivityWeeebotIndexBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnBack, ImageView btnBluetooth, ImageView btnDel, GrayScaleImageView btnDown,
      ImageView btnHome, ImageView btnOpen, ImageView btnQuestion, ImageView btnSave,
      LinearLayout btnSelect, ImageView btnSpeech, ImageView btnStart, GrayScaleImageView btnUp,
      ImageView btnUpload, FrameLayout btnVoice, DrawerLayout dlLayoutMain, RecyclerView gearView,
      GrayScaleImageView grayScaleImageView1, GrayScaleImageView grayScaleImageView2,
      GrayScaleImageView grayScaleImageView3, GrayScaleImageView grayScaleImageView4,
      GrayScaleImageView grayScaleImageView5, GrayScaleImageView grayScaleImageView6,
      GrayScaleImageView grayScaleImageView7, GrayScaleImageView grayScaleImageView8,
      GrayScaleImageView grayScaleImageViewBlue1, GrayScaleImageView grayScaleImageViewBlue2,
      GrayScaleImageView grayScaleImageViewBlue3, GrayScaleImageView grayScaleImageViewBlue4,
      GrayScaleImageView grayScaleImageViewBlue5, Button imgTitle, LinearLayout layConnected,
      FrameLayout layWeeebotCezhang, FrameLayout layWeeebotLight, FrameLayout layWeeebotLightbulb,
      FrameLayout layWeeebotSmile, FrameLayout layWeeebotVoice, RelativeLayout layoutMainMenu,
      LinearLayout mainLayout, FrameLayout musicBirthday, FrameLayout musicStar,
      FrameLayout musicSuperMario, FrameLayout musicTiger, RockerView rockerViewLeft,
      TextView title, TextView tvTitle, TextView tvValue, WVJBWebView webView) {
    // The superclass must be initialised first, as Java requires, before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnBluetooth = btnBluetooth;
    this.btnDel = btnDel;
    this.btnDown = btnDown;
    this.btnHome = btnHome;
    this.btnOpen = btnOpen;
    this.btnQuestion = btnQuestion;
    this.btnSave = btnSave;
    this.btnSelect = btnSelect;
    this.btnSpeech = btnSpeech;
    this.btnStart = btnStart;
    this.btnUp = btnUp;
    this.btnUpload = btnUpload;
    this.btnVoice = btnVoice;
    this.dlLayoutMain = dlLayoutMain;
    this.gearView = gearView;
    this.grayScaleImageView1 = grayScaleImageView1;
    this.grayScaleImageView2 = grayScaleImageView2;
    this.grayScaleImageView3 = grayScaleImageView3;
    this.grayScaleImageView4 = grayScaleImageView4;
    this.grayScaleImageView5 = grayScaleImageView5;
    this.grayScaleImageView6 = grayScaleImageView6;
    this.grayScaleImageView7 = grayScaleImageView7;
    this.grayScaleImageView8 = grayScaleImageView8;
    this.grayScaleImageViewBlue1 = grayScaleImageViewBlue1;
    this.grayScaleImageViewBlue2 = grayScaleImageViewBlue2;
    this.grayScaleImageViewBlue3 = grayScaleImageViewBlue3;
    this.grayScaleImageViewBlue4 = grayScaleImageViewBlue4;
    this.grayScaleImageViewBlue5 = grayScaleImageViewBlue5;
    this.imgTitle = imgTitle;
    this.layConnected = layConnected;
    this.layWeeebotCezhang = layWeeebotCezhang;
    this.layWeeebotLight = layWeeebotLight;
    this.layWeeebotLightbulb = layWeeebotLightbulb;
    this.layWeeebotSmile = layWeeebotSmile;
    this.layWeeebotVoice = layWeeebotVoice;
    this.layoutMainMenu = layoutMainMenu;
    this.mainLayout = mainLayout;
    this.musicBirthday = musicBirthday;
    this.musicStar = musicStar;
    this.musicSuperMario = musicSuperMario;
    this.musicTiger = musicTiger;
    this.rockerViewLeft = rockerViewLeft;
    this.title = title;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
    this.webView = webView;
  }

  /**
   * This and the other abstract setters are implemented by the concrete binding. The matching
   * getters only read the stored field and do no work of their own.
   */
  public abstract void setOnClick(@Nullable View.OnClickListener onClick);

  @Nullable
  public View.OnClickListener getOnClick() {
    return mOnClick;
  }

  public abstract void setUserType(int userType);

  public int getUserType() {
    return mUserType;
  }

  public abstract void setControlType(int controlType);

  public int getControlType() {
    return mControlType;
  }

  public abstract void setRobotType(int robotType);

  public int getRobotType() {
    return mRobotType;
  }

  public abstract void setShowSelector(@Nullable Boolean showSelector);

  /**
   * May return null if setShowSelector was never called or was called with null.
   */
  @Nullable
  public Boolean getShowSelector() {
    return mShowSelector;
  }

  /**
   * With attachToRoot true, the inflated layout is added to root. With false, root is used only to
   * build layout parameters.
   */
  @NonNull
  public static ActivityWeeebotIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWeeebotIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the activity_weeebot_index layout and builds the binding through the supplied
    // component. The overloads without a component pass the default one.
    return ViewDataBinding.<ActivityWeeebotIndexBinding>inflateInternal(inflater, R.layout.activity_weeebot_index, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching. The root view's layout parameters are then left for
   * the caller to set.
   */
  @NonNull
  public static ActivityWeeebotIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWeeebotIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityWeeebotIndexBinding>inflateInternal(inflater, R.layout.activity_weeebot_index, null, false, component);
  }

  /**
   * Binds a view that has already been inflated, using the default component.
   */
  public static ActivityWeeebotIndexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWeeebotIndexBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of activity_weeebot_index, since the binding is looked
    // up by that layout id.
    return (ActivityWeeebotIndexBinding)bind(component, view, R.layout.activity_weeebot_index);
  }
}
