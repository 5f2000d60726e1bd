/*
 * Shows a paged list of topics, choosing the feed request from its arguments: an archive day, a
 * category with optional sort and period filters, a drawer section, or a user id. onCreateView
 * reads the arguments into fields, builds the adapter and starts the first load. The adapter's
 * load-more callback, pull-to-refresh, the archive date picker and setFilters all go back through
 * load(), which enqueues one request whose reply is handled by feedCallback. Between these calls
 * the fields offset and end hold the paging state. In the main feed, with hide_viewed_topics on,
 * ids the adapter reports are batched and passed to MainActivity.
 */
package ru.galnozo.yaplakalcom.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.FeedRecyclerViewAdapter;
import ru.galnozo.yaplakalcom.adapters.util.FooterHideScroll;
import ru.galnozo.yaplakalcom.interfaces.MainActivityInterface;
import ru.galnozo.yaplakalcom.interfaces.base.FiltredBaseFragment;
import ru.galnozo.yaplakalcom.models.Category;
import ru.galnozo.yaplakalcom.models.DrawerItems;
import ru.galnozo.yaplakalcom.models.FeedResult;
import ru.galnozo.yaplakalcom.models.Filter;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.MainActivity;

public class FeedFragment extends FiltredBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private DrawerItems state;
    private String id;
    /**
     * Paging cursor sent with each request; null asks for the first page, and each reply that adds
     * items replaces it with the offset that reply carried.
     */
    private String offset = null;
    /**
     * Raised when the server repeats the current offset, sends no offset, or fails; while it is
     * true the adapter's load-more callback does nothing.
     */
    private boolean end = false;
    private Category category = null;
    private String sortFilter = null;
    private Integer timeFilter = null;
    /**
     * Non-null only in the archive section; load() tests it before anything else, so an archive
     * day takes precedence over category and state.
     */
    private Calendar calendar = null;
    /**
     * Day string sent with the archive request, built from calendar by TimeUtil.
     */
    private String archiveTime;
    /**
     * Set from the server's hide_viewed_topics option on each resume; it gates the batching of
     * viewed ids.
     */
    private boolean hideViewedTopics = false;
    /**
     * Ids reported since the last hand-off; key and value are the same id, so a repeated id is
     * stored once.
     */
    private HashMap<String, String> uniId;
    /**
     * Time in milliseconds when the last id was recorded, used for the two-second gap check.
     */
    private Long lastSetPostTime;
    private DatePickerDialog dialog;

    @BindView(R.id.dateTxt)
    TextView date;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.archiveLayout)
    LinearLayout archiveLayout;
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.update)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.catTxt)
    TextView catName;
    @BindView(R.id.errorTxt)
    TextView errorTxt;
    @BindView(R.id.errorPlace)
    LinearLayout errorLayout;
    private MainActivityInterface.View main;

    private FeedRecyclerViewAdapter adapter;

    /**
     * Applies a date chosen in the archive picker: updates calendar, the request day and the
     * visible label, then reloads from the first page.
     */
    private DatePickerDialog.OnDateSetListener dateListner = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            archiveTime = TimeUtil.getDayWithArchivePattern(calendar.getTime());

            date.setText(TimeUtil.getDay(calendar.getTime()));

            offset = null;
            // end is raised while the list empties so the load-more callback, which skips when end
            // is true, cannot start a request of its own; it is lowered again before the explicit
            // load.
            end = true;
            adapter.clearList();
            end = false;
            load();
        }
    };


    /**
     * Feed of one user's topics; state is stored as null, so onCreateView leaves it unset and
     * load() reaches the id branch.
     */
    public static FeedFragment getInstance(String id) {
        FeedFragment feedFragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putSerializable("state", null);
        feedFragment.setArguments(args);
        return feedFragment;
    }

    /**
     * Category feed; with no sort arguments load() uses the plain category request.
     */
    public static FeedFragment getInstance(Category category) {
        FeedFragment feedFragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putParcelable("category", category);
        feedFragment.setArguments(args);
        return feedFragment;
    }

    public static FeedFragment getInstance(DrawerItems state) {
        FeedFragment feedFragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putSerializable("state", state);
        feedFragment.setArguments(args);
        return feedFragment;
    }

    public static FeedFragment getInstance(DrawerItems state, Category category) {
        FeedFragment feedFragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putSerializable("state", state);
        args.putParcelable("category", category);
        feedFragment.setArguments(args);
        return feedFragment;
    }

    /**
     * Drawer section with filters; onCreateView reads tsort only when sort is present and then
     * calls getPeriod on it, so both must be supplied together.
     */
    public static FeedFragment getInstance(DrawerItems state, Filter.FilterSortState sort, Filter.FilterTimeState tState) {
        FeedFragment feedFragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putSerializable("state", state);
        args.putSerializable("sort", sort);
        args.putSerializable("tsort", tState);
        feedFragment.setArguments(args);
        return feedFragment;
    }

    /**
     * Archive for a given day; onCreateView turns slashes in the string into dashes before parsing
     * it.
     */
    public static FeedFragment getInstanceArchive(String time) {
        FeedFragment feedFragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putString("time", time);
        args.putSerializable("state", DrawerItems.ARCHIVE);
        feedFragment.setArguments(args);
        return feedFragment;
    }

    @OnClick(R.id.archiveLayout)
    void archiveTime() {
        // dialog is created only in the archive section, which is also the only place
        // archiveLayout is made visible.
        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivityInterface.View){
            // main stays null when the host is not a MainActivityInterface.View, and is passed to
            // FooterHideScroll as it is.
            main = (MainActivityInterface.View) context;
        }else {
            main = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lets the adapter refresh its items' fields for the new configuration before the base
        // class handles the change.
        adapter.updateAllField();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is applied to the context theme in onCreate, before onCreateView inflates the
        // layout, so the inflated views use it.
        if (SharedPrefUtil.isDarkThreme(getContext())) {
            getContext().getTheme().applyStyle(R.style.AppThemeDark, true);
        } else {
            getContext().getTheme().applyStyle(R.style.AppThemeLight, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycle_fragment, container, false);

        ButterKnife.bind(this, view);

        swipeRefreshLayout.setOnRefreshListener(this);

        Bundle args = getArguments();

        // Hidden by default; only the archive branch below shows it.
        archiveLayout.setVisibility(View.GONE);

        if (args.getSerializable("state") != null) {
            state = (DrawerItems) getArguments().getSerializable("state");
        }
        if (args.getString("id", null) != null) {
            id = getArguments().getString("id");
        }
        if (args.getParcelable("category") != null) {
            category = getArguments().getParcelable("category");
        }
        if (args.getSerializable("sort") != null) {
            sortFilter = ((Filter.FilterSortState) getArguments().getSerializable("sort")).getAlias();
            timeFilter = ((Filter.FilterTimeState) getArguments().getSerializable("tsort")).getPeriod();
        }
        if (state != null && state == DrawerItems.ARCHIVE) {
            calendar = Calendar.getInstance();

            if (args.getString("time") != null) {
                // The day is parsed as local midnight; if it does not parse, calendar stays at the
                // current time and archiveTime is rebuilt from today.
                archiveTime = args.getString("time").replace("/", "-");
                Date date = TimeUtil.gmttoLocalDate(archiveTime + " 00:00:00");
                if (date != null) {
                    calendar.setTime(date);
                } else {
                    archiveTime = TimeUtil.getDayWithArchivePattern(calendar.getTime());
                }
                this.date.setText(TimeUtil.getDay(calendar.getTime()));
            } else {
                archiveTime = TimeUtil.getDayWithArchivePattern(calendar.getTime());
                date.setText(TimeUtil.getDay(calendar.getTime()));
            }

            archiveLayout.setVisibility(View.VISIBLE);

            dialog = new DatePickerDialog(getContext(), dateListner, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // The picker cannot go past the day the fragment opened on.
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }

        // Lay out items several screen widths beyond the visible area
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
                // With a 1080 px window, each side gets 6480 px of extra layout.
                extraLayoutSpace[0] = Utils.getWindowWidth(FeedFragment.this.getContext()) * 6;
                extraLayoutSpace[1] = Utils.getWindowWidth(FeedFragment.this.getContext()) * 6;
            }

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return Utils.getWindowWidth(FeedFragment.this.getContext()) * 6;
            }
        });
        recyclerView.addOnScrollListener(new FooterHideScroll(main));

        uniId = new HashMap<>();
        // The gap timer starts at creation, so ids reported in the first two seconds are held
        // rather than sent.
        lastSetPostTime = System.currentTimeMillis();

        adapter = new FeedRecyclerViewAdapter(recyclerView, () -> {
            // Load-more callback: asks for the next page unless a request is already running or
            // paging has ended.
            if (!adapter.isLoading() && !end) load();
        }, (uid) -> {
            // Collect viewed post ids and hand them to the activity when two seconds have passed since the last one
            if (state != null && state == DrawerItems.MAIN && hideViewedTopics) {
                // Ids a at 0 ms and b at 500 ms are held; c at 3000 ms finds 2500 ms elapsed,
                // sends {a, b}, clears them only if the activity returns true, then records c.
                long elapsed = System.currentTimeMillis() - lastSetPostTime;
                if (elapsed > 1999 && requireActivity() instanceof MainActivity) {
                    // A copy is passed, so clearing uniId afterwards does not change what the
                    // activity received; when it returns false the ids stay and go out with later
                    // ones.
                    if (((MainActivity) requireActivity()).updateViewedPosts(new HashMap<>(uniId))) {
                        uniId.clear();
                    }
                }
                uniId.put(uid, uid);
                lastSetPostTime = System.currentTimeMillis();
            }
        });

        recyclerView.setAdapter(adapter);

        // Requests the first page as soon as the view is built.
        load();

        return view;
    }

    @Override
    public void onRefresh() {
        // Restarts paging from the first page, with the same end toggle as the date listener;
        // setFilters also comes through here.
        offset = null;
        end = true;
        adapter.clearList();
        end = false;
        load();
    }

    private void getSettingsHidePost(){
        // Runs only when App.getUser_2() is non-null; a failed or malformed reply leaves the
        // current settings unchanged.
        if (App.getUser_2() != null){
            App.getApi().getSettings().enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().isJsonObject()){
                        if (response.body().getAsJsonObject().has("options")) {
                            JsonObject object = response.body().getAsJsonObject().get("options").getAsJsonObject();

                            if (object.has("hide_viewed_topics")){
                                // 0 turns the batching of viewed ids off, any other number turns
                                // it on.
                                if (object.get("hide_viewed_topics").getAsInt() == 0){
                                    hideViewedTopics = false;
                                }else {
                                    hideViewedTopics = true;
                                }
                            }
                            if (object.has("disable_hd_player")){
                                Context context = getContext();
                                // The reply may arrive after the fragment detaches, so the stored
                                // setting is written only while a context exists; it is true when
                                // the server value is 0.
                                if (context != null){
                                    SharedPrefUtil.setDisableHDPlayer(context, object.get("disable_hd_player").getAsInt() == 0);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable throwable) {

                }
            });
        }
    }

    private void load() {
        // The adapter shows its own loading state, so the pull-to-refresh spinner is stopped and a
        // visible error panel is swapped back for the list.
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        adapter.startLoading();
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Picks one request in this order: archive day, category, drawer section, user id.
        if (calendar != null) {
            App.getApi().loadFeedArchive(archiveTime, offset).enqueue(feedCallback);
        } else if (category != null) {
            // A category with no filters uses the plain category request, which takes the id
            // twice; any filter switches to the top-posts request scoped to that category.
            if (timeFilter == null && sortFilter == null)
                App.getApi().loadCurrentCategory(category.getCatId(), category.getCatId(), offset).enqueue(feedCallback);
            else
                App.getApi().loadFeedTop(offset, timeFilter, sortFilter, category.getCatId()).enqueue(feedCallback);
        } else if (state != null) {
            if (state == DrawerItems.MAIN) {
                App.getApi().loadFeedNew(offset).enqueue(feedCallback);
            } else if (state == DrawerItems.INCUBATOR) {
                // The incubator section is loaded through the category request with id "3".
                App.getApi().loadCurrentCategory("3", "3", offset).enqueue(feedCallback);
            } else if (state == DrawerItems.TOP_POST) {
                App.getApi().loadFeedTop(offset, timeFilter, sortFilter, null).enqueue(feedCallback);
            } else if (state == DrawerItems.ACTIVE_POST) {
                App.getApi().loadFeedActive(offset).enqueue(feedCallback);
            } else if (state == DrawerItems.ARCHIVE) {
                App.getApi().loadFeedArchive(archiveTime, offset).enqueue(feedCallback);
            } else if (state == DrawerItems.FAVORITE) {
                App.getApi().loadFeedFav(offset).enqueue(feedCallback);
            }
        } else if (id != null) {
            App.getApi().loadFeedUser(id, offset).enqueue(feedCallback);
        }
    }

    private Callback<FeedResult> feedCallback = new Callback<FeedResult>() {
        @Override
        public void onResponse(Call<FeedResult> call, Response<FeedResult> response) {
            // Every reply first ends the adapter's loading state, so the load-more callback can
            // fire again.
            adapter.endLoading();
            if (response.isSuccessful()) {
                if (response.body().getOffset() != null) {
                    // With offset null, a reply carrying "20" adds its items, scrolls to the top
                    // and stores "20"; a later reply that carries "20" again holds no new page, so
                    // end is set and nothing is added.
                    if (response.body().getOffset().equals(offset)) {
                        end = true;
                    } else {
                        adapter.addItems(response.body().getFeed());
                        if (App.getUser_2() != null) {
                            App.updateUser(response.body().getUser());
                        }
                        // The header is filled once, from the first topic of the first reply that
                        // adds items.
                        if (catName.getText().equals("")) {
                            catName.setText(response.body().getFeed().get(0).getCatName());
                        }
                        if (offset == null) {
                            recyclerView.scrollToPosition(0);
                        }
                        offset = response.body().getOffset();
                    }
                } else {
                    // A reply with no offset ends paging; the empty-feed panel replaces the list
                    // only when nothing has been loaded yet.
                    end = true;
                    if (adapter.getItemCount() < 1) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorTxt.setText(R.string.post_error_txt);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            } else {
                // An error on a later page only stops paging, with no message.
                if (offset != null) {
                    end = true;
                    return;
                }
                try {
                    end = true;
                    String error = ApiErrorParcer.getMessage(response.errorBody().string());
                    if (error != null) {
                        // This message shows the empty-feed panel; any other parsed message is
                        // shown as a toast.
                        if (error.equals("No active chats")) {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorTxt.setText(R.string.post_error_txt);
                            recyclerView.setVisibility(View.GONE);
                        }else{
                            if (getContext() != null)
                                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A body with no message takes the same path as an unreadable body: the
                        // generic loading-error toast.
                        throw new IOException("Error response not constante field message");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (getContext() != null)
                        Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call<FeedResult> call, Throwable t) {
            adapter.endLoading();
            // A network failure also ends paging until a refresh or a filter change lowers end
            // again.
            end = true;
            try {
                if (getContext() != null)
                    Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Settings are fetched again on every resume, so a change to the hide option takes effect
        // when the user returns.
        getSettingsHidePost();
    }

    public void scrollToTop(){
        // recyclerView is null before binding and after unbind, and the call does nothing then.
        if (recyclerView != null){
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setFilters(Filter.FilterSortState sortState, Filter.FilterTimeState timeState) {
        // A null or NULL sort clears both filters; otherwise both come from the given states, so
        // timeState must then be non-null. Each case reloads from the first page.
        if (sortState == null) {
            sortFilter = null;
            timeFilter = null;
            onRefresh();
        } else if (sortState == Filter.FilterSortState.NULL) {
            sortFilter = null;
            timeFilter = null;
            onRefresh();
        } else {
            timeFilter = timeState.getPeriod();
            sortFilter = sortState.getAlias();
            onRefresh();
        }
    }

    public void updateTopic(Topic topic) {
        // Passes the changed topic to the adapter, which updates its entry in the list.
        adapter.updateTopic(topic);
    }
}
