/*
 * Shows a paged list of users in a RecyclerView, either all users or those matching a search
 * query. onCreateView reads the optional query from the arguments and builds the adapter. The
 * adapter's load-more callback calls load() while end is false, and the first page is requested
 * right away. load() sends one of two API requests with the current offset cursor; its callback
 * appends users, moves offset forward and sets end when paging stops. Pull-to-refresh clears
 * offset and the list and loads again from the start.
 */
package ru.galnozo.yaplakalcom.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.UsersRecyclerAdapter;
import ru.galnozo.yaplakalcom.adapters.util.FooterHideScroll;
import ru.galnozo.yaplakalcom.interfaces.MainActivityInterface;
import ru.galnozo.yaplakalcom.models.AnotherUser;
import ru.galnozo.yaplakalcom.models.UsersResult;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;

public class UsersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.update)
    SwipeRefreshLayout swipeRefreshLayout;

    private UsersRecyclerAdapter adapter;
    /**
     * Null selects the unfiltered user list; otherwise it holds the trimmed search text read from
     * the arguments in onCreateView.
     */
    private String query = null;
    /**
     * Once true, the adapter's load-more callback stops calling load(); only onRefresh clears it.
     */
    private boolean end = false;
    /**
     * Paging cursor sent with each request: null asks for the first page, after which it holds the
     * offset the server returned with the last page.
     */
    private String offset = null;


    /**
     * The hosting activity if it implements MainActivityInterface.View, otherwise null; it is
     * handed to FooterHideScroll.
     */
    private MainActivityInterface.View main = null;

    public static UsersFragment getInstance() {
        return new UsersFragment();
    }

    /**
     * A query shorter than three characters after trimming gives the unfiltered fragment with no
     * arguments, e.g. " ab " is treated as no query, while " abc " is stored as "abc".
     */
    public static UsersFragment getInstance(String query) {
        if (query.trim().length() < 3)  return getInstance();
        UsersFragment fragment = new UsersFragment();
        Bundle args = new Bundle();
        args.putString("query", query.trim());
        fragment.setArguments(args);
        return fragment;
    }

    private void load() {
        // The swipe spinner is stopped here, so from this point progress is shown only through
        // adapter.startLoading and endLoading.
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        adapter.startLoading();

        // Without a query the typed UsersResult endpoint is used and this method returns early;
        // with a query the search endpoint below returns a raw map.
        if(query==null){
            App.getApi().loadUsers(offset).enqueue(new Callback<UsersResult>() {
                @Override
                public void onResponse(@NonNull Call<UsersResult> call, @NonNull Response<UsersResult> response) {
                    // The reply can arrive after the fragment has left the screen; returning here
                    // leaves the views and adapter untouched.
                    if(!isVisible()) return;
                    adapter.endLoading();
                    if (!response.isSuccessful()) {
                        try {
                            // A null parsed message is turned into an IOException, so both a
                            // missing message and an unreadable body end in the generic
                            // loading_error toast; end stays false, so the next scroll can retry.
                            String error = ApiErrorParcer.getMessage(response.errorBody().string());
                            if (error == null)
                                throw new IOException("Error response not constante field message");
                            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    // A null offset, or one equal to the offset just requested, ends paging. A
                    // null offset comes with the last page, whose users are still added below.
                    if (response.body().getOffset() == null) {
                        end = true;
                    } else if (response.body().getOffset().equals(offset)) {
                        end = true;
                        return;
                    }
                    if (response.body().getUsers() != null) {
                        adapter.addItems(new ArrayList<>(response.body().getUsers().values()));
                        // The check runs before offset is updated, so only the first page,
                        // requested with a null offset, scrolls the list to the top.
                        if (offset == null) recyclerView.scrollToPosition(0);
                        offset = response.body().getOffset();
                    }else{
                        // A body without users stops paging, even if it carried a new offset.
                        end = true;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<UsersResult> call, @NonNull Throwable t) {
                    if(!isVisible()) return;
                    adapter.endLoading();
                    Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    // After a network failure, end blocks further load-more calls, so only
                    // pull-to-refresh tries again.
                    end = true;
                }
            });
            return;
        }

        App.getApi().loadUsers(query, offset).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(@NonNull Call<Map<String, Object>> call, @NonNull Response<Map<String, Object>> response) {
                if(!isVisible()) return;
                adapter.endLoading();
                if (!response.isSuccessful()) {
                    try {
                        String error = ApiErrorParcer.getMessage(response.errorBody().string());
                        if (error == null)
                            throw new IOException("Error response not constante field message");
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // The search reply is a flat map in which user entries sit beside service keys;
                // offset and the service keys are taken out so that only user entries reach the
                // loop below.
                Map<String, Object> data = response.body();
                if (data.containsKey("offset")) {
                    // The offset is stored without comparing it to the previous one; paging here
                    // ends only when a reply has no offset key or the request fails.
                    offset = (String) data.get("offset");
                    data.remove("offset");
                } else {
                    end = true;
                }
                // Service keys that are not user entries
                data.remove("user");
                data.remove("global");
                data.remove("code");
                if (data.containsKey("badges")) {
                    data.remove("badges");
                }

                List<AnotherUser> users = new ArrayList<>();

                // Gson turns JSON objects into LinkedTreeMap; any other value, such as a string or
                // a number, throws ClassCastException and is skipped.
                for (Object o : data.values()) {
                    try {
                        users.add(new AnotherUser((LinkedTreeMap) o));
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }

                // An empty page adds nothing, and by itself it does not set end.
                if (users.size() > 0) {
                    adapter.addItems(users);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Map<String, Object>> call, @NonNull Throwable t) {
                if(!isVisible()) return;
                adapter.endLoading();
                Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                end = true;
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainActivityInterface.View) {
            main = (MainActivityInterface.View) context;
        } else {
            main = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recycle_fragment, container, false);
        ButterKnife.bind(this, root);

        swipeRefreshLayout.setOnRefreshListener(this);
        // The query has to be set before the first load() call further down, because load() picks
        // its endpoint from it.
        if(getArguments()!=null){
            query = getArguments().getString("query",null);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new FooterHideScroll(main));
        // The adapter calls this callback when more items are wanted; the end guard stops requests
        // once paging has finished or failed.
        adapter = new UsersRecyclerAdapter(recyclerView, () -> {
            if (!end) {
                load();
            }
        });
        recyclerView.setAdapter(adapter);

        load();

        return root;
    }

    @Override
    public void onRefresh() {
        // A null offset makes the next reply count as the first page, so the list scrolls to the
        // top again; end is cleared so that load-more works after the refresh.
        offset = null;
        end = true;
        adapter.clearList();
        end = false;
        load();
    }

    public void scrollToTop(){
        // recyclerView is null until onCreateView has bound it, so calls made before that do
        // nothing.
        if(recyclerView!=null) recyclerView.scrollToPosition(0);
    }
}
