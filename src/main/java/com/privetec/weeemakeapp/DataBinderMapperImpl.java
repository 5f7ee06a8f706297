/*
 * Turns a layout resource id and its inflated root view into the matching binding object, and
 * answers the reverse lookups the data binding library makes. getDataBinder maps the R.layout id
 * to a local index through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag before
 * constructing that layout's BindingImpl. getLayoutId maps a tag string back to its R.layout id,
 * and convertBrIdToString maps a variable id to its name. The two holder classes keep these tables
 * and are initialized on first use. InnerBrLookup's numbers must stay equal to the BR constants.
 */
package com.privetec.weeemakeapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privetec.weeemakeapp.databinding.ActivityBluetoothBindingImpl;
import com.privetec.weeemakeapp.databinding.ActivityMatrixBindingImpl;
import com.privetec.weeemakeapp.databinding.ActivitySprintBindingImpl;
import com.privetec.weeemakeapp.databinding.ActivityWeeebotIndexBindingImpl;
import com.privetec.weeemakeapp.databinding.ViewPopwindowDriveBindingImpl;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.HashMap;

/**
 * Maps this module's data-bound layouts to their binding classes. A bound layout's root carries
 * the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a key it lacks, so 0 can
   * mean "not one of these five layouts".
   */
  private static final int LAYOUT_ACTIVITYBLUETOOTH = 1;

  private static final int LAYOUT_ACTIVITYMATRIX = 2;

  private static final int LAYOUT_ACTIVITYSPRINT = 3;

  private static final int LAYOUT_ACTIVITYWEEEBOTINDEX = 4;

  private static final int LAYOUT_VIEWPOPWINDOWDRIVE = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privetec.weeemakeapp.R.layout.activity_bluetooth, LAYOUT_ACTIVITYBLUETOOTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privetec.weeemakeapp.R.layout.activity_matrix, LAYOUT_ACTIVITYMATRIX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privetec.weeemakeapp.R.layout.activity_sprint, LAYOUT_ACTIVITYSPRINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privetec.weeemakeapp.R.layout.activity_weeebot_index, LAYOUT_ACTIVITYWEEEBOTINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privetec.weeemakeapp.R.layout.view_popwindow_drive, LAYOUT_VIEWPOPWINDOWDRIVE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId not in the table gives 0, skips the whole block and reaches the null return at
    // the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root view found without any tag fails here, before its tag is compared with the layout's
      // tag string.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBLUETOOTH: {
          // The tag must equal this exact string; any other value, even one naming another of
          // these layouts, throws IllegalArgumentException that shows the received tag.
          if ("layout/activity_bluetooth_0".equals(tag)) {
            return new ActivityBluetoothBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bluetooth is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMATRIX: {
          if ("layout/activity_matrix_0".equals(tag)) {
            return new ActivityMatrixBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_matrix is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPRINT: {
          if ("layout/activity_sprint_0".equals(tag)) {
            return new ActivitySprintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sprint is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEEEBOTINDEX: {
          if ("layout/activity_weeebot_index_0".equals(tag)) {
            return new ActivityWeeebotIndexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_weeebot_index is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPOPWINDOWDRIVE: {
          if ("layout/view_popwindow_drive_0".equals(tag)) {
            return new ViewPopwindowDriveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_popwindow_drive is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag missing from the table.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key, and the check turns that into 0 rather than
    // unboxing null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 6, so such ids yield null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Names indexed by variable id, e.g. 3 gives "onClick", matching BR.onClick = 3.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "connectText");
      sKeys.put(2, "controlType");
      sKeys.put(3, "onClick");
      sKeys.put(4, "robotType");
      sKeys.put(5, "showSelector");
      sKeys.put(6, "userType");
    }
  }

  /**
   * Reverse of the tag check in getDataBinder: the same five tag strings, each mapped to its
   * R.layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_bluetooth_0", com.privetec.weeemakeapp.R.layout.activity_bluetooth);
      sKeys.put("layout/activity_matrix_0", com.privetec.weeemakeapp.R.layout.activity_matrix);
      sKeys.put("layout/activity_sprint_0", com.privetec.weeemakeapp.R.layout.activity_sprint);
      sKeys.put("layout/activity_weeebot_index_0", com.privetec.weeemakeapp.R.layout.activity_weeebot_index);
      sKeys.put("layout/view_popwindow_drive_0", com.privetec.weeemakeapp.R.layout.view_popwindow_drive);
    }
  }
}
