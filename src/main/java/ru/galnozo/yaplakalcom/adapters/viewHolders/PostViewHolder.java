/*
 * Fills one post row from a Topic and lets a signed-in user vote on it. bind draws the avatar,
 * author, date, category, title and HTML body, and wires the like and dislike clicks to the vote
 * API. On a successful vote, the response's rank and the vote are written back into the same Topic
 * and updateRank redraws the badge and the button tints. A BaseActivity host also gets RESULT_OK
 * with that topic. updateRank runs last in bind, so for a topic that already has a vote it removes
 * the listeners that bind has just set.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.interfaces.base.PostLikeListener;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.models.VoiteResult;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.PostActivity;

public class PostViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.auchorImg)
    ImageView auchorImg;
    @BindView(R.id.auchorName)
    TextView auchorName;
    @BindView(R.id.postDayTxt)
    TextView postDay;
    @BindView(R.id.postTimeTxt)
    TextView postTime;
    @BindView(R.id.postCategoryTxt)
    TextView postCategory;
    @BindView(R.id.postRank)
    TextView postRank;
    @BindView(R.id.postTitle)
    TextView postTitle;
    @BindView(R.id.postBody)
    public TextView postBody;
    @BindView(R.id.dislikePost)
    ImageView dislikePost;
    @BindView(R.id.likePost)
    ImageView likePost;
    @BindView(R.id.rootView)
    LinearLayout auchor;


    public PostViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);


    }

    private void updateRank(Topic topic){
        // The rank is kept as a String in Topic and parsed here. A null or non-numeric rank throws
        // before anything is drawn, and the text is shown exactly as stored.
        int currentRank = Integer.valueOf(topic.getRank());

        postRank.setText(topic.getRank());
        // The bands go by the parsed value: -150 is very bad, -50 red, 0 gray, 120 green, 700 gold
        // and 1500 platina.
        if (currentRank < -100) {
            postRank.setBackgroundResource(R.drawable.raiting_background_very_bad);
        } else if (currentRank <= -10 && currentRank >= -100) {
            postRank.setBackgroundResource(R.drawable.raiting_background_red);
        } else if (currentRank >= -9 && currentRank <= 49) {
            postRank.setBackgroundResource(R.drawable.raiting_background_gray);
        } else if (currentRank >= 50 && currentRank <= 499) {
            postRank.setBackgroundResource(R.drawable.raiting_background_green);
        } else if (currentRank >= 500 && currentRank <= 999) {
            postRank.setBackgroundResource(R.drawable.raiting_background_gold);
        } else if (currentRank >= 1000) {
            postRank.setBackgroundResource(R.drawable.raiting_background_platina);
        } else {
            postRank.setBackgroundResource(R.drawable.raiting_background_green);
        }
        // "0" means no vote yet. "1" tints the like button and any other value tints dislike.
        // Removing both listeners stops a second vote from this row. A recycled row's tint is
        // cleared first.
        likePost.clearColorFilter();
        dislikePost.clearColorFilter();
        // A null userVoted would throw here, so every Topic reaching this method needs a vote
        // value.
        if (!topic.getUserVoted().equals("0")){
            if (topic.getUserVoted().equals("1")){
                likePost.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorLike));
            }else{
                dislikePost.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorDislike));
            }
            likePost.setOnClickListener(null);
            dislikePost.setOnClickListener(null);
        }


    }

    /**
     * Fills the row from topic. The vote buttons are shown and wired only while App.getUser_2() is
     * non-null. The author click is always wired.
     */
    public void bind(Topic topic, PostLikeListener listener) {

        // The avatar is loaded through Glide, tied to the row's context and cropped to a circle.
        GlideApp
                .with(itemView.getContext())
                .load(topic.getAvatarUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(auchorImg);
        auchorName.setText(topic.getAuthorName());

        // The day and the time both come from the same added value, formatted separately by
        // TimeUtil.
        postDay.setText(TimeUtil.returnLocalDay(topic.getAdded()));
        postTime.setText(TimeUtil.returnLocatTime(topic.getAdded()));

        postCategory.setText(topic.getCatName());



        postTitle.setText(topic.getTitle());

        // The post body goes through a Utils HTML helper instead of plain setText.
        Utils.setTextViewHTMLThrid(postBody, topic.getPost());


        // With no user, neither the visibility nor the listeners of the vote buttons are changed
        // here.
        if (App.getUser_2() != null){
            likePost.setVisibility(View.VISIBLE);
            dislikePost.setVisibility(View.VISIBLE);


            // The lambda captures this topic and listener. postLike() runs at once, before the
            // request is sent and whatever its result.
            likePost.setOnClickListener(v -> {
                listener.postLike();
                // The request is enqueued asynchronously with "1" as the vote value, and Retrofit
                // delivers the callback on the main thread on Android.
                App.getApi().voite(topic.getPostId(), "1").enqueue(new Callback<VoiteResult>() {
                    @Override
                    public void onResponse(Call<VoiteResult> call, Response<VoiteResult> response) {
                        if (response.isSuccessful()){
                            // The new rank is stored as a String so updateRank can parse it again.
                            // Setting "1" makes updateRank tint the like button and drop both
                            // listeners.
                            topic.setRank(String.valueOf(response.body().getPostRank()));
                            topic.setUserVoted("1");
                            updateRank(topic);
                            // The result Intent carries the changed topic under "topic" so the
                            // caller can replace its copy. Nothing is set when the host is not a
                            // BaseActivity.
                            if (itemView.getContext() instanceof BaseActivity)
                                ((BaseActivity) itemView.getContext()).setResult(Activity.RESULT_OK, new Intent().putExtra("topic", topic));
                        }else{
                            try {
                                // A null message becomes an IOException so it reaches the same
                                // generic toast as a failure to read the error body.
                                String answer = ApiErrorParcer.getMessage(response.errorBody().string());
                                if (answer != null){
                                    Toast.makeText(itemView.getContext(), answer, Toast.LENGTH_SHORT).show();
                                }else{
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
                        // A transport failure leaves the topic unchanged and only shows the
                        // generic loading error.
                        Toast.makeText(itemView.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                });

            });

            dislikePost.setOnClickListener(v -> {

                // This is the same flow as the like path with "-1". A stored "-1" is not "0" or
                // "1", so updateRank tints the dislike button.
                App.getApi().voite(topic.getPostId(), "-1").enqueue(new Callback<VoiteResult>() {
                    @Override
                    public void onResponse(Call<VoiteResult> call, Response<VoiteResult> response) {
                        if (response.isSuccessful()){
                            topic.setRank(String.valueOf(response.body().getPostRank()));
                            topic.setUserVoted("-1");
                            updateRank(topic);
                            if (itemView.getContext() instanceof BaseActivity)
                                ((BaseActivity) itemView.getContext()).setResult(Activity.RESULT_OK, new Intent().putExtra("topic", topic));
                        }else{
                            try {
                                String answer = ApiErrorParcer.getMessage(response.errorBody().string());
                                if (answer != null){
                                    Toast.makeText(itemView.getContext(), answer, Toast.LENGTH_SHORT).show();
                                }else{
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

            });
        }
        // This must stay after the wiring above. Moved earlier, the listeners set afterwards would
        // let an already-voted topic be voted on again.
        updateRank(topic);
        // The context is cast to PostActivity, so a row hosted by any other context throws
        // ClassCastException on click.
        auchor.setOnClickListener(v -> {
            ((PostActivity) itemView.getContext()).openProfile();
        });
    }
}
