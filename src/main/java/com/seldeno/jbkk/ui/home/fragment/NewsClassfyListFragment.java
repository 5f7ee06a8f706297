/*
 * Shows a paged list of news categories, each row giving a category name and a link to that
 * category's articles. loadListData shows the loading state and requests page kPage with a size of
 * 15. On a successful response it parses the "data" array into NewsModle objects for setListData.
 * BindViewHolder fills in the title and wires the "more" area to
 * JumpActivityManager.toNewsListActivity.
 */
package com.seldeno.jbkk.ui.home.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.NewsModle;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;

public class NewsClassfyListFragment extends BaseRefreshFragment<NewsModle> {
    /**
     * Starts empty, so a successful response without a "data" array passes an empty list. Later it
     * holds the last parsed page.
     */
    private ArrayList<NewsModle> arrayList = new ArrayList<>();

    public static NewsClassfyListFragment newInstance() {
        return new NewsClassfyListFragment();
    }


    @Override
    public void loadListData() {
        showLoading();
        NewsModle model = new NewsModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi basePackage) {
                // The loading state is hidden before the destroyed check, so the indicator is
                // cleared even when the result is discarded.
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
        model.getNewsClassfiList(kPage, 15);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_news_more));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, final int beanType, int position, Object data) {
        RecycleviewViewHolder newsViewHolder = (RecycleviewViewHolder) holder;
        final NewsModle newsModle = (NewsModle) data;

        ///标题
        TextView tv_title = ((TextView) newsViewHolder.findViewById(R.id.tv_title));
        // A null or empty name shows "暂无" instead.
        tv_title.setText(StringUtil.isNotEmpty(newsModle.getName())?newsModle.getName():"暂无");

        ///更多点击
        View ll_newsMore = newsViewHolder.findViewById(R.id.ll_newsMore);
        ll_newsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this row's item, so each row opens the articles for its own category id
                // and name.
                JumpActivityManager.getInstance().toNewsListActivity(mContext, newsModle.getId(),newsModle.getName());
            }
        });
    }
}
