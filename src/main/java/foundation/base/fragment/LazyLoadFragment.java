package foundation.base.fragment;

/**
 * A BaseFragment whose data is loaded only when first seen: loadData runs once, the first time the
 * fragment is resumed while visible to the user (a ViewPager marks the other pages not visible).
 */
public abstract class LazyLoadFragment extends BaseFragment {
    private boolean isLoaded;

    protected abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (!isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            loadData();
        }
    }
}
