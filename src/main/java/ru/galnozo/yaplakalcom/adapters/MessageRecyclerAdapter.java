/*
 * Shows the messages of one dialog in a RecyclerView from a single list of Mail. In that list a
 * null entry is the loading row, a Mail without a sender id is a time separator, and getOwn tells
 * own messages from others. A scroll listener requests further pages through PaginationListner,
 * guarded by an isLoading flag that startLoading/endLoading and both server actions also set.
 * addItemsToStart merges messages at index 0, the same element getLastMessage returns. As
 * PositionListner, remove and action confirm with a dialog and call the server API for dialogID;
 * on success they drop the message, together with a time separator that would follow another one.
 */
package ru.galnozo.yaplakalcom.adapters;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.viewHolders.LoadingViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.MessageTimeViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.MessageViewHolder;
import ru.galnozo.yaplakalcom.interfaces.base.PaginationListner;
import ru.galnozo.yaplakalcom.interfaces.base.PositionListner;
import ru.galnozo.yaplakalcom.models.Mail;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;

public class MessageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PositionListner {

    private PaginationListner paginationListner;
    private List<Mail> items;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; own and other messages use different layouts but the same
     * MessageViewHolder.
     */
    private final int VIEW_TYPE_ITEM_OWN = 0;
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_ITEM_TIME = 2;
    private final int VIEW_TYPE_LOADING = 3;
    /**
     * Sent with every delete and complaint request to name the dialog.
     */
    private String dialogID;

    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    private int visibleThreshold = 15;
    /**
     * Kept for its context, for scrolling and for its layout manager. That layout manager must be
     * a LinearLayoutManager, because the constructor and addItemsToStart cast it.
     */
    private RecyclerView recyclerView;

    public MessageRecyclerAdapter(String dialogID, RecyclerView recyclerView, PaginationListner paginationListner){
        super();
        this.paginationListner = paginationListner;
        this.dialogID = dialogID;
        this.recyclerView = recyclerView;
        this.items = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 30 rows and row 16 the last visible, 30 <= 16 + 15 holds, so
                // needMore fires once. isLoading then holds further requests until endLoading or a
                // finished server action clears it.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if(MessageRecyclerAdapter.this.paginationListner!=null){
                        MessageRecyclerAdapter.this.paginationListner.needMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_another_message, parent, false);
            return new MessageViewHolder(view);
        }else if(viewType == VIEW_TYPE_ITEM_OWN){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_my_message, parent, false);
            return new MessageViewHolder(view);
        }else if(viewType == VIEW_TYPE_ITEM_TIME){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_time_message, parent, false);
            return new MessageTimeViewHolder(view);
        }else if(viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item_layout, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Message holders get this adapter as their PositionListner, which is how remove and
        // action are reached with a row position; the loading row binds nothing.
        if(viewType==VIEW_TYPE_ITEM_OWN || viewType==VIEW_TYPE_ITEM){
            ((MessageViewHolder)holder).bind(items.get(position), this);
        }else if(viewType==VIEW_TYPE_ITEM_TIME){
            ((MessageTimeViewHolder)holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    @Override
    public int getItemViewType(int position){
        // Order matters. The null test comes first, then a missing sender id marks a time
        // separator, and only then is getOwn read: "0" means another user's message and any other
        // value an own one.
        if(items.get(position)==null)
            return VIEW_TYPE_LOADING;
        if(items.get(position).getSenderId()==null)
            return VIEW_TYPE_ITEM_TIME;
        if(items.get(position).getOwn().equals("0"))
            return VIEW_TYPE_ITEM;
        return VIEW_TYPE_ITEM_OWN;
    }

    /**
     * Null or empty pages are ignored; otherwise the rows go to the end and only that range is
     * notified.
     */
    public void addItems(List<Mail> data){
        if(data!=null && data.size()>0) {
            int oldSize = items.size();
            this.items.addAll(data);
            notifyItemRangeInserted(oldSize, data.size());
        }
    }

    /**
     * Prepends the entries of data that come before the current first element. Example: with a
     * first message of id 50 and data ids 53, 52, 51, 50, 49, indexOf is 3, so 53, 52 and 51 are
     * prepended. An indexOf of 0 means nothing new, and -1 prepends all of data.
     */
    public void addItemsToStart(@NonNull List<Mail> data){
        if(items.size() > 0){
            Mail lastMessage = items.get(0);
            int indexOf = -1;
            for(int i = 0; i < data.size(); i ++){
                if(data.get(i).getMessageId().equals(lastMessage.getMessageId())){
                    indexOf = i;
                    break;
                }
            }
            if(indexOf==0){
                return;
            }else if(indexOf!=-1){
                data = data.subList(0, indexOf);
            }
            if(data.size()==0){
                return;
            }
            items.addAll(0, data);
            // Read before notifying, so it tells whether the user was at the top; only then does
            // the view move to show the new rows, and otherwise the reading position stays.
            int firstVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            boolean needScroll = firstVisibleItemPosition==0;
            notifyItemRangeInserted(0, data.size());
            if(needScroll){
                recyclerView.scrollToPosition(0);
            }
        }else{
            // With an empty list the whole page is taken and the view is put at position 0.
            items.addAll(data);
            notifyItemRangeInserted(0, data.size());
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Appends a separator carrying the time of the last element, unless that element already is a
     * separator; an empty list gets none. The whole list is refreshed rather than one inserted
     * row.
     */
    public void addTimeView(){
        if(items.size() > 0) {
            if (items.get(items.size() - 1).getSenderId()!=null) {
                Mail timeView = new Mail();
                timeView.setTime(items.get(items.size() - 1).getTime());
                items.add(timeView);
                notifyDataSetChanged();
            }
        }
    }

    public void updateAllField(){
        notifyDataSetChanged();
    }

    /**
     * Adds at most one loading row, at the end, and sets isLoading so scroll pagination waits.
     */
    public void startLoading(){
        if(!items.contains(null)) {
            items.add(null);
            isLoading = true;
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Removes the last element, so it relies on the loading row sitting last, where startLoading
     * puts it.
     */
    public void endLoading(){
        if(items.contains(null)) {
            items.remove(items.size() - 1);
            isLoading = false;
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public void remove(int position) {
        // The message is kept, not its position: mails prepended or removed while the question is
        // open or the request runs move it.
        final Mail mail = items.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(recyclerView.getContext());
        builder.setMessage("Вы уверены?");
        builder.setPositiveButton("Да", (dialog, which) -> {
            // isLoading stays true while the request runs, which also stops scroll pagination;
            // both callbacks close the progress dialog and clear the flag.
            isLoading = true;
            final ProgressDialog pd = new ProgressDialog(recyclerView.getContext());
            pd.setMessage(recyclerView.getContext().getString(R.string.waiting));
            pd.show();
            App.getApi().deleteMessage(dialogID, mail.getMessageId()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if(response.isSuccessful()){
                       removeMessage(items.indexOf(mail));
                    }else{
                        try {
                            // The error body's message is shown unless it is "No active chats",
                            // which is ignored without a toast. A body without a message goes
                            // through the IOException path to the generic error toast.
                            String errorMessage = ApiErrorParcer.getMessage(response.errorBody().string());
                            if(errorMessage == null){
                                throw new IOException("Error response not constante field message");
                            }else if(!errorMessage.equals("No active chats")){
                                Toast.makeText(recyclerView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(recyclerView.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    pd.dismiss();
                    isLoading = false;
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable e) {
                    pd.dismiss();
                    Toast.makeText(recyclerView.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    isLoading = false;
                }
            });
        });
        // Nothing is sent unless the user confirms; cancelling only closes the dialog.
        builder.setNegativeButton("Отмена", null);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    // Also drops the following time separator when the removed message sits between two separators
    private void removeMessage(int position){
        // The bounds checks come first, so position - 1 and position + 1 stay in range. Example:
        // with separator, message, separator at 4, 5, 6, removing 5 drops 6 first and then 5, and
        // removing 6 first keeps index 5 valid. A message at either end of the list is removed
        // alone.
        if (position != 0 && position != items.size() - 1 && (items.get(position - 1).getSenderId() == null && items.get(position + 1).getSenderId() == null)) {
            items.remove(position + 1);
            notifyItemRemoved(position + 1);
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void action(int position) {
        // Works like remove: same confirmation, progress dialog and error handling, but it sends
        // the "complain" action. On success it also removes the message, looked up again by
        // indexOf, and shows a confirmation toast.
        final Mail mail = items.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(recyclerView.getContext());
        builder.setMessage("Вы уверены?");
        builder.setPositiveButton("Да", (dialog, which) -> {
            isLoading = true;
            final ProgressDialog pd = new ProgressDialog(recyclerView.getContext());
            pd.setMessage(recyclerView.getContext().getString(R.string.waiting));
            pd.show();
            App.getApi().fraudMessage(dialogID, "complain", mail.getMessageId()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if(response.isSuccessful()){
                        removeMessage(items.indexOf(mail));
                        Toast.makeText(recyclerView.getContext(), "Жалоба отправлена", Toast.LENGTH_SHORT).show();
                    }else{
                        try {
                            String errorMessage = ApiErrorParcer.getMessage(response.errorBody().string());
                            if(errorMessage == null){
                                throw new IOException("Error response not constante field message");
                            }else if(!errorMessage.equals("No active chats")){
                                Toast.makeText(recyclerView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(recyclerView.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    pd.dismiss();
                    isLoading = false;
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable e) {
                    pd.dismiss();
                    Toast.makeText(recyclerView.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    isLoading = false;
                }
            });
        });
        builder.setNegativeButton("Отмена", null);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns the element at index 0, the same one addItemsToStart uses as its merge point, or
     * null for an empty list.
     */
    public Mail getLastMessage(){
        if(items.size()>0){
            return items.get(0);
        }else{
            return null;
        }
    }
}
