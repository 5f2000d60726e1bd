/*
 * Hosts one FeedFragment in a frame and chooses its content from intent extras: an archive feed
 * for a given time, a category feed, or a feed for one id with its name as the title. Whether the
 * toolbar hides on scroll follows a stored preference. A topic returned from a successful update
 * request is passed back to the hosted feed.
 */
package ru.galnozo.yaplakalcom.views;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.fragments.FeedFragment;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Category;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class UserPostsActivity extends BaseActivity {

    @BindView(R.id.toolbarTxt)
    TextView toolbar;

    @BindView(R.id.frame)
    FrameLayout frame;

    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @BindView(R.id.topbar)
    Toolbar topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_screen);
        ButterKnife.bind(UserPostsActivity.this);

        InsetsUtils.INSTANCE.makeAllInsets(appBar, frame);

        // The archive flag is checked first, so if both the archive and category flags are set,
        // the archive feed wins.
        if(getIntent().getBooleanExtra("archive", false)) {
            toolbar.setText(R.string.archive_string);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, FeedFragment.getInstanceArchive(getIntent().getStringExtra("time")));
            // commitAllowingStateLoss does not throw if the activity state was already saved; in
            // that case the transaction may be lost on restore.
            ft.commitAllowingStateLoss();
        } else {
            if (getIntent().getBooleanExtra("category", false)) {
                toolbar.setText(R.string.category_string);
                // Only the id comes from the intent; the category name is set to an empty string.
                Category category = new Category();
                category.setCatName("");
                category.setCatId(getIntent().getStringExtra("cat"));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, FeedFragment.getInstance(category));
                ft.commitAllowingStateLoss();
            } else {
                toolbar.setText(getIntent().getStringExtra("name"));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, FeedFragment.getInstance(getIntent().getStringExtra("id")));
                ft.commitAllowingStateLoss();
            }
        }
        AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) topbar.getLayoutParams();
        // With the preference on, the toolbar scrolls away, returns on any upward scroll and snaps
        // fully open or closed. A flag value of 0 keeps it fixed.
        if (SharedPrefUtil.isHideToolbar(this)){
            p.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            p.setScrollFlags(0);
        }
        topbar.setLayoutParams(p);
    }

    @OnClick(R.id.backBtn)
    void back(){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful UPDATE_TOPIC_REQUEST is handled. When data is present, the loop stops
        // at the first FeedFragment, even if data has no topic extra.
        if (requestCode == Constants.UPDATE_TOPIC_REQUEST && resultCode == RESULT_OK) {
            for(Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof FeedFragment && data != null){
                    if (data.hasExtra("topic")) ((FeedFragment) f).updateTopic((Topic)data.getParcelableExtra("topic"));
                    break;
                }
            }
        }
        // super is called in every case, so the base classes still receive the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
