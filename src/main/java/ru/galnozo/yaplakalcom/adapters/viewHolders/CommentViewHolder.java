/*
 * Fills one comment row of a RecyclerView from a Comment model and wires every control on it. The
 * constructor binds the annotated view fields through ButterKnife, then bind runs for each comment
 * shown: it loads the avatar, formats time and rank, renders the body as HTML, and sets up voting,
 * the action menu, the attachment list and the profile tap. Edits, deletes and replies are handed
 * to the MessageActionListener, while votes and reports go straight to App.getApi() and write
 * their result into the same views. Sign-in state is read from App.getUser_2() at bind time and
 * again inside the click handlers.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.AttachRecyclerAdapter;
import ru.galnozo.yaplakalcom.interfaces.base.MessageActionListener;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.models.VoiteResult;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.AttachFullPagerActivity;
import ru.galnozo.yaplakalcom.views.AuthActivity;
import ru.galnozo.yaplakalcom.views.ProfileActivity;
import ru.galnozo.yaplakalcom.views.RegActivity;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    /**
     * The view fields below are assigned by ButterKnife.bind in the constructor and stay null
     * until then; bind relies on all of them being set.
     */
    @BindView(R.id.auchorImg)
    ImageView auchorImg;
    @BindView(R.id.like)
    ImageView like;
    @BindView(R.id.dislike)
    ImageView dislike;
    @BindView(R.id.respond)
    ImageView respond;
    @BindView(R.id.actionComment)
    ImageView actionComment;
    @BindView(R.id.auchorName)
    TextView auchorName;
    @BindView(R.id.postTimeTxt)
    TextView postTime;
    @BindView(R.id.postRank)
    TextView postRank;
    @BindView(R.id.commentPost)
    public TextView commentPost;
    @BindView(R.id.commentAttach)
    RecyclerView commentAttach;
    @BindView(R.id.rootView)
    LinearLayout root;

    public CommentViewHolder(View itemView) {
        super(itemView);
        // Must run before bind, because every view field used there is null until this call
        // assigns it.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Cancels any vibration already running, then vibrates once for 200 ms, using VibrationEffect
     * on API 26 and later and the older duration overload below that.
     */
    private void vibrate() {
        Vibrator vib = (Vibrator) itemView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vib.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vib.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vib.vibrate(200);
        }
    }

    /**
     * Every listener is set or cleared on each call, so a recycled holder never keeps handlers
     * from the comment it showed before; the comment itself is also mutated (local date, vote
     * state), so later binds of the same object reuse those values.
     */
    public void bind(final Comment comment, final MessageActionListener listener) {
        GlideApp.with(itemView).load(comment.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(auchorImg);
        respond.setOnClickListener(view -> listener.answer(comment));
        auchorName.setText(comment.getAuthorName());
        // The converted local date is cached on the model, so the GMT conversion runs once per
        // Comment object rather than on every rebind while scrolling.
        if (comment.getLocalDate() == null) {
            comment.setLocalDate(TimeUtil.gmttoLocalDate(comment.getAdded()));
        }
        postTime.setText(TimeUtil.returnLocalTimeComment(comment.getLocalDate()));
        postRank.setText(comment.getRank());
        // The rank is displayed as its raw string but parsed to choose a colour: -10 or lower gets
        // colorDislike, 10 or higher colorGreen, anything in between colorGray; e.g. "-12" gets
        // colorDislike, "10" colorGreen and "9" colorGray.
        int rankLevel = Integer.valueOf(comment.getRank());
        if (rankLevel <= -10) {
            postRank.setTextColor(itemView.getContext().getResources().getColor(R.color.colorDislike));
        } else if (rankLevel >= 10) {
            postRank.setTextColor(itemView.getContext().getResources().getColor(R.color.colorGreen));
        } else {
            postRank.setTextColor(itemView.getContext().getResources().getColor(R.color.colorGray));
        }
        // An empty post hides the text view entirely, leaving only the attachments visible in the
        // row.
        if (!comment.getPost().equals("")) {
            if (comment.getPost().contains("<blockquote>")) {
                String html = comment.getPost();
                // Each replaceFirst works only on the text from the first closing blockquote tag
                // onward and removes the first match of one line-break pattern there; the prefix
                // before the tag never changes length, so the same index stays valid for all three
                // passes. E.g. "a</blockquote>\r\n\r\nb" becomes "a</blockquote>b".
                int index = html.indexOf("</blockquote>");
                if (index != -1) {
                    html = html.substring(0, index) + html.substring(index).replaceFirst("\r\n\r\n", "");
                    html = html.substring(0, index) + html.substring(index).replaceFirst("\r\n\n", "");
                    html = html.substring(0, index) + html.substring(index).replaceFirst("\r\n \n", "");
                }
                Utils.setTextViewHtmlQuote(commentPost, html);
            } else {
                Utils.setTextViewHTMLThrid(commentPost, comment.getPost());
            }
            commentPost.setVisibility(View.VISIBLE);
        } else {
            commentPost.setVisibility(View.GONE);
        }
        // Signed-out users see gray vote icons whose taps open a prompt offering registration or
        // sign-in instead of casting a vote.
        if (App.getUser_2() == null) {
            View.OnClickListener warning = view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                builder.setMessage(R.string.message_auth_voite_warning);
                builder.setNegativeButton(R.string.registration, (dialogInterface, i) -> itemView.getContext().startActivity(new Intent(itemView.getContext(), RegActivity.class)));
                builder.setPositiveButton(R.string.enter, (dialogInterface, i) -> itemView.getContext().startActivity(new Intent(itemView.getContext(), AuthActivity.class)));
                builder.create().show();
            };
            like.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorGrayDark));
            dislike.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorGrayDark));
            like.setOnClickListener(warning);
            dislike.setOnClickListener(warning);
        } else if (comment.getUserVoted().equals("0")) {
            View.OnClickListener voite = view -> {
                // One listener serves both icons: the tapped view's content description decides
                // the vote, "like" sends "1" and anything else sends "-1".
                final String voteValue = view.getContentDescription().equals("like") ? "1" : "-1";
                App.getApi().voite(comment.getPostId(), voteValue).enqueue(new Callback<VoiteResult>() {
                    @Override
                    public void onResponse(Call<VoiteResult> call, Response<VoiteResult> response) {
                        if (response.isSuccessful()) {
                            // On success the server's new rank replaces the displayed one and the
                            // vote is stored on the model, so rebinding this comment takes the
                            // already-voted branch; clearing both listeners stops a second vote
                            // from this row.
                            postRank.setText(String.valueOf(response.body().getPostRank()));
                            comment.setUserVoted(voteValue);
                            if (voteValue.equals("1")) {
                                like.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorLike));
                            } else {
                                dislike.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorDislike));
                            }
                            like.setOnClickListener(null);
                            dislike.setOnClickListener(null);
                        } else {
                            // The error body is parsed for a server message; when none is found,
                            // the IOException thrown here lands in the same catch as a read
                            // failure, so both end in the generic loading-error toast.
                            try {
                                String msg = ApiErrorParcer.getMessage(response.errorBody().string());
                                if (msg != null) {
                                    Toast.makeText(itemView.getContext(), msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    throw new IOException("Error response not constante field message");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(itemView.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VoiteResult> call, Throwable t) {
                        Toast.makeText(itemView.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                });
            };
            like.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorGrayDark));
            dislike.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorGrayDark));
            like.setOnClickListener(voite);
            dislike.setOnClickListener(voite);
        } else if (comment.getUserVoted().equals("1")) {
            like.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorLike));
            dislike.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorGrayDark));
            like.setOnClickListener(null);
            dislike.setOnClickListener(null);
        } else {
            like.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorGrayDark));
            dislike.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorDislike));
            like.setOnClickListener(null);
            dislike.setOnClickListener(null);
        }

        // The menu is rebuilt on each tap, so it reflects sign-in state at that moment. Copy and
        // copy-link are always offered; a signed-in user also gets edit when getIsEditable is not
        // "0", remove when the comment is editable and written by someone else, and report plus
        // quote for other people's comments. E.g. own editable comment: copy, copy link, edit;
        // someone else's non-editable one: copy, copy link, report, quote.
        actionComment.setOnClickListener(view -> {
            ArrayList<String> actionList = new ArrayList<>();
            actionList.add(itemView.getContext().getString(R.string.message_action_copy));
            actionList.add(itemView.getContext().getString(R.string.message_action_copy_link));
            if (App.getUser_2() != null) { // user for actions
                if (!comment.getIsEditable().equals("0")) {
                    actionList.add(itemView.getContext().getString(R.string.edit_string)); // u can edit the message
                    if (!comment.getAuthorId().equals(App.getUser_2().getId())) {
                        actionList.add(itemView.getContext().getString(R.string.remove)); // u can remove the message and its not your message
                    }
                }
                if (!comment.getAuthorId().equals(App.getUser_2().getId())) {
                    actionList.add("Пожаловаться"); // report message
                    actionList.add(itemView.getContext().getString(R.string.quote)); // quote message
                }
            }
            // The chosen label is matched by containment against the localized strings in the
            // order below, so the copy entry is tested first; quote routes to listener.answer, the
            // same callback as the respond icon.
            Utils.buildArrayDialog(itemView.getContext(), actionList, (name, i) -> {
                if (name.contains(itemView.getContext().getString(R.string.message_action_copy))) {
                    ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", comment.getPost());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(itemView.getContext(), R.string.message_action_copy_done, Toast.LENGTH_SHORT).show();
                } else if (name.contains(itemView.getContext().getString(R.string.edit_string))) {
                    listener.edit(comment);
                } else if (name.contains(itemView.getContext().getString(R.string.remove))) {
                    listener.delete(comment);
                } else if (name.contains(itemView.getContext().getString(R.string.quote))) {
                    listener.answer(comment);
                } else if (name.contains("Пожаловаться")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                    builder.setMessage(itemView.getContext().getString(R.string.send_repost_comment));
                    // Sending a report needs a second confirmation, and its result only produces a
                    // toast; nothing on the row changes.
                    builder.setPositiveButton(itemView.getContext().getString(R.string.send), (dialog, which) -> App.getApi().sendReport(comment.getPostId()).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                Toast.makeText(itemView.getContext(), R.string.report_topic, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(itemView.getContext(), R.string.report_topic_error, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast.makeText(itemView.getContext(), R.string.report_topic_error, Toast.LENGTH_SHORT).show();
                        }
                    }));
                    builder.setNegativeButton(itemView.getContext().getString(R.string.cancel), null);
                    builder.create().show();
                } else if (name.contains(itemView.getContext().getString(R.string.message_action_copy_link))) {
                    ClipboardManager clipboardManager = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData data = ClipData.newPlainText("", comment.getPostUrl());
                    clipboardManager.setPrimaryClip(data);
                    Toast.makeText(itemView.getContext(), R.string.message_action_copy_done, Toast.LENGTH_SHORT).show();
                }
            });
        });
        // A null attachment list hides the nested list; a non-null one, even an empty one, shows
        // it with a fresh adapter on every bind.
        if (comment.getAttach() != null) {
            commentAttach.setVisibility(View.VISIBLE);

            AttachRecyclerAdapter adapterItems = new AttachRecyclerAdapter(item -> {
                // Tapping a video opens the full-screen pager with only that attachment under
                // "attach". Any other type opens it with the whole attachment list under
                // "attaches" and the tapped item's index under "pos", which is left out when
                // indexOf finds no match. A list whose only entry is a video also takes the
                // single-attach path.
                if (((PostAttach) item).getType().contains("video")) {
                    Bundle pagerBundle = new Bundle();
                    pagerBundle.putParcelable("attach", ((PostAttach) item));
                    pagerBundle.putString("topicId", comment.getPostId());
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), AttachFullPagerActivity.class).putExtras(pagerBundle));
                } else {
                    ArrayList<PostAttach> images = new ArrayList<>();
                    images.addAll(comment.getAttach());
                    if (images.size() == 1 && images.get(0).getType().contains("video")) {
                        Bundle pagerBundle = new Bundle();
                        pagerBundle.putParcelable("attach", images.get(0));
                        pagerBundle.putString("topicId", comment.getPostId());
                        itemView.getContext().startActivity(new Intent(itemView.getContext(), AttachFullPagerActivity.class).putExtras(pagerBundle));
                    } else {
                        Bundle pagerBundle = new Bundle();
                        pagerBundle.putParcelableArrayList("attaches", images);
                        pagerBundle.putString("topicId", comment.getPostId());
                        int pos = images.indexOf(item);
                        if (pos > -1) {
                            pagerBundle.putInt("pos", pos);
                        }
                        itemView.getContext().startActivity(new Intent(itemView.getContext(), AttachFullPagerActivity.class).putExtras(pagerBundle));
                    }
                }
            });
            // Vertical scrolling and nested scrolling are both turned off, so the attachment list
            // lays out all its items inside the row and scrolling is left to the outer comment
            // list.
            commentAttach.setLayoutManager(new LinearLayoutManager(itemView.getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            adapterItems.addItems(comment.getAttach());
            commentAttach.setNestedScrollingEnabled(false);
            commentAttach.setAdapter(adapterItems);
        } else {
            commentAttach.setVisibility(View.GONE);
        }
        // Tapping the row opens the author's profile only for a signed-in user whose getValidated
        // is not "0"; an unvalidated user gets a warning, and a signed-out user gets a
        // register-or-sign-in prompt like the one used for voting.
        root.setOnClickListener(view -> {
            if (App.getUser_2() != null) {
                if (App.getUser_2().getValidated().equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                    builder.setMessage(R.string.profile_validate_warning);
                    builder.setNegativeButton(R.string.ok, null);
                    builder.create().show();
                } else {
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), ProfileActivity.class).putExtra("id", comment.getAuthorId()));
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                builder.setMessage(R.string.message_auth_open_profile);
                builder.setNegativeButton(R.string.registration, (dialogInterface, i) -> itemView.getContext().startActivity(new Intent(itemView.getContext(), RegActivity.class)));
                builder.setPositiveButton(R.string.enter, (dialogInterface, i) -> itemView.getContext().startActivity(new Intent(itemView.getContext(), AuthActivity.class)));
                builder.create().show();
            }
        });
    }
}
