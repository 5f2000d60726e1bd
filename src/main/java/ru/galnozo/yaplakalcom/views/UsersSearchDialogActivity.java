package ru.galnozo.yaplakalcom.views;

import android.os.Bundle;

import androidx.appcompat.widget.SearchView;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.fragments.UsersFragment;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;

/**
 * Picks the user to write to: the users list, searched once the query has 3 or more characters.
 * A tap on a user row (UserViewHolder) returns RESULT_OK with the extra "profile" and finishes.
 */
public class UsersSearchDialogActivity extends BaseActivity {

    /**
     * The query the shown list was made for; null for the whole list.
     */
    private String shownQuery = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_search_dialog);
        InsetsUtils.INSTANCE.makeAllInsets(findViewById(R.id.usersSearchRoot));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, UsersFragment.getInstance())
                    .commit();
        } else {
            shownQuery = savedInstanceState.getString("query");
        }

        SearchView searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                KeyboardUtil.dismisKeyboard(UsersSearchDialogActivity.this, searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                String query = s.trim().length() < 3 ? null : s.trim();
                if (query == null ? shownQuery != null : !query.equals(shownQuery)) {
                    shownQuery = query;
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame, query == null ? UsersFragment.getInstance() : UsersFragment.getInstance(query))
                            .commitAllowingStateLoss();
                }
                return true;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("query", shownQuery);
    }
}
