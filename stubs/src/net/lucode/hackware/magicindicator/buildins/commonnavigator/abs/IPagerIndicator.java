// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
// the mark drawn under the titles, told where the pager is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** titles are the laid-out title views; position and positionOffset as ViewPager reports them. */
    void onPageScrolled(List<View> titles, int position, float positionOffset);
}
