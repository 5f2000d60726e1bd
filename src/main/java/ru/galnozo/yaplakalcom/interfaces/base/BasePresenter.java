/*
 * Keeps the attached view in one volatile field, so every thread reads the latest view or null.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

public abstract class BasePresenter<V extends BaseInterfaceView> implements BaseInterfacePresenter<V> {

    private volatile V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Returns null after detachView or before any attachView; check isViewAttached first.
     */
    public V getView() {
        return view;
    }
}
