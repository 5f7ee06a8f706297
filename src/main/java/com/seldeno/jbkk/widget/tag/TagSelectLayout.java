/*
 * Shows a horizontal strip of tag chips plus a "more" button that opens a popup grid of the same
 * tags, and keeps the two selections in step. applyTagLayout builds the strip, resets the
 * selection to the first tag and drops any cached popup. Clicks in the strip and picks in the
 * popup both end in onTagItemClick(int), which restyles the chips, scrolls the chosen one toward
 * the centre and notifies the listener. The popup is built on first open and reused until the next
 * applyTagLayout. The arrow icon points up while the popup is open and down after it closes.
 */
package com.seldeno.jbkk.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName TagSelectLayout
 */
public class TagSelectLayout extends FrameLayout{
    /**
     * Id that getSelectTagId returns when there are no tags to select.
     */
    public static final String TAG_TOTAL_ID="0";
    public static final String TAG_TOTAL_NAME="全部";

    private View contentView;
    private View line;
    private ImageView ivTagMore;
    private View tagLayout;
    private HorizontalScrollView tagScroller;
    private LinearLayout tagContainer;

    /**
     * Chip text views in the same order as tagList, so an index picks both the view and its bean;
     * rebuilt by every applyTagLayout.
     */
    private TextView[] tvTags;
    private List<TagSelectBean> tagList;
    /**
     * Index into tagList of the highlighted chip; applyTagLayout resets it to 0, so the first tag
     * starts selected.
     */
    private int selectPosition = 0;
    private OnTagClickListener onTagClickListener;

    /**
     * Built lazily in showTagSelectWindow from the tag list current at that moment; nulled in
     * applyTagLayout so a new list gets a new popup.
     */
    private TagSelectPopupWindow tagSelectWindow;

    public TagSelectLayout(Context context) {
        this(context,null);
    }

    public TagSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TagSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflating with this view as the root attaches the layout to it, so the views found below
        // all live inside this layout.
        contentView = View.inflate(getContext(), R.layout.tag_select_layout, this);
        line = contentView.findViewById(R.id.line);
        tagLayout = contentView.findViewById(R.id.tag_layout);
        ivTagMore = contentView.findViewById(R.id.iv_tag_more);
        tagScroller = contentView.findViewById(R.id.tag_scroller);
        tagContainer = contentView.findViewById(R.id.tag_container);
    }

    /**
     * Replaces all chips with one per bean, in list order; a null list is treated as empty, which
     * leaves an empty strip.
     */
    public void applyTagLayout(List<TagSelectBean> tagList){
        if(tagList==null){
            tagList = new ArrayList<>();
        }
        // Set on every call, replacing the previous listener; the popup itself opens only when
        // there are tags.
        contentView.findViewById(R.id.tag_more).setOnClickListener((view)->{
            showTagSelectWindow();
        });
        this.selectPosition = 0;
        this.tagList = tagList;
        // The cached popup holds the old list and chip views, so it must be discarded here or it
        // would show stale tags.
        this.tagSelectWindow = null;
        tagContainer.removeAllViews();
        tvTags = new TextView[tagList.size()];
        for(int i=0;i<tagList.size();i++){
            View tagView = View.inflate(getContext(), R.layout.tag_select_item, null);
            TextView tvTag = tagView.findViewById(R.id.tv_tag);
            tvTags[i] = tvTag;
            tvTag.setTag(tagList.get(i).id);
            tvTag.setText(tagList.get(i).name);
            // Because selectPosition was just reset to 0, only the first chip gets the selected
            // colour and background.
            tvTag.setTextColor(getResources().getColor(i==selectPosition?R.color.color_404040: R.color.color_999999));
            tvTag.setBackgroundResource(i==selectPosition?R.drawable.shape_select_tag_bg:R.drawable.shape_gray_tag_bg);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(22));
            // For three tags: first gets 10dp left, middle 12dp left, last 12dp left and 10dp
            // right. A single tag takes only the first branch, so it has no right margin.
            if(i==0){
                layoutParams.leftMargin = SizeUtils.dp2px(10);
            }else if(i==tagList.size()-1){
                layoutParams.leftMargin = SizeUtils.dp2px(12);
                layoutParams.rightMargin = SizeUtils.dp2px(10);
            }else{
                layoutParams.leftMargin = SizeUtils.dp2px(12);
            }
            tagView.setLayoutParams(layoutParams);
            // The item view's tag holds the index, while the text view's tag holds the bean id;
            // the click handler reads the index back.
            tagView.setTag(i);
            tagView.setOnClickListener((view)->onTagItemClick(view));
            tagContainer.addView(tagView);
        }
    }

    /**
     * Returns the id of the highlighted tag, or TAG_TOTAL_ID when the list is empty.
     */
    public String getSelectTagId(){
        if(CommonUtils.isEmptyList(tagList)){
            return TAG_TOTAL_ID;
        }
        return tagList.get(selectPosition).id;
    }

    public int getSelectPosition(){
        return selectPosition;
    }

    public boolean hasTagList(){
        return !CommonUtils.isEmptyList(tagList);
    }

    public void hideLine(){
        if(line!=null) line.setVisibility(View.GONE);
    }

    public void showLine(){
        if(line!=null) line.setVisibility(View.VISIBLE);
    }

    private void onTagItemClick(View tagView){
        // Unboxes the Integer index stored on the item view in applyTagLayout.
        onTagItemClick((int)tagView.getTag());
    }

    private void onTagItemClick(int position){
        // Clicking the chip that is already selected does nothing and does not call the listener.
        if(position!= this.selectPosition){
            this.selectPosition = position;
            TextView textView = tvTags[position];
            TagSelectBean tagBean = tagList.get(position);
            // scroll so the selected tag is centered
            tagScroller.smoothScrollTo((int) textView.getX() + textView.getWidth() / 2 - tagScroller.getWidth() / 2, 0);
            for(int i=0;i< tvTags.length;i++){
                TextView tvTag = tvTags[i];
                tvTag.setBackgroundResource(i==selectPosition?R.drawable.shape_select_tag_bg:R.drawable.shape_gray_tag_bg);
                tvTag.setTextColor(getResources().getColor(i==selectPosition?R.color.color_404040: R.color.color_999999));
            }
            // Called only when the selection actually changed, with the new tag's id and name.
            if(onTagClickListener!=null){
                onTagClickListener.onTagClick(tagBean.id,tagBean.name);
            }
        }
    }

    private void showTagSelectWindow(){
        // With no tags there is nothing to show, so the button does nothing.
        if(CommonUtils.isEmptyList(tagList)) return;
        if(tagSelectWindow==null){
            tagSelectWindow = (TagSelectPopupWindow) new XPopup.Builder(getContext()).atView(tagLayout)
                    .setPopupCallback(new SimpleCallback(){
                        @Override
                        public void onDismiss() {
                            // Turns the arrow back down whenever the popup closes, however it was
                            // dismissed.
                            ivTagMore.setImageResource(R.mipmap.icon_arrow_down);
                        }
                    })
                    .asCustom(new TagSelectPopupWindow(getContext(),tagList));
            // By the time this runs, the popup has already moved its own selection, so its index
            // is routed through the strip's click path to restyle and scroll the strip and notify
            // the outer listener.
            tagSelectWindow.setOnTagClickListener((tagId,tagName)->{
                onTagItemClick(tagSelectWindow.getSelectPosition());
            });
        }
        // Syncs the popup highlight to the strip's current selection before showing, since the two
        // keep separate indexes.
        tagSelectWindow.showWindow(selectPosition);
        // Arrow points up while the popup is open; the dismiss callback above resets it.
        ivTagMore.setImageResource(R.mipmap.icon_arrow_up);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }
}
