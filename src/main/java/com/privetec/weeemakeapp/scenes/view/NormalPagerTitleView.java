package com.privetec.weeemakeapp.scenes.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A plain tab title: its text in the normal colour, in the selected colour while its page shows.
 */
public class NormalPagerTitleView extends SimplePagerTitleView {

    public NormalPagerTitleView(Context context) {
        super(context);
    }
}
