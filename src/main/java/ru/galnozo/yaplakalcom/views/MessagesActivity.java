/*
 * Shows one user's comments as a paged list that grows on demand and restarts on pull-to-refresh.
 * onCreate reads the user id from the intent, builds the adapter with a load-more callback, sets
 * toolbar scrolling from a preference, then calls load() for the first page. load() requests
 * comments from the given offset cursor. Its callback appends items, moves the cursor forward or
 * sets end. onRefresh cancels the pending call and resets offset, end and the adapter before
 * loading again, so all three paths share offset, end and request.
 */
package ru.galnozo.yaplakalcom.views;

import android.os.Bundle;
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

public class MessagesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the "userID" intent extra in onCreate and sent with every page request.
     */
    private String userID = null;
    /**
     * Cursor sent with the next request; null asks for the first page, and each successful answer
     * replaces it with the answer's own offset.
     */
    private String offset = null;
    private CommentProfileAdapter adapter;
    @BindView(R.id.update) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycle) RecyclerView recyclerView;
    @BindView(R.id.topbar)
    Toolbar topbar;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBar;
    /**
     * Once true, the load-more callback stops issuing requests until onRefresh clears it.
     */
    private boolean end = false;
    /**
     * The most recent call, kept only so onRefresh can cancel it.
     */
    private Call<CommentResult> request;

    private void load() {
        // The pull-to-refresh spinner is stopped because the adapter's loading state takes over
        // from here.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        adapter.startLoading();
        request = App.getApi().loadUserComment(userID,"date",offset);
        request.enqueue(new Callback<CommentResult>() {
            @Override
            public void onResponse(Call<CommentResult> call, Response<CommentResult> response) {
                adapter.endLoading();

                // An unsuccessful response only ends loading; end stays false, so the next
                // load-more trigger retries the same offset.
                if (response.isSuccessful()){
                    // A missing cursor marks the last page. Its comments are still added.
                    if (response.body().getOffset()==null){
                        adapter.addItems(response.body().getComments());
                        end = true;
                        return;
                    }
                    // A cursor that did not move means the server has nothing new: if "40" was
                    // sent and "40" comes back, the answer's comments are dropped and paging
                    // stops.
                    if (response.body().getOffset().equals(offset)){
                        end = true;
                        return;
                    }else offset = response.body().getOffset();

                    // Example: the first load sends null, the answer carries "20", so offset
                    // becomes "20", the items are appended, and the next load sends "20".
                    adapter.addItems(response.body().getComments());
                }
            }

            @Override
            public void onFailure(Call<CommentResult> call, Throwable t) {
                // A call cancelled by a refresh is not a failure, and its loading row is gone.
                if (call.isCanceled()) return;
                adapter.endLoading();
                Toast.makeText(MessagesActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                // A failure stops further automatic loads; only a refresh resets end.
                end = true;
            }
        });
    }

    @OnClick(R.id.menuBtn)
    void close(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_frame_view);

        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeAllInsets(appBar, swipeRefreshLayout);


        // The activity must be started with extras; getExtras() returns null otherwise and this
        // line throws.
        userID = getIntent().getExtras().getString("userID");

        swipeRefreshLayout.setOnRefreshListener(this);

        // The callback starts a load only while the adapter is not already loading and end is
        // false, so repeated triggers never stack requests.
        adapter = new CommentProfileAdapter(recyclerView, () -> {
            if (!adapter.isLoading()) {
                if (end) return;
                else load();
            }
        });

        recyclerView.setAdapter(adapter);

        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) topbar.getLayoutParams();
        // With the hide-toolbar preference on, the toolbar scrolls off with the list, reappears on
        // any upward scroll and snaps fully open or shut; otherwise it stays fixed.
        if (SharedPrefUtil.isHideToolbar(this)) params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        else params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        topbar.setLayoutParams(params);

        // First page: offset is still null here.
        load();
    }

    @Override
    public void onRefresh() {
        // The cursor and end flag must be reset before load() reads them, or the refresh would
        // continue from the old position. A page still loading is cancelled, so its answer does
        // not land in the new list.
        if (request != null) request.cancel();
        end = false;
        offset = null;
        adapter.clear();
        load();
    }
}
