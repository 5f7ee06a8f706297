/*
 * Plain View subclass with only the XML inflation constructor; it adds no drawing or behaviour.
 */
package com.seldeno.jbkk.widget.rocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RockerCylindricalView extends View {

    public RockerCylindricalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



}
