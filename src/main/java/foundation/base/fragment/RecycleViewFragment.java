/*
 * Shows a list in a bare RecyclerView that is the fragment's whole content view, without a refresh
 * widget or status view. onActivityCreated builds the layout and adapter and then starts the first
 * load. loadData, onRefresh and onLoadMore set _RefreshState and kPage and call the subclass's
 * loadListData, which passes its result to setListData. reloadData then replaces the items for an
 * initial or refresh request and appends them for load-more. After each result, _dataSource points
 * at the adapter's list.
 */
package foundation.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.library.R;

import foundation.enums.RefreshState;
import foundation.log.LogUtil;
import foundation.widget.recyclerView.adapter.BaseRecyclerViewAdapter;
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration;
import foundation.widget.recyclerView.decoration.SpaceItemDecoration;

import java.util.ArrayList;

public abstract class RecycleViewFragment<T> extends BaseFragment {
    /**
     * Returned by pageSize and getItemCount; reloadData does not compare result sizes with it.
     */
    public final int kPageSize = 10;
    /**
     * Page number for loadListData to read: 1 after loadData or onRefresh, and raised by one on
     * each onLoadMore.
     */
    public int kPage = 1;
    public RecyclerView mRecyclerView;
    protected int spanCount = 2;
    protected int orientation = LinearLayoutManager.VERTICAL;
    public RefreshState _RefreshState;
    protected int spacingInPixels;
    int preScrollState;
    /**
     * Shared with the adapter at creation and reassigned after each result so getCount matches
     * what is shown.
     */
    public ArrayList<T> _dataSource = new ArrayList<T>();
    protected BaseRecyclerViewAdapter _adapter;

    public ViewGroup getListLayout() {
        return mRecyclerView;
    }

    protected View onCreateContentView() {
        // The RecyclerView is built in code and is the entire content view, so getListLayout
        // returns it directly.
        mRecyclerView = new RecyclerView(getActivity());
        return mRecyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before loadData so the adapter exists when setListData delivers results.
        initView();
        loadData();
    }

    /**
     * With getSortType true, a LinearLayoutManager is given the chosen orientation. Otherwise a
     * grid of spanCount columns is used, and the spacing decoration is added only when showDivider
     * is false.
     */
    private void initView() {
        spacingInPixels = getSpacingInPixels();
        orientation = getOrientation();
        spanCount = getSpanCount();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A zero change duration stops changed items from cross-fading when rebound.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        if (getSortType()) {
            if (!showDivider()) {
                mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(orientation);
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            if (!showDivider()) {
                mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(spanCount, spacingInPixels, false));
            }
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount, orientation, false));
        }
        _adapter = new ListViewAdapter(mContext, _dataSource);
        mRecyclerView.setAdapter(_adapter);
        // The scroll listener only logs the vertical scroll delta.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.d(TAG, "onScrolled" + dy);
            }
        });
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

    private void updateData(boolean showProgress) {
        if (showProgress) {
            showLoading();
        }
        loadListData();
    }

    private void reloadData(ArrayList<T> response) {
        if (response == null) {
            // A null result clears the list, and _dataSource follows the adapter's empty list.
            _adapter.setDatas(new ArrayList<T>());
            _dataSource = _adapter.getData();
        } else {
            if (_RefreshState == RefreshState.LS_INIT) {
                _adapter.setDatas(response);
            } else if (_RefreshState == RefreshState.LS_Refresh) {
                _dataSource = response;
                _adapter.setDatas(response);
            } else {
                // Load-more: the page is appended to the items already shown.
                _adapter.addItems(response);
            }
            _dataSource = _adapter.getData();
        }
    }

    protected void loadData() {
        _RefreshState = RefreshState.LS_INIT;
        kPage = 1;
        updateData(false);
    }

    /**
     * Subclasses deliver results here; hideLoading is called without checking the activity.
     */
    public void setListData(ArrayList<T> arrayList) {
        reloadData(arrayList);
        hideLoading();
    }

    /**
     * Creates and attaches the adapter if none exists. Otherwise isAll copies _dataSource into the
     * adapter before notifying.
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
     * A view from getEmptyView takes priority over the default empty layout.
     */
    protected View emptyView() {
        View ept = getEmptyView();
        if (ept == null) {
            ept = inflateContentView(R.layout.empty_view);
        }
        return ept;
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
     * With no refresh widget here, callers invoke this to reload from page 1 and replace the list.
     */
    public void onRefresh() {
        _RefreshState = RefreshState.LS_Refresh;
        kPage = 1;
        updateData(false);
    }

    /**
     * Callers invoke this to request the next page, which reloadData appends.
     */
    public void onLoadMore() {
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

    protected boolean getSortType() {
        return true;
    }

    public abstract RecyclerView.ViewHolder getViewHolder(int type);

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
