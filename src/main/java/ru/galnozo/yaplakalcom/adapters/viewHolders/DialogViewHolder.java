/*
 * Shows one conversation in the dialog list and handles taps on it. bind fills the avatar, the
 * name, a plain-text preview of the last message and its time, and marks unread conversations with
 * a count badge and a tinted background. A tap opens the chat, and a long press deletes the
 * conversation after confirmation. A successful delete is reported to the caller through
 * DefoultClickListner.click, which leaves the list update to its owner.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.base.DefoultClickListner;
import ru.galnozo.yaplakalcom.models.Dialog;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.HtmlTextParser;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.views.ChatActivity;

public class DialogViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.profileAvatar)
    ImageView avatar;

    @BindView(R.id.onlineFlag)
    TextView onlineFlag;

    @BindView(R.id.rootView)
    LinearLayout rootView;

    @BindView(R.id.username)
    TextView name;
    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.text)
    TextView text;

    public DialogViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Dialog dialog, DefoultClickListner listner) {
        // Disk caching is off for avatars, so each bind loads from memory or the network and a
        // changed avatar is picked up; the placeholder shows until the image arrives.
        GlideApp.with(itemView)
                .load(dialog.getAvatarUrl())
                .placeholder(R.drawable.user_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(avatar);
        name.setText(dialog.getDialogName());
        // The message HTML is parsed and then flattened with toString, so the preview drops any
        // styling the parsed text carried.
        text.setText(HtmlTextParser.fromHtmlReplaceEnter(dialog.getMessage()).toString());
        time.setText(TimeUtil.returnLocalDayForMessages(dialog.getTime()));
        // The unread count arrives as a string. "0" hides the badge with INVISIBLE, which keeps
        // its space in the layout, and sets a white background; anything else shows the count
        // capped at "9+" on a light-blue background, e.g. "3" stays "3" and "12" becomes "9+".
        if (!dialog.getUnread().equals("0")) {
            int unread = Integer.valueOf(dialog.getUnread());
            onlineFlag.setVisibility(View.VISIBLE);
            if (unread > 9) {
                onlineFlag.setText("9+");
            } else {
                onlineFlag.setText(dialog.getUnread());
            }
            rootView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorWhiteLightBlue));
        } else {
            onlineFlag.setVisibility(View.INVISIBLE);
            rootView.setBackgroundColor(Color.WHITE);
        }
        // The cast requires the item's context to be an Activity; the chat is started for a result
        // under CHAT_REQUEST_CODE, with the Dialog model as the "dialog" extra.
        rootView.setOnClickListener(view -> ((Activity) itemView.getContext()).startActivityForResult(new Intent(itemView.getContext(), ChatActivity.class).putExtra("dialog", dialog), Constants.CHAT_REQUEST_CODE));
        // A long press asks for confirmation before calling the delete endpoint and shows a
        // progress dialog that both callbacks dismiss; returning true consumes the press, so the
        // normal click does not also fire.
        rootView.setOnLongClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("Удалить диалог?");
            builder.setPositiveButton("Да", (dialogInterface, i) -> {
                final ProgressDialog pd = new ProgressDialog(view.getContext());
                pd.setMessage(view.getContext().getString(R.string.waiting));
                pd.show();
                App.getApi().deleteDialog(dialog.getDialogId()).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        pd.dismiss();
                        if (response.isSuccessful()) {
                            listner.click(dialog);
                        } else {
                            try {
                                // The server message "No active chats" is suppressed without a
                                // toast; an error body with no message reaches the generic
                                // loading-error toast through the thrown IOException.
                                String msg = ApiErrorParcer.getMessage(response.errorBody().string());
                                if (msg != null) {
                                    if (!msg.equals("No active chats")) {
                                        Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    throw new IOException("Error response not constante field message");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(view.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        pd.dismiss();
                        Toast.makeText(view.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                });
            });
            builder.setNegativeButton("Отмена", null);
            builder.create().show();
            return true;
        });
    }
}
