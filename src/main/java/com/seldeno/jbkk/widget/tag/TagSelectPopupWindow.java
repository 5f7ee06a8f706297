/*
 * Shows a shadowed popup grid of tags anchored below the strip and reports the tag the user picks.
 * Chips are built once in the constructor from the given list, and only the chip at selectPosition
 * is highlighted. Choosing a different chip moves the highlight, closes the popup, then calls the
 * listener. Before each show, showWindow moves the highlight to the caller's position so it
 * matches the strip.
 */
package com.seldeno.jbkk.widget.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.List;

class TagSelectPopupWindow extends PartShadowPopupView {
    /**
     * Chip text views indexed like tagList; left null when the list is empty.
     */
    private TextView[] tvTags;

    private List<TagSelectBean> tagList;
    private int selectPosition = 0;
    private OnTagClickListener onTagClickListener;

    public TagSelectPopupWindow(Context context) {
        super(context);
    }

    /**
     * The list is stored before initView because initView builds one chip per bean from it.
     */
    TagSelectPopupWindow(Context context,List<TagSelectBean> tagList) {
        super(context);
        this.tagList = tagList;
        initView();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.tag_select_window_layout;
    }

    private void initView(){
        View tagScroller = findViewById(R.id.tag_scroller);
        ViewGroup.LayoutParams layoutParams = tagScroller.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 64.5% of screen width, truncated to int. A 1080px-wide screen gives
        // 1080*0.645=696.6, which becomes 696px.
        layoutParams.height = (int)(ScreenUtils.getScreenWidth()*0.645f);
        tagScroller.requestLayout();
        // With no tags the scroller is still sized but no chips are built.
        if(CommonUtils.isEmptyList(tagList)) return;
        tvTags = new TextView[tagList.size()];
        ViewGroup tagContainer = findViewById(R.id.tag_container);
        for(int i=0;i<tagList.size();i++){
            View tagView = View.inflate(getContext(), R.layout.tag_select_item, null);
            TextView tvTag = tagView.findViewById(R.id.tv_tag);
            tvTags[i] = tvTag;
            tvTag.setTag(tagList.get(i).id);
            tvTag.setText(tagList.get(i).name);
            tvTag.setBackgroundResource(i==selectPosition?R.drawable.shape_select_tag_bg:R.drawable.shape_gray_tag_bg);
            tvTag.setTextColor(getResources().getColor(i==selectPosition?R.color.color_404040: R.color.color_999999));
            // Every chip gets 12dp top spacing; left margins are 10dp for the first and 12dp for
            // the rest, and only the last gets a 10dp right margin.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, SizeUtils.dp2px(22));
            if(i==0){
                lp.topMargin = SizeUtils.dp2px(12);
                lp.leftMargin = SizeUtils.dp2px(10);
            }else if(i==tagList.size()-1){
                lp.topMargin = SizeUtils.dp2px(12);
                lp.leftMargin = SizeUtils.dp2px(12);
                lp.rightMargin = SizeUtils.dp2px(10);
            }else{
                lp.topMargin = SizeUtils.dp2px(12);
                lp.leftMargin = SizeUtils.dp2px(12);
            }
            tagView.setLayoutParams(lp);
            tagView.setTag(i);
            tagView.setOnClickListener((view)->onTagItemClick(view));
            tagContainer.addView(tagView);
        }
    }

    private void onTagItemClick(View tagView){
        // Reads back the index stored on the item view in initView.
        int position = (int)tagView.getTag();
        if(position!=selectPosition){
            updateTagUI(position);
            // updateTagUI has just set selectPosition to the clicked index, so this is the clicked
            // bean.
            TagSelectBean tagBean = tagList.get(selectPosition);
            // Closes before notifying, so TagSelectLayout's callback runs with the popup already
            // dismissing and can read getSelectPosition.
            dismiss();
            if(onTagClickListener!=null) onTagClickListener.onTagClick(tagBean.id,tagBean.name);
        }
    }

    private void updateTagUI(int tagPosition){
        // No restyle when the selection is unchanged.
        if(selectPosition==tagPosition){
            return;
        }
        this.selectPosition = tagPosition;
        for(int i=0;i<tvTags.length;i++){
            TextView tvTag = tvTags[i];
            tvTag.setBackgroundResource(i==selectPosition?R.drawable.shape_select_tag_bg:R.drawable.shape_gray_tag_bg);
            tvTag.setTextColor(getResources().getColor(i==selectPosition?R.color.color_404040: R.color.color_999999));
        }
    }

    int getSelectPosition(){
        return selectPosition;
    }

    /**
     * For example, if the strip is at index 3 and the popup last chose 1, the chips are restyled
     * to 3 before the popup shows.
     */
    void showWindow(int selectPosition){
        updateTagUI(selectPosition);
        show();
    }

    void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

}
