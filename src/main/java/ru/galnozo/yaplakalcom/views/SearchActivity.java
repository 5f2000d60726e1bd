/*
 * Searches the forum feed and pages through the results in a RecyclerView. Submitting a query
 * clears the list, cancels any running call and calls load, which asks for the first page with a
 * null offset. Its answer stores the next offset and the search id taken from the request URL.
 * When the adapter wants more items, loadNextPage requests the following page by id and offset
 * until end is set by a missing or repeated offset or by an error. request, offset, id and end are
 * shared by both loaders and the query listener, so each new query resets them together.
 */
package ru.galnozo.yaplakalcom.views;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.FeedRecyclerViewAdapter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.FeedResult;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.searchResult)
    RecyclerView searchResult;
    /**
     * Built with a load-more callback, which is posted to the list so the page request starts
     * after the adapter's current work returns.
     */
    FeedRecyclerViewAdapter adapter;
    @BindView(R.id.topbar)
    Toolbar topbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    /**
     * id is the server's search id read from the first page's URL. offset is where the next page
     * starts, and is null before the first page of a query.
     */
    String id, offset;
    /**
     * The call most recently enqueued, replaced by each load; kept so a newer query or page can
     * cancel it.
     */
    Call<FeedResult> request;
    /**
     * Set when paging must stop: last page, repeated offset or error. While it is set, the
     * load-more callback does nothing.
     */
    boolean end = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeAllInsets(appBar, searchResult);

        searchResult.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedRecyclerViewAdapter(searchResult, () -> searchResult.post(() -> {
            if (!end) {
                loadNextPage();
            }
        }), null);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // end is raised while the list is cleared, so a load-more callback fired by the
                // clear starts no page request. It is then lowered for the new query. A call still
                // loading for the last query is cancelled, so its answer does not join the new one.
                end = true;
                adapter.clearList();
                end = false;
                offset = null;
                if (request != null) request.cancel();
                request = null;
                load(query);
                // Returning false leaves the default handling of the submit to SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the field resets the list and all paging state as a new query would,
                // but loads nothing.
                if (newText.length() == 0) {
                    end = true;
                    adapter.clearList();
                    end = false;
                    offset = null;
                    if (request != null) request.cancel();
                    request = null;
                }
                return false;
            }
        });

        searchResult.setAdapter(adapter);

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) topbar.getLayoutParams();
        // With the hide-toolbar setting, the toolbar scrolls away with the list, comes back on any
        // upward scroll and snaps fully in or out. Flags 0 keep it fixed.
        if (SharedPrefUtil.isHideToolbar(this)) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            params.setScrollFlags(0);
        }
        // Layout params changed in place take effect only once they are set back on the view.
        topbar.setLayoutParams(params);
    }

    private void load(String query) {
        // Only a call that has already been enqueued is cancelled. Retrofit then reports it
        // through that call's onFailure, which ignores it.
        if (request != null) {
            if (request.isExecuted())
                request.cancel();
        }
        // An empty query sends nothing and leaves the adapter out of its loading state.
        if (query.length() == 0)
            return;
        request = App.getApi().loadSearch(query, offset);
        adapter.startLoading();
        request.enqueue(new Callback<FeedResult>() {
            @Override
            public void onResponse(Call<FeedResult> call, Response<FeedResult> response) {
                adapter.endLoading();
                if (response.isSuccessful()) {
                    // A null offset ends paging. This response's feed is still added.
                    if (response.body().getOffset() == null) {
                        adapter.addItems(response.body().getFeed());
                        end = true;
                        return;
                    }
                    adapter.addItems(response.body().getFeed());
                    // A null offset means this is the first page of the query, so the list is
                    // moved to the top.
                    if (offset == null) {
                        searchResult.scrollTo(0, 0);
                    }
                    offset = response.body().getOffset();
                    // The search id comes from the "id" query parameter of the URL this response
                    // answered; loadNextPage needs it to ask for later pages.
                    id = response.raw().request().url().queryParameter("id");
                    return;
                }
                // An unsuccessful response stops paging. The message found by ApiErrorParcer in
                // the error body is shown if there is one.
                end = true;
                try {
                    String msg = ApiErrorParcer.getMessage(response.errorBody().string());
                    // A null message is turned into an IOException, so the catch shows the generic
                    // error, just as it does when reading the body fails.
                    if (msg != null)
                        Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                    else
                        throw new IOException("Error response not constante field message");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(SearchActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FeedResult> call, Throwable t) {
                // A call cancelled for a newer one is not a failure.
                if (call.isCanceled()) return;
                end = true;
                Toast.makeText(SearchActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadNextPage() {
        if (request != null) {
            if (request.isExecuted())
                request.cancel();
        }
        // Without an id from a first page, or without an offset, there is no next page to ask for.
        if (id == null) {
            return;
        }
        if (offset == null) {
            return;
        }
        request = App.getApi().loadSearchPage(id, offset);
        adapter.startLoading();
        request.enqueue(new Callback<FeedResult>() {
            @Override
            public void onResponse(Call<FeedResult> call, Response<FeedResult> response) {
                adapter.endLoading();
                if (response.isSuccessful()) {
                    if (response.body().getOffset() == null) {
                        adapter.addItems(response.body().getFeed());
                        end = true;
                        return;
                    }
                    // the same offset again means there are no further pages
                    if (response.body().getOffset().equals(offset)) {
                        end = true;
                        return;
                    }
                    adapter.addItems(response.body().getFeed());
                    if (offset == null) {
                        searchResult.scrollTo(0, 0);
                    }
                    // Example: with offset "20", an answer carrying "40" adds its items and the
                    // next call asks from "40"; if that call answered "40" again, paging would
                    // stop above without adding anything.
                    offset = response.body().getOffset();
                    return;
                }
                end = true;
                Toast.makeText(SearchActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<FeedResult> call, Throwable t) {
                // A call cancelled for a newer one is not a failure.
                if (call.isCanceled()) return;
                end = true;
                Toast.makeText(SearchActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty query gets focus so the user can type at once; otherwise focus is cleared from
        // the search view.
        if (searchView.getQuery().length() == 0) {
            searchView.requestFocusFromTouch();
        } else {
            searchView.clearFocus();
        }
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                LinearLayoutManager llm = ((LinearLayoutManager) searchResult.getLayoutManager());
                int start = llm.findFirstVisibleItemPosition();
                // Example: first visible position 3 and last 7 give count 4, so the 4 items
                // starting at position 3 are rebound.
                int count = llm.findLastVisibleItemPosition() - start;
                adapter.notifyItemRangeChanged(start, count);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The adapter is updated before the superclass handles the new configuration.
        adapter.updateAllField();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a topic screen started with UPDATE_TOPIC_REQUEST that returns RESULT_OK with a
        // "topic" extra changes the list, through adapter.updateTopic.
        if (requestCode == Constants.UPDATE_TOPIC_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("topic")) {
                    if (adapter != null) {
                        Topic topic = data.getParcelableExtra("topic");
                        adapter.updateTopic(topic);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.backBtn})
    void finishView() {
        KeyboardUtil.dismisKeyboard(this, searchView);
        finish();
    }
}
