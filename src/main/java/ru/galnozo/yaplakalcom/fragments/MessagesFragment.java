/*
 * Shows the user's mail dialogs as a paged list. load requests one page from the API using the
 * offset cursor, and the adapter's load-more callback, fired by scrolling, calls load again until
 * end is set. A reply either adds rows and advances offset, or sets end and, when the list is
 * empty, shows the no-dialogs message in the error area. Pull-to-refresh and an updateDialog the
 * adapter cannot apply both reset offset and the list, then start again from the first page. All
 * list state lives in offset, end, the adapter and call, which load, its callbacks and onRefresh
 * share.
 */
package ru.galnozo.yaplakalcom.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.DialogRecyclerAdapter;
import ru.galnozo.yaplakalcom.adapters.util.FooterHideScroll;
import ru.galnozo.yaplakalcom.interfaces.MainActivityInterface;
import ru.galnozo.yaplakalcom.models.DialogResult;
import ru.galnozo.yaplakalcom.models.Mail;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;

public class MessagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.errorPlace)
    LinearLayout errorLayout;
    @BindView(R.id.errorTxt)
    TextView errorTxt;
    @BindView(R.id.update)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Paging cursor from the last reply, sent with the next request; null means the next request
     * fetches the first page.
     */
    private String offset = null;
    /**
     * Set once paging must stop: no further cursor, a repeated cursor or a failed request. While
     * it is true the load-more callback does nothing.
     */
    private boolean end = false;
    private DialogRecyclerAdapter adapter;
    private MainActivityInterface.View main = null;
    /**
     * The latest request. A reply to an earlier one, which a refresh replaced, is dropped.
     */
    private Call<DialogResult> call;

    public static MessagesFragment getInstance(){
        return new MessagesFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycle_fragment, container, false);
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // main comes from onAttach, which runs before onCreateView, so here it is already the host
        // activity, or null when the host does not implement MainActivityInterface.View.
        recyclerView.addOnScrollListener(new FooterHideScroll(main));
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new DialogRecyclerAdapter(recyclerView, () -> {
           if(!adapter.isLoading() && !end){
               // Posted: this runs from a scroll callback inside the list's layout, where the
               // loading row's insert would be dropped and the rows not redrawn after it.
               recyclerView.post(this::load);
           }
        });
        recyclerView.setAdapter(adapter);
        // Opening the messages list clears the launcher icon's unread count.
        ShortcutBadger.removeCount(getContext().getApplicationContext());
        load();
        return view;
    }

    private void load(){
        // A load started by pull-to-refresh stops the spinner at once; the adapter's loading row
        // shows progress instead.
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.startLoading();
        call = App.getApi().loadMail(offset);
        call.enqueue(new Callback<DialogResult>() {
            @Override
            public void onResponse(@NonNull Call<DialogResult> call, @NotNull Response<DialogResult> response) {
                if(call != MessagesFragment.this.call) return;
                adapter.endLoading();
                if(response.isSuccessful()){
                    if(response.body() != null){
                        // A reply without a cursor is the last page and its dialog list is not
                        // read, so an empty adapter at this point means the user has no dialogs at
                        // all.
                        if(response.body().getOffset() == null){
                            end = true;
                            if(adapter.getItemCount() < 1){
                                errorLayout.setVisibility(View.VISIBLE);
                                errorTxt.setText(R.string.messages_no_dialog);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }else {
                            // A cursor equal to the one just sent means nothing lies past it, so
                            // paging stops without adding rows.
                            if(response.body().getOffset().equals(offset)){
                                end = true;
                            }else {
                                adapter.addItems(response.body().getDialog());
                                // Only the first page scrolls the list to the top, so rows
                                // appended by later pages leave the scroll position alone.
                                if(offset == null){
                                    recyclerView.scrollToPosition(0);
                                }
                                offset = response.body().getOffset();
                            }
                        }
                    }
                }else {
                    // On the first page the error body's message decides what is shown; on later
                    // pages an error only stops paging.
                    if(offset == null){
                        try {
                            end = true;
                            String mess = ApiErrorParcer.getMessage(response.errorBody().string());
                            if(mess != null){
                                // This server message means an empty mailbox and gets the same
                                // screen as a cursor-less reply; any other message is shown as a
                                // toast.
                                if(mess.equals("No active chats")){
                                    errorLayout.setVisibility(View.VISIBLE);
                                    errorTxt.setText(R.string.messages_no_dialog);
                                    recyclerView.setVisibility(View.GONE);
                                }else if(getContext() != null) {
                                    Toast.makeText(getContext(), mess, Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                // A body without a message goes to the catch below and is handled
                                // like an unreadable body, with the generic loading-error toast.
                                throw new IOException("Error response not constante field message");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if(getContext() != null) {
                                Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        end = true;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DialogResult> call, @NotNull Throwable t) {
                if(call != MessagesFragment.this.call) return;
                adapter.endLoading();
                if(getContext() != null) {
                    Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
                // A network failure stops paging until a refresh resets end.
                end = true;
            }
        });
    }

    @Override
    public void onRefresh() {
        offset = null;
        // end stays true while the list is cleared, so a load-more callback raised during
        // clearList skips. It is reset before load so paging can run again.
        end = true;
        adapter.clearList();
        end = false;
        load();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves main null, and that null is what
        // FooterHideScroll receives.
        if(context instanceof MainActivityInterface.View){
            main = (MainActivityInterface.View) context;
        }else {
            main = null;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        adapter.updateAllField();
        super.onConfigurationChanged(newConfig);
    }

    public void scrollToTop(){
        // recyclerView is still null before onCreateView has bound the views, so an early call
        // from the host does nothing.
        if(recyclerView != null && recyclerView.getLayoutManager().getItemCount() > 0){
            recyclerView.scrollToPosition(0);
        }
    }

    public void updateDialog(@Nullable Mail dialog, @Nullable String idOfDialog){
        // When the adapter reports that it could not apply the change in place, the whole list is
        // reloaded from the first page.
        if(!adapter.updateDialog(dialog, idOfDialog)){
            onRefresh();
        }
    }
}
