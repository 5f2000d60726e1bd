/*
 * Lifecycle contract between a presenter and its view: attach, detach, and check whether a view is
 * present.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

public interface BaseInterfacePresenter<V extends BaseInterfaceView> {
    void attachView(V view);

    void detachView();

    boolean isViewAttached();
}
