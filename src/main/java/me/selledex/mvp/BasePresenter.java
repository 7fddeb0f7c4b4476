package me.selledex.mvp;

/**
 * Holds the attached view. attachView stores it and lets it build itself through onViewInit;
 * onDestroy drops it.
 */
public class BasePresenter<V extends BaseView> {
    private V view;

    public void attachView(V v) {
        // The view is stored before onViewInit, so code run from it already gets it back from
        // getView. attachView(null) detaches without any call.
        view = v;
        if (null != v) {
            v.onViewInit();
        }
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return null != view;
    }

    public void onDestroy() {
        // From here on isViewAttached is false and getView returns null.
        view = null;
    }
}
