/*
 * Builds banner pages from Advance items. With more than one item, it adds a copy of the last item
 * in front and a copy of the first at the end. Swiping onto either copy is then swapped, without
 * animation, for the matching real page. The same object is the pager's adapter and its
 * page-change listener; setData rebuilds the page list and registers it. When a scroll settles,
 * the page left behind has its video paused. A settled video page gets its player created, while
 * an image page pauses the shared player manager. A "position / total" counter is written to an
 * optional TextView.
 */
package com.seldeno.jbkk.widget.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldeno.jbkk.widget.video.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class AdvancePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * For n > 1 items this holds n + 2 views, with real items at indexes 1..n. For one item it
     * holds a single view and no copies.
     */
    private List<View> list = new ArrayList<>();
    private int currentPosition = 0;
    private int current = 0;
    private int time = 5000;
    private Context context;
    private ViewPager viewPager;
    private List<Advance> datas;
    private TextView tvPoints;
    private OnImageClickListener onImageClickListener;
    /**
     * Stays -1 until the first settle; after that it is the index of the page that was current at
     * the last settle.
     */
    private int lastPosition = -1;
    private boolean pause;

    public interface OnImageClickListener {
        public void onImageClick(int position);
    }

    public AdvancePagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
    }

    public void setData(List<Advance> datas, TextView tvPoints) {
        this.datas = datas;
        this.tvPoints = tvPoints;
        list.clear();
        // For items A, B, C the list becomes [C, A, B, C, A]. For one item it is just [A], so
        // there is no looping.
        if (datas != null && !datas.isEmpty()) {
            addView(datas.get(datas.size() - 1));
            if (datas.size() > 1) {
                for (Advance image : datas) {
                    addView(image);
                }
                addView(datas.get(0));
            }
        }
        // Removing first means repeated setData calls leave exactly one registration of this
        // listener.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
        if (datas != null && datas.size() > 1) {
            // Index 1 is the first real page. Its listener, unlike the one set on settle, also
            // advances the pager by one page when the state is 5.
            if (list.get(1) instanceof AdvanceVideoView) {
                ((AdvanceVideoView) list.get(1)).setVideo(new OnStateChangeListener() {
                    @Override
                    public void onStateChange(int state) {
                        if (state == -1) {
                            pause = false;
                        } else if (state == 3) {
                            pause = true;
                        } else if (state == 4) {
                            pause = false;
                        } else if (state == 5) {
                            pause = false;
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        }
                    }
                });
            }
            // Starts on the first real item rather than on the leading copy at index 0.
            viewPager.setCurrentItem(1);
        }
    }

    private void addView(Advance advance) {
        if (advance.type.equals("1")) {
            AdvanceVideoView view;
            view = new AdvanceVideoView(context);
            view.setPath(advance.frontCoverPath, advance.path);
            list.add(view);
        } else {
            AdvanceImageView view;
            view = new AdvanceImageView(context);
            view.setImage(advance.path);
            view.setOnClickListener(view1 -> {
                if (null != onImageClickListener) {
                    // Reports the pager index, copies included. In [C, A, B, C, A], tapping B
                    // reports 2, which is one more than its index in datas.
                    onImageClickListener.onImageClick(currentPosition);
                }
            });
            list.add(view);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; //必须有，否则notifyDataSetChanged没有效果
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the prebuilt view from list; no view is created here.
        View view = list.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (null != tvPoints) {
            // Maps copies to real labels. With 3 items, index 0 shows "3 / 3" and index 4 shows "1
            // / 3".
            if (position < 1) {
                position = datas.size();
            } else if (position > datas.size()) {
                position = 1;
            }
            tvPoints.setText(position + " / " + datas.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d("", "");
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (list.size() > 1) {
                // Pauses the video of the page just left, but only when the settled page differs
                // from it.
                if (lastPosition != -1 && lastPosition != viewPager.getCurrentItem()) {
                    if (list.get(lastPosition) instanceof AdvanceVideoView) {
                        ((AdvanceVideoView) list.get(lastPosition)).setPause();
                    }
                }
                // Copies are swapped for real pages without animation: index 0 jumps to n, and
                // index n + 1 jumps to 1. With 3 items, settling on 4 jumps to 1.
                if (viewPager.getCurrentItem() < 1) {
                    int currentPosition = datas.size();
                    viewPager.setCurrentItem(currentPosition, false);
                } else if (viewPager.getCurrentItem() > datas.size()) {
                    viewPager.setCurrentItem(1, false);
                }
                current = 0;
                // By now getCurrentItem is a real index. setVideo builds a player only for a view
                // that has none, so a view already set up keeps its earlier listener.
                if (list.get(viewPager.getCurrentItem()) instanceof AdvanceVideoView) {
                    ((AdvanceVideoView) list.get(viewPager.getCurrentItem())).setVideo(new OnStateChangeListener() {
                        @Override
                        public void onStateChange(int state) {
                            if (state == -1) {
                                pause = false;
                            } else if (state == 3) {
                                pause = true;
                            } else if (state == 4||state==5) {
                                pause = false;
                            }
                        }
                    });
                } else {
                    // An image page pauses the shared VideoPlayerManager player.
                    VideoPlayerManager.instance().pause();
                }
                lastPosition = viewPager.getCurrentItem();
            }
        }
    }

    public void setImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public void setPause() {
        pause = false;
        // The size check keeps an empty list from being indexed by the pager's current item.
        if (list.size() > 0 && list.get(viewPager.getCurrentItem()) instanceof AdvanceVideoView) {
            ((AdvanceVideoView) list.get(viewPager.getCurrentItem())).setPause();
            Log.e("调用暂停", " pause");
        }
    }

    public void setResume() {
    }

    public void setDestroy() {
        pause = true;
        // Releases the player of every video page, including the edge copies.
        for (View view : list) {
            if (list.size() > 0 && view instanceof AdvanceVideoView) {
                ((AdvanceVideoView) view).setRelease();
                Log.e("调用release", " release");
            }
        }
    }

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
