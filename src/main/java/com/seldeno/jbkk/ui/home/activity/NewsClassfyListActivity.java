/*
 * Hosts NewsClassfyListFragment in frameContent under a news list title with a back button. The
 * activity holds no state of its own, and the fragment supplies all of the list content.
 */
package com.seldeno.jbkk.ui.home.activity;

import android.os.Bundle;
import android.view.View;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.ui.home.fragment.NewsClassfyListFragment;

import foundation.base.activity.BaseActivity;

/**
 * 新闻栏目分组列表
 */
public class NewsClassfyListActivity extends BaseActivity {

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_newsmore);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("资讯列表");
        showBack();
        replaceFragment(R.id.frameContent, NewsClassfyListFragment.newInstance());
    }

}
