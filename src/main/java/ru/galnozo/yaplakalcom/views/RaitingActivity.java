/*
 * Shows one user's comments from a "rank" query in a paged list with pull-to-refresh. onCreate
 * binds the views, reads userID from the intent and gives the adapter a callback that calls load()
 * only while nothing is loading and the end is not reached. load() requests the page at the
 * current offset and either advances offset and adds comments, or sets end. onRefresh() cancels
 * the pending call and resets offset, end and the adapter before loading again.
 */
package ru.galnozo.yaplakalcom.views;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.CommentProfileAdapter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.CommentResult;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

/**
 * Implements the refresh listener so the swipe layout calls onRefresh() on a pull.
 */
public class RaitingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.appBarLayout)
    AppBarLayout appBar;
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.update)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.toolbarTxt)
    TextView toolbarTxt;
    @BindView(R.id.topbar)
    Toolbar topbar;

    private CommentProfileAdapter adapter;

    /**
     * Passed unchanged on every request; it comes from the "userID" extra.
     */
    private String userID = null;
    /**
     * Server cursor for the next page; null requests the first page.
     */
    private String offset = null;
    /**
     * Once true, the adapter callback stops calling load() until onRefresh() resets it.
     */
    private boolean end = false;
    /**
     * The latest call, kept so onRefresh() can cancel it.
     */
    private Call<CommentResult> request;

    private void load() {

        // Stops the pull spinner at once; progress is then shown by the adapter's own loading row.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // startLoading() runs before the request so adapter.isLoading() is already true and the
        // scroll callback cannot start a second request.
        adapter.startLoading();

        request = App.getApi().loadUserComment(userID, "rank", offset);
        request.enqueue(new Callback<CommentResult>() {
            @Override
            public void onFailure(Call<CommentResult> call, Throwable t) {
                // A call cancelled by a refresh is not a failure, and its loading row is gone.
                if (call.isCanceled()) return;
                // A failure also sets end, so no further pages are requested until a refresh.
                adapter.endLoading();
                Toast.makeText(RaitingActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                end = true;
            }

            @Override
            public void onResponse(Call<CommentResult> call, Response<CommentResult> response) {
                // The loading row is removed first, for any response. On a non-successful response
                // offset and end stay as they were, so the next trigger asks for the same page
                // again.
                adapter.endLoading();
                if (response.isSuccessful()) {

                    // A null offset marks the last page. The comments in this response are still
                    // added.
                    if (response.body().getOffset() == null) {
                        adapter.addItems(response.body().getComments());
                        end = true;
                        return;
                    }

                    // An unchanged cursor means no progress: if offset "20" was sent and "20"
                    // comes back, end is set and this response's comments are not added.
                    if (response.body().getOffset().equals(offset)) {
                        end = true;
                        return;
                    }

                    // The cursor is advanced before the items are added, so the next load() asks
                    // for the following page.
                    offset = response.body().getOffset();

                    adapter.addItems(response.body().getComments());
                }
            }
        });

    }

    @OnClick(R.id.menuBtn)
    void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_frame_view);
        ButterKnife.bind(this);

        InsetsUtils.INSTANCE.makeAllInsets(appBar , swipeRefreshLayout);

        toolbarTxt.setText(R.string.raiting);

        // getExtras() must not be null or this line throws; a missing "userID" key leaves userID
        // null.
        userID = getIntent().getExtras().getString("userID");

        swipeRefreshLayout.setOnRefreshListener(this);

        // The lambda reads adapter only when the list asks for more, which is after the assignment
        // has completed.
        adapter = new CommentProfileAdapter(recyclerView, () -> {
            if (!adapter.isLoading() && !end) {
                load();
            }
        });

        recyclerView.setAdapter(adapter);

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) topbar.getLayoutParams();
        // With the hide-toolbar preference the toolbar scrolls away with the list, comes back on
        // any upward scroll and snaps fully open or closed; flags 0 keep it fixed.
        if (SharedPrefUtil.isHideToolbar(this)) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else {
            params.setScrollFlags(0);
        }
        // Setting the params again applies the changed scroll flags.
        topbar.setLayoutParams(params);

        // Loads the first page with offset null.
        load();

    }

    @Override
    public void onRefresh() {
        // State is reset before load() so the first page is requested with a null offset into an
        // empty adapter. A page still loading is cancelled, so its answer does not land in the new
        // list.
        if (request != null) request.cancel();
        end = false;
        offset = null;
        adapter.clear();
        load();
    }
}
