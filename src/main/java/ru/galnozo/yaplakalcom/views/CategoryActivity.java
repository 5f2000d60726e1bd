/*
 * Lists categories for the user to pick one. A tap on an item returns the chosen Category as a
 * parcelable under "cat" with RESULT_OK, and the menu button returns RESULT_CANCELED. onCreate
 * sets up the insets, the adapter and the "post" flag, chooses the toolbar scroll behaviour from
 * preferences, and then starts loading. load picks one of two API calls based on the flag and
 * fills the adapter from the response.
 */
package ru.galnozo.yaplakalcom.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.CategoryRecyclerAdapter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Category;
import ru.galnozo.yaplakalcom.models.CategoryResult;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class CategoryActivity extends BaseActivity {

    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.topbar)
    Toolbar topbar;

    CategoryRecyclerAdapter adapter;
    /**
     * Stays false when the launching intent has no "post" extra.
     */
    private boolean forPost = false;

    @OnClick(R.id.menuBtn)
    void close() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_layout);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeStatusBarInsets(appBar);
        InsetsUtils.INSTANCE.makeNavigationBarInsets(recyclerView);
        adapter = new CategoryRecyclerAdapter(recyclerView, cat -> {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            // The adapter hands back an untyped item, which is cast to Category and returned under
            // the key "cat".
            bundle.putParcelable("cat", (Category) cat);
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            finish();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The flag picks which category endpoint load() calls, so it must be read before load()
        // runs at the end of onCreate.
        if (getIntent().hasExtra("post"))
            forPost = getIntent().getBooleanExtra("post", false);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)topbar.getLayoutParams();
        // When the preference is set, the toolbar scrolls away with the list, comes back on any
        // upward scroll and snaps fully shown or hidden. Otherwise it stays fixed.
        if (SharedPrefUtil.isHideToolbar(this))
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        else
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        // Setting the params again applies the changed scroll flags.
        topbar.setLayoutParams(params);
        load();
    }

    private void load() {
        // The loading state starts before the request, and both callbacks end it, so it is cleared
        // after a success, an HTTP error or a network failure.
        adapter.startLoading();
        Callback<CategoryResult> callback = new Callback<CategoryResult>() {
            @Override
            public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                adapter.endLoading();
                // A non-2xx response adds nothing, so the list stays empty with no message.
                if (response.isSuccessful()) {
                    adapter.addItems(response.body().getCategories());
                }
            }

            @Override
            public void onFailure(Call<CategoryResult> call, Throwable t) {
                adapter.endLoading();
            }
        };
        if (forPost)
            App.getApi().getCatsForPost().enqueue(callback);
        else
            App.getApi().loadCategorys().enqueue(callback);
    }
}
