/*
 * Full-screen pager over one or more post attachments. onCreate builds a FragmentPageAdapter with
 * one fragment per attachment and opens at the "pos" extra. A page-change listener keeps the "N из
 * M" counter, currentItem and the title/back visibility in step, and calls pageSelected on the
 * page that becomes current. Fragments control the chrome through HideableListener: stateChange
 * shows or hides title and back and passes the flag to every fragment. fraudPost reports an
 * attachment using topicId or userId read from the extras.
 */
package ru.galnozo.yaplakalcom.views;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.FragmentPageAdapter;
import ru.galnozo.yaplakalcom.fragments.photo.AdvertPagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.BasePagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.GifPagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.ImagePagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.WebVideoPagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.YapVideoPagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.YoutubePagerFragment;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Advert;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.utils.HideableListener;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.widgets.ViewPagerFixed;

public class AttachFullPagerActivity extends BaseActivity implements HideableListener {

    /**
     * The empty defaults mean fraudPost's length checks see "not set" when the extras leave these
     * out.
     */
    private String topicId = "";
    private String userId = "";
    /**
     * Index of the first page to show, read from the "pos" extra.
     */
    private int startItem = 0;

    @Override
    public void stateChange(boolean visibility) {
        try {
            if (visibility) {
                if (title.getVisibility() == View.INVISIBLE) {
                    title.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                }
            } else {
                if (title.getVisibility() == View.VISIBLE) {
                    title.setVisibility(View.INVISIBLE);
                    back.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        visiblity = visibility;
        for (BasePagerFragment item : pagerAdapter.getFragmentList()) {
            item.updateVisibility(visiblity);
        }
    }

    @Override
    public boolean getVisibility() {
        return visiblity;
    }

    /**
     * Index of the page last selected; a settled scroll calls pageSelected on this page again.
     */
    private int currentItem;
    /**
     * Last value given to stateChange; it starts as true in onCreate.
     */
    private boolean visiblity;
    private List<PostAttach> attaches;
    FragmentPageAdapter pagerAdapter;
    @BindView(R.id.idMyGroupViewPager)
    ViewPagerFixed pager;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_attach_full_pager);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeAllInsets(pager);

        // The "attaches" list wins; otherwise the single "attach" extra is wrapped in a one-item
        // list, so the loop below handles both cases.
        if (getIntent().getExtras().containsKey("attaches")) {
            attaches = getIntent().getExtras().getParcelableArrayList("attaches");
        } else {
            PostAttach attach = getIntent().getExtras().getParcelable("attach");
            attaches = new ArrayList<>();
            attaches.add(attach);
        }
        topicId = getIntent().getExtras().getString("topicId", "");
        userId = getIntent().getExtras().getString("userId", "");
        startItem = getIntent().getExtras().getInt("pos", 0);
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager());
        // Each tag ends with " " + index, so the same URL on two pages still gets different tags.
        // For example, one image at positions 0 and 2 gets "u 0" and "u 2".
        for (int i = 0; i < attaches.size(); i++) {
            PostAttach attach = attaches.get(i);
            if (attach.getAdvert() != null) {
                pagerAdapter.addFragment(AdvertPagerFragment.getInstance(new Advert(attach)), " " + i);
            } else if (attach.getType().contains("gif")) {
                pagerAdapter.addFragment(GifPagerFragment.getInstance(attach), attach.getUrl() + " " + i);
            } else if (attach.getType().contains("image")) {
                pagerAdapter.addFragment(ImagePagerFragment.getInstance(attach), attach.getUrl() + " " + i);
            } else if (attach.getUrl().contains("youtube")) {
                // YouTube and web video pages autoplay only when they are the only attachment.
                if (attaches.size() == 1) {
                    pagerAdapter.addFragment(YoutubePagerFragment.getInstanceAutoPlay(attach), attach.getUrl() + " " + i);
                } else {
                    pagerAdapter.addFragment(YoutubePagerFragment.getInstance(attach), attach.getUrl() + " " + i);
                }
            } else if (attach.isYapVideo()) {
                // Own videos autoplay when they are alone or are the start page. With 3
                // attachments and pos 1, only index 1 autoplays.
                if (attaches.size() != 1 && startItem != i) {
                    pagerAdapter.addFragment(YapVideoPagerFragment.getInstance(attach), attach.getUrl() + " " + i);
                } else {
                    pagerAdapter.addFragment(YapVideoPagerFragment.getInstanceAutoPlay(attach), attach.getUrl() + " " + i);
                }
            } else {
                if (attaches.size() == 1) {
                    pagerAdapter.addFragment(WebVideoPagerFragment.getInstanceAutoPlay(attach), attach.getUrl() + " " + i);
                } else {
                    pagerAdapter.addFragment(WebVideoPagerFragment.getInstance(attach), attach.getUrl() + " " + i);
                }
            }
        }
        // The counter is 1-based: pos 0 of 3 shows "1 из 3". A single attachment shows no counter.
        if (attaches.size() > 1) {
            title.setText(String.format(Locale.getDefault(), "%d из %d", startItem + 1, attaches.size()));
        } else {
            title.setText("");
        }
        if (pagerAdapter.getCount() > 0) {
            // Chrome is hidden when the start page is a video. This assumes startItem is below the
            // page count; an empty list hides the chrome as well.
            if (pagerAdapter.getFragment(startItem).isVideo()) {
                title.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
            }
        } else {
            title.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
        }
        visiblity = true;
        pager.setAdapter(pagerAdapter);
        // Keeps two pages on each side alive, so nearby fragments, and any players in them, are
        // already built.
        pager.setOffscreenPageLimit(2);
        // The listener is added after this call, so opening at startItem does not fire
        // onPageSelected; the start page first gets pageSelected when a scroll goes idle.
        pager.setCurrentItem(startItem);
        currentItem = startItem;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a swipe settles, pageSelected runs again on the current page, after the
                // call from onPageSelected.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pagerAdapter.getFragment(currentItem).pageSelected();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The counter changes only when there are several pages; a single page keeps its
                // empty title.
                if (attaches.size() > 1) {
                    title.setText(String.format(Locale.getDefault(), "%d из %d", position + 1, attaches.size()));
                }
                currentItem = position;
                pagerAdapter.getFragment(position).pageSelected();
                if (pagerAdapter.getFragment(position).isVideo()) {
                    title.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                }
            }
        });
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Requires a signed-in user. A topic report (topicId set) sends the attachment's id with "pic"
     * and its url. Otherwise a user report sends userId with "msg" and the url. If both ids are
     * empty, nothing happens.
     */
    @Override
    public void fraudPost(String id, String url) {
        // With no signed-in user, a toast asks the user to sign in and no dialog opens.
        if (App.getUser_2() == null) {
            Toast.makeText(this, R.string.auth_request, Toast.LENGTH_SHORT).show();
            return;
        }
        if (topicId.length() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.send_repost));
            // The request is sent only if the user confirms in the dialog. Retrofit delivers these
            // callbacks on the main thread, so the toasts can be shown directly.
            builder.setPositiveButton(getString(R.string.send), (dialogInterface, i) ->
                    App.getApi().sendReportAttach(
                            id, "pic", url).enqueue(
                            new Callback<Void>() {
                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Toast.makeText(AttachFullPagerActivity.this, R.string.report_topic_error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    // A non-2xx response shows the same error toast as a network
                                    // failure.
                                    if (response.isSuccessful()) {
                                        Toast.makeText(AttachFullPagerActivity.this, R.string.report_topic, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(AttachFullPagerActivity.this, R.string.report_topic_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                    ));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        } else if (userId.length() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.send_repost_user));
            builder.setPositiveButton(getString(R.string.send), (dialogInterface, i) ->
                    App.getApi().sendReportAttach(
                            userId, "msg", url).enqueue(
                            new Callback<Void>() {
                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Toast.makeText(AttachFullPagerActivity.this, R.string.report_topic_error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response.isSuccessful()) {
                                        Toast.makeText(AttachFullPagerActivity.this, R.string.report_topic, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(AttachFullPagerActivity.this, R.string.report_topic_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                    ));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        }
    }
}
