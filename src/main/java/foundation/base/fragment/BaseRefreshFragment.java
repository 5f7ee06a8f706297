/*
 * Shows a paged list in a RecyclerView inside a SmartRefreshLayout, with a StatusView that
 * switches between loading, empty and content. onViewCreated runs initView, which wires the
 * pull-to-refresh and load-more listeners, picks a linear or grid layout and attaches an inner
 * adapter that hands view-holder creation and binding to the subclass. loadData, onRefresh and
 * onLoadMore set _RefreshState and kPage and then call the subclass's loadListData, which is
 * expected to report its result through setListData. reloadData then replaces or appends items
 * according to _RefreshState and turns load-more on or off by comparing the page size with
 * kPageSize.
 */
package foundation.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.library.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.enums.RefreshState;
import foundation.refreshlayout.RefreshRecyclerView;
import foundation.widget.recyclerView.adapter.BaseRecyclerViewAdapter;
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration;
import foundation.widget.recyclerView.decoration.RecycleViewDivider;
import foundation.widget.recyclerView.decoration.SpaceItemDecoration;
import foundation.widget.recyclerView.manager.FixLinearLayoutManager;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;

public abstract class BaseRefreshFragment<T> extends LazyLoadFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * On an initial or refresh result, load-more stays enabled only when the page holds at least
     * this many items: 15 items enable it, 14 disable it.
     */
    public final int kPageSize = 15;
    /**
     * Page number for loadListData to read: reset to 1 by loadData and onRefresh, and raised by
     * one on each onLoadMore.
     */
    public int kPage = 1;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView mRecyclerView;
    public StatusView statusView;
    protected int spanCount = 2;
    protected int orientation = LinearLayoutManager.VERTICAL;
    /**
     * Records which request the next setListData answers, so reloadData knows whether to replace
     * or append.
     */
    protected RefreshState _RefreshState;
    protected int spacingInPixels;
    int preScrollState;
    /**
     * Handed to the adapter at creation and reassigned to the adapter's list after each non-null
     * result, so getCount reflects what is shown.
     */
    protected ArrayList<T> _dataSource = new ArrayList<T>();
    protected BaseRecyclerViewAdapter _adapter;

    public ViewGroup getListLayout() {
        return refreshLayout.getLayout();
    }

    /**
     * The casts require the layout's ids to hold these three view types. The loading state shows
     * at once unless getLoading is overridden to return false.
     */
    protected View onCreateContentView() {
        View contentParent = inflateContentView(R.layout.base_refresh_recycleview_layout);
        refreshLayout = (SmartRefreshLayout) contentParent.findViewById(R.id.refresh_layout);
        mRecyclerView = (RefreshRecyclerView) contentParent.findViewById(R.id.recyclerview);
        statusView = (StatusView) contentParent.findViewById(R.id.multiplestatusview);
        if (getLoading()) {
            statusView.showLoading();
        }
        return contentParent;
    }

    public void requestData() {
        loadData();
        Log.d(TAG, "requestData");
    }

    public void addDefaultItemDecoration() {
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, R.drawable.default_line));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ends both the refresh and the load-more indicators.
     */
    protected void resetState() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the views found in onCreateContentView, so it runs only once the view
        // exists.
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void setRefreshEnabeld(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    protected void setEnableLoadmore(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }

    /**
     * The overridable getters are read before the layout is built, so subclass values for spacing,
     * span count and orientation take effect. With getSortType true the list uses
     * FixLinearLayoutManager and orientation is not applied; otherwise a grid of spanCount columns
     * in orientation is used.
     */
    private void initView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        spacingInPixels = getSpacingInPixels();
        spanCount = getSpanCount();
        orientation = getOrientation();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A zero change duration stops changed items from cross-fading when rebound.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        if (getSortType()) {
            if (!showDivider()) {
                mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
            }
            FixLinearLayoutManager linearLayoutManager = new FixLinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(linearLayoutManager);
        } else {
            if (!showDivider()) {
                mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(spanCount, spacingInPixels, false));
            }
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount, orientation, false));
        }
        _adapter = new ListViewAdapter(mContext, _dataSource);
        mRecyclerView.setAdapter(_adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running refresh animation when the fragment is paused.
        refreshLayout.finishRefresh();
    }

    protected int getSpanCount() {
        return spanCount;
    }

    protected int getOrientation() {
        return orientation;
    }

    protected int getSpacingInPixels() {
        return getResources().getDimensionPixelSize(R.dimen.dimen_div_5);
    }

    private void updateData(boolean isLoadmore) {
        if (isLoadmore) {
            showLoading();
        }
        loadListData();
    }

    /**
     * A null result clears the list, disables load-more and shows the empty view. An initial or
     * refresh result replaces the items, for example 20 items enable load-more while 8 disable it.
     */
    private void reloadData(ArrayList<T> arrayList) {
        if (arrayList == null) {
            _adapter.setDatas(new ArrayList<T>());
            refreshLayout.finishRefresh();
            refreshLayout.setEnableLoadMore(false);
            showEmpty(arrayList);
        } else {
            if (_RefreshState == RefreshState.LS_INIT) {
                _adapter.setDatas(arrayList);
                refreshLayout.setEnableLoadMore(arrayList.size() >= kPageSize);
                showEmpty(arrayList);
            } else if (_RefreshState == RefreshState.LS_Refresh) {
                _dataSource = arrayList;
                _adapter.setDatas(arrayList);
                showEmpty(arrayList);
                refreshLayout.setEnableLoadMore(arrayList.size() >= kPageSize);
                refreshLayout.finishRefresh();
            } else {
                // Load-more result: an empty page disables further loading, otherwise items are
                // appended.
                refreshLayout.finishLoadMore();
                if (arrayList.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // When isLoadmore returns false, the page is not appended and load-more is
                // switched off.
                if (isLoadmore()) {
                    _adapter.addItems(arrayList);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            }
            // Keeps _dataSource pointing at the adapter's list so notifyData(true) and getCount
            // use the same items.
            _dataSource = _adapter.getData();
        }
    }

    protected Boolean isLoadmore() {
        return true;
    }

    private void showEmpty(ArrayList<T> arrayList) {
        // Both null and an empty list show the empty view; any item shows the content.
        if (arrayList == null || (arrayList != null && arrayList.size() == 0)) {
            statusView.showEmpty(emptyView());
        } else {
            statusView.showContent();
        }
    }

    protected void loadData() {
        _RefreshState = RefreshState.LS_INIT;
        kPage = 1;
        updateData(false);
    }

    /**
     * Subclasses deliver results here. hideLoading is skipped when the activity is gone or
     * finishing.
     */
    public void setListData(ArrayList<T> arrayList) {
        reloadData(arrayList);
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideLoading();
        }
    }

    /**
     * Creates and attaches the adapter if none exists. Otherwise isAll pushes _dataSource back
     * into the adapter before the full refresh notice.
     */
    public void notifyData(boolean isAll) {
        if (_adapter == null) {
            _adapter = new ListViewAdapter(mContext, _dataSource);
            mRecyclerView.setAdapter(_adapter);
        } else {
            if (isAll) {
                _adapter.setDatas(_dataSource);
            }
            _adapter.notifyDataSetChanged();
        }
    }

    /**
     * A view from getEmptyView takes priority. Otherwise the default empty layout is inflated and
     * given the setEmptyBg color.
     */
    protected View emptyView() {
        View ept = getEmptyView();
        if (ept == null) {
            ept = inflateContentView(R.layout.empty_view);
            RelativeLayout rl = (RelativeLayout) ept.findViewById(R.id.empty_view);
            rl.setBackgroundColor(setEmptyBg());
        }
        return ept;
    }

    protected int setEmptyBg() {
        return getResources().getColor(R.color.white);
    }

    /**
     * Returns the page size, not the number of loaded items; getCount gives that.
     */
    protected int getItemCount() {
        return pageSize();
    }

    protected int getCount() {
        return _dataSource.size();
    }

    protected T getItem(int position) {
        return (T) _adapter.getItem(position);
    }

    /**
     * Pull-to-refresh starts again from page 1 and replaces the list when the result arrives.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        _RefreshState = RefreshState.LS_Refresh;
        kPage = 1;
        updateData(false);
    }

    public void onRefresh() {
        onRefresh(refreshLayout);
    }

    /**
     * Only replaces the field: the RecyclerView keeps the adapter set in initView until notifyData
     * or setAdapter is called.
     */
    public void setListAdapter(BaseRecyclerViewAdapter adapter) {
        this._adapter = adapter;
    }

    /**
     * Requests the next page; reloadData appends its result.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        _RefreshState = RefreshState.LS_LoadMore;
        kPage += 1;
        updateData(false);
    }

    public abstract void BindViewHolder(RecyclerView.ViewHolder baseItemHolder, int position, int type, Object object);

    public int ItemViewType(int position) {
        return 0;
    }

    protected View getEmptyView() {
        return null;
    }

    protected boolean getLoading() {
        return true;
    }

    protected boolean getSortType() {
        return true;
    }

    public abstract RecyclerView.ViewHolder getViewHolder(int type);

    protected boolean isPaged() {
        return true;
    }

    public abstract void loadListData();

    protected int pageSize() {
        return kPageSize;
    }

    protected boolean showDivider() {
        return false;
    }

    /**
     * Routes view-holder creation, view types and binding to the fragment's overridable methods.
     */
    protected class ListViewAdapter extends BaseRecyclerViewAdapter {
        public ListViewAdapter(Context context, ArrayList arrayList) {
            super(context, arrayList);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return getViewHolder(type);
        }

        @Override
        public int getItemViewType(int position) {
            return ItemViewType(position);
        }

        @Override
        public void setUpData(RecyclerView.ViewHolder baseItemHolder, int position, int type, Object object) {
            BindViewHolder(baseItemHolder, position, type, object);
        }
    }
}
