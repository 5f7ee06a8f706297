/*
 * Hosts NewsListFragment for one news category, reading the category id and title from the intent
 * that launched it.
 */
package com.seldeno.jbkk.ui.home.fragment;

import android.os.Bundle;
import android.view.View;

import com.seldeno.jbkk.R;

import foundation.base.activity.BaseActivity;
import foundation.util.StringUtil;

public class NewsListActivity extends BaseActivity {
    private int newsId;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_news);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id defaults to 0, which is passed to the fragment unchanged.
        newsId = getIntent().getIntExtra("newsId", 0);
        String title = getIntent().getStringExtra("newsTitle");
        // A missing or empty title falls back to "新闻".
        title = StringUtil.isNotEmpty(title)?title:"新闻";
        setTitle(title);

        showBack();

        // 新闻列表页
        replaceFragment(R.id.frameContent, NewsListFragment.newInstance(newsId));
    }
}
