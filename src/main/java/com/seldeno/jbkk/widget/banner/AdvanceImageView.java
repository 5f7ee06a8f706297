/*
 * Holds a single centre-cropped image view that fills the page. Each constructor builds it, so
 * setImage can be called on any instance.
 */
package com.seldeno.jbkk.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.GlideHelper;

/**
 * Banner page showing one image, loaded by setImage; the image fills the page.
 */
public class AdvanceImageView extends RelativeLayout {
    private ImageView imageView;

    public AdvanceImageView(Context context) {
        super(context);
        initView();
    }

    public AdvanceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdvanceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(String path) {
        // Hands the path to GlideHelper together with the default course picture resource.
        GlideHelper.loadImage(getContext(), imageView, path, R.mipmap.default_course_169);
    }
}
