/*
 * Binds a comment in a user's profile list: topic title, author, localized time, colored rank,
 * HTML body and round avatar. A tap on the row or the body opens PostActivity at that topic and
 * post. The local date is computed from the GMT added time only once and then cached on the
 * Comment model.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.PostActivity;

public class CommentProfileViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.postTitle)
    TextView title;

    @BindView(R.id.postBody)
    TextView body;

    @BindView(R.id.auchorImg)
    ImageView auchorImg;

    @BindView(R.id.auchorName)
    TextView auchorName;

    @BindView(R.id.postTimeTxt)
    TextView postTime;

    @BindView(R.id.item)
    LinearLayout root;

    @BindView(R.id.postRank)
    TextView postRank;


    public CommentProfileViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Comment comment) {

        title.setText(comment.getTopicTitle());

        auchorName.setText(comment.getAuthorName());

        // Converts and stores the local date on first bind, so later rebinds of the same comment
        // skip the conversion.
        if (comment.getLocalDate() == null)
            comment.setLocalDate(TimeUtil.gmttoLocalDate(comment.getAdded()));

        postTime.setText(TimeUtil.returnLocalTimeComment(comment.getLocalDate()));

        postRank.setText(comment.getRank());

        // The rank text must parse as an integer, or Integer.valueOf throws a
        // NumberFormatException here.
        int rank = Integer.valueOf(comment.getRank());

        // Thresholds are inclusive: -10 or lower is dislike colored, 10 or higher is green, and -9
        // through 9 are gray.
        if (rank <= -10) {
            postRank.setTextColor(itemView.getContext().getResources().getColor(R.color.colorDislike));
        }
        else if (rank >= 10) {
            postRank.setTextColor(itemView.getContext().getResources().getColor(R.color.colorGreen));
        }
        else {
            postRank.setTextColor(itemView.getContext().getResources().getColor(R.color.colorGray));
        }


        // Newlines become <br> tags so line breaks survive when the text is rendered as HTML.
        Utils.setTextViewHTML(body, comment.getPost().replace("\n", "<br>"));


        GlideApp.with(itemView)
                .load(comment.getAvatarUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(auchorImg);

        // Passes the topic id as "id" and the post id as "postID" so PostActivity can open the
        // topic at this comment.
        View.OnClickListener listener = v -> {
            itemView.getContext().startActivity(new Intent(itemView.getContext(), PostActivity.class)
                    .putExtra("id", comment.getTopicId())
                    .putExtra("postID", comment.getPostId())
            );
        };

        root.setOnClickListener(listener);
        // The same listener goes on the body as well, so taps on the comment text also open the
        // post.
        body.setOnClickListener(listener);

    }
}
