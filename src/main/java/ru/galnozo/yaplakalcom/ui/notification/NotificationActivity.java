/*
 * Screen that lists notifications in a RecyclerView with swipe-to-refresh. onCreate binds the
 * views, attaches a presenter (creating one if none exists) and hands the RecyclerView to the
 * presenter's init. A swipe triggers the presenter's reLoad, and the presenter toggles the error
 * text through changeError. The presenter is detached on every destroy but dropped only when the
 * activity is finishing.
 */
package ru.galnozo.yaplakalcom.ui.notification;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;

public class NotificationActivity extends BaseActivity implements NotificationInterface.View,
        SwipeRefreshLayout.OnRefreshListener {

    NotificationPresenter presenter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.topbar)
    Toolbar topbar;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.error)
    TextView error;
    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @OnClick(R.id.menuBtn)
    void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        // Window insets are applied to the app bar and the swipe layout.
        InsetsUtils.INSTANCE.makeAllInsets(appBar, swipe);
        if (presenter == null) {
            presenter = new NotificationPresenter();
            // The view is attached before init in both branches, so the presenter can reach the
            // view while setting up the list.
            presenter.attachView(this);
        } else {
            presenter.attachView(this);
        }
        swipe.setOnRefreshListener(this);
        presenter.init(recyclerView);
    }

    @Override
    public void changeError(boolean isError) {
        // Hidden uses GONE, so the error text takes up no layout space.
        error.setVisibility(isError ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching on every destroy stops callbacks from reaching a destroyed activity.
        presenter.detachView();
        if (isFinishing()) {
            this.presenter = null;
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once, so the reload runs without the pull indicator.
        swipe.setRefreshing(false);
        presenter.reLoad();
    }
}
