/*
 * Connects the notification list to the API. init sets the layout manager and adapter and loads
 * the first page, and the adapter's load callback asks for more while end is false. reLoad cancels
 * the request in flight and starts over from a null offset. offset, end and pageCall are shared by
 * these paths, and only the reply to the current pageCall is applied, so replies to cancelled or
 * replaced calls are dropped. The adapter's listener routes open, delete and hide here, and
 * removal changes the list only after the server accepts it.
 */
package ru.galnozo.yaplakalcom.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.NotificationAdapter;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.models.Event;
import ru.galnozo.yaplakalcom.models.EventResult;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.DeepLinkingParcer;

/**
 * Pages the events list (GET events/ by offset: a missing or repeated offset ends it), opens an
 * event's link, and deletes or hides (hide=1) an event on the server before it leaves the list.
 */
public class NotificationPresenter extends BasePresenter<NotificationInterface.View> implements NotificationInterface.Presenter {

    /**
     * Created in init and used by every other method, so init must run first.
     */
    private NotificationAdapter adapter;
    /**
     * null asks for the first page. After each accepted page it holds the server's offset for the
     * next request.
     */
    private String offset = null;
    /**
     * Becomes true when the server returns a null offset, repeats the requested one, or answers
     * with an error. reLoad clears it.
     */
    private boolean end = false;
    /**
     * The newest page request; callbacks compare their call against it to ignore stale replies.
     */
    private Call<EventResult> pageCall;

    private final NotificationAdapter.Listener listener = new NotificationAdapter.Listener() {
        @Override
        public void open(Event event) {
            // The attached view is cast to Activity, so it must be one. A null view or an event
            // without a link ends the tap here.
            Activity activity = (Activity) getView();
            if (activity == null || event.getUrl() == null)
                return;
            // The app's own link parser gets the first try. Only when it returns null is the URL
            // offered to any app that can view it. If no app resolves, the tap does nothing, so
            // startActivity never throws ActivityNotFoundException.
            Intent intent = DeepLinkingParcer.parceUrl(activity, event.getUrl());
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUrl()));
                if (intent.resolveActivity(activity.getPackageManager()) == null)
                    return;
            }
            activity.startActivity(intent);
        }

        @Override
        public void delete(Event event) {
            // No hide value, so the server deletes the event.
            remove(event, null);
        }

        @Override
        public void hide(Event event) {
            // hide=1 asks the server to hide the event rather than delete it; list handling after
            // the reply is the same.
            remove(event, 1);
        }
    };

    @Override
    public void init(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The adapter calls this lambda when it wants more items; the end check stops requests
        // after the last page.
        adapter = new NotificationAdapter(recyclerView, () -> {
            if (!end)
                loadPage();
        }, listener);
        recyclerView.setAdapter(adapter);
        // The first page is requested as soon as the list is set up.
        loadPage();
    }

    @Override
    public void loadPage() {
        // The matching endLoading runs in the reply callbacks of this call, or in reLoad if the
        // call is cancelled.
        adapter.startLoading();
        // Captured so the callback compares the reply with the offset this request sent, even if
        // the offset field changes meanwhile.
        final String requested = offset;
        pageCall = App.getApi().loadNotifications(requested);
        pageCall.enqueue(new Callback<EventResult>() {
            @Override
            public void onResponse(Call<EventResult> call, Response<EventResult> response) {
                // A reply to a cancelled or replaced call is dropped before it touches the adapter
                // or the paging state.
                if (call != pageCall)
                    return;
                adapter.endLoading();
                EventResult body = response.body();
                if (response.isSuccessful() && body != null) {
                    // Example: sending offset "40" and getting "40" back sets end and adds
                    // nothing, since the page would repeat. Getting "60" instead adds the events
                    // and stores "60".
                    if (body.getOffset() != null && body.getOffset().equals(requested)) {
                        end = true;
                    } else {
                        if (body.getEvents() != null)
                            adapter.addItems(body.getEvents());
                        offset = body.getOffset();
                        // A null offset from the server means the page just added was the last.
                        end = offset == null;
                    }
                } else {
                    // An error response stops paging. A message appears only for the first page
                    // (requested null), so errors on later pages stay silent.
                    end = true;
                    if (requested == null)
                        showError(response);
                }
                // changeError gets true when the adapter reports zero items, whether the list ran
                // out or failed.
                if (isViewAttached())
                    getView().changeError(adapter.getItemCount() == 0);
            }

            @Override
            public void onFailure(Call<EventResult> call, Throwable t) {
                // The same identity check as onResponse; a cancelled call also lands here and is
                // ignored.
                if (call != pageCall)
                    return;
                adapter.endLoading();
                // Unlike an error response, a network failure leaves end and offset as they were,
                // so the next load callback retries the same page.
                toast(R.string.loading_error);
                if (isViewAttached())
                    getView().changeError(adapter.getItemCount() == 0);
            }
        });
    }

    @Override
    public void reLoad() {
        // Cancelling and clearing pageCall makes any reply still in flight fail the identity
        // check.
        if (pageCall != null)
            pageCall.cancel();
        pageCall = null;
        offset = null;
        end = false;
        // endLoading before clearList removes the indicator of the cancelled request, whose
        // callbacks will no longer call it.
        adapter.endLoading();
        adapter.clearList();
        loadPage();
    }

    private void remove(Event event, Integer hide) {
        // This call is not stored in pageCall, so reLoad does not cancel it, and its reply still
        // removes the event from the adapter.
        App.getApi().deleteNotification(event.getId(), hide).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // The event leaves the list only after the server confirms, so a failed
                    // request keeps it visible.
                    adapter.delete(event);
                    if (isViewAttached())
                        getView().changeError(adapter.getItemCount() == 0);
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                toast(R.string.loading_error);
            }
        });
    }

    /** The server's message when it sends one ("No active chats" means an empty list), else the generic error. */
    private void showError(Response<?> response) {
        try {
            // A missing error body or an unparsed message gives a null error, which falls through
            // to the generic loading_error toast. errorBody().string() can throw IOException,
            // which is handled below with the same toast.
            String error = response.errorBody() == null ? null : ApiErrorParcer.getMessage(response.errorBody().string());
            if (error == null)
                toast(R.string.loading_error);
            else if (!error.equals("No active chats") && isViewAttached())
                Toast.makeText((Activity) getView(), error, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            toast(R.string.loading_error);
        }
    }

    /**
     * Shows a resource string only while a view is attached, so replies that arrive after the
     * screen is gone do nothing.
     */
    private void toast(int text) {
        if (isViewAttached())
            Toast.makeText((Activity) getView(), text, Toast.LENGTH_SHORT).show();
    }
}
