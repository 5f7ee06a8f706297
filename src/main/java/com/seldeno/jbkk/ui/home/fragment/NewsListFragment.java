/*
 * Shows a paged list of news articles in one category. Each row shows the image, title, time and
 * view count, and a tap opens the article's URL. The category id travels through the fragment
 * arguments: newInstance stores it, onAttach reads it, and loadListData sends it with the current
 * page and a size of 15. A successful response's "data" array is parsed into NewsModle objects and
 * passed to setListData, and BindViewHolder fills each row from one item.
 */
package com.seldeno.jbkk.ui.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.NewsModle;
import com.seldeno.jbkk.utils.GlideHelper;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;

public class NewsListFragment extends BaseRefreshFragment<NewsModle> {
    /**
     * Stays 0 when there are no arguments, and is sent unchanged in every page request.
     */
    private int newsId;
    /**
     * Starts empty. A successful response that lacks "data" therefore gives an empty list on the
     * first page and the previous page's items afterward.
     */
    private ArrayList<NewsModle> arrayList = new ArrayList<>();

    public static NewsListFragment newInstance(int newsId) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putInt("newsId", newsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            newsId = getArguments().getInt("newsId");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.window_background));
    }

    @Override
    public void loadListData() {
        // Loading is shown for every page request and hidden in the callback before the destroyed
        // check.
        showLoading();
        NewsModle model = new NewsModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi basePackage) {
                hideLoading();
                if (isDestroy) {
                    return;
                }
                if (ApiHelper.filterError(basePackage)) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(basePackage.responseData, "data", null);
                    if (jsonArray != null) {
                        arrayList = JSONUtils.getObjectList(jsonArray, NewsModle.class);
                    }
                    setListData(arrayList);
                }
            }
        });
        model.getNewsList(newsId,kPage, 15);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.news_list_item));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, final int beanType, int position, Object data) {
        RecycleviewViewHolder newsViewHolder = (RecycleviewViewHolder) holder;
        final NewsModle newsModle = (NewsModle) data;

        ///图片
        ImageView imageView = (ImageView) newsViewHolder.findViewById(R.id.img_home_newsImg);
        // A null image becomes "" before loading, and the default_goods resource is passed to
        // GlideHelper along with it.
        String imageStr = StringUtil.isNotEmpty(newsModle.image)?newsModle.image:"";
        GlideHelper.loadImage(mContext, imageView, imageStr, R.mipmap.default_goods);

        ///标题
        TextView tv_home_title = ((TextView) newsViewHolder.findViewById(R.id.tv_home_title));
        // A null or empty title shows "暂無"; the time below follows the same rule.
        tv_home_title.setText(StringUtil.isNotEmpty(newsModle.getTitle())?newsModle.getTitle():"暂无");

        ///时间
        TextView tv_home_time =((TextView) newsViewHolder.findViewById(R.id.tv_home_time));
        tv_home_time.setText(StringUtil.isNotEmpty(newsModle.getCreatetime())?newsModle.getCreatetime():"暂无");

        ///查看次数
        TextView tv_home_newsNum = ((TextView) newsViewHolder.findViewById(R.id.tv_home_newsNum));
        // The view count is turned into text by concatenating it with "". The "0" is shown only
        // when that text is empty.
        tv_home_newsNum.setText(StringUtil.isNotEmpty(newsModle.getViews()+"")?newsModle.getViews()+"":"0");

        ///整个条目点击
        View layout_home_item = newsViewHolder.findViewById(R.id.layout_home_item);
        layout_home_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row routes to the item's url through startRoutePage, with
                // the other arguments the same for every row.
                JumpActivityManager.getInstance().startRoutePage(mContext,newsModle.url, "auto", "", false);
            }
        });
    }
}
