/*
 * Feeds the image viewer's ViewPager with one LargeImageFragment per URL, passing each fragment
 * its URL, its index and the callback it reports to. getItemPosition returns POSITION_NONE so that
 * the notifyDataSetChanged call in updateData rebuilds every page instead of keeping stale
 * fragments.
 */
package com.seldeno.jbkk.largeimages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.seldeno.jbkk.utils.NotifyFinishInterface;

import java.util.List;

public class LargeImgPagerAdapter extends FragmentStatePagerAdapter {
    private NotifyFinishInterface notifyFinishActivity;

    private List<String> list;

    public LargeImgPagerAdapter(List<String> list, FragmentActivity context, NotifyFinishInterface notifyFinishActivity) {
        super(context.getSupportFragmentManager());
        this.list = list;
        this.notifyFinishActivity = notifyFinishActivity;
    }

    public void updateData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(final int position) {
        LargeImageFragment imageFragment = LargeImageFragment.Companion.newInstance(list.get(position),position);
        imageFragment.setNotify(notifyFinishActivity);
        return imageFragment;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of an exception.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
