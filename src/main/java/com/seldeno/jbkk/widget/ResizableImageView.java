package com.seldeno.jbkk.widget;

import android.content.Context;
import android.util.AttributeSet;

import foundation.widget.layout.FixedImageView;

/**
 * An image view whose height follows its image's proportions at the width it is given (the
 * measuring of {@link FixedImageView}), also made from code.
 */
public class ResizableImageView extends FixedImageView {

    public ResizableImageView(Context context) {
        super(context, null);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
