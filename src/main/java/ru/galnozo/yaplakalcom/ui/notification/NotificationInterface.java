/*
 * Contract between the notification screen and its presenter: the presenter fills a given
 * RecyclerView, loads pages and reloads, while the view only toggles its error display.
 */
package ru.galnozo.yaplakalcom.ui.notification;

import androidx.recyclerview.widget.RecyclerView;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;

public interface NotificationInterface {

    interface Presenter extends BaseInterfacePresenter<NotificationInterface.View> {
        void init(RecyclerView recyclerView);
        void loadPage();
        void reLoad();
    }

    interface View extends BaseInterfaceView {
        void changeError(boolean visibly);
    }
}
