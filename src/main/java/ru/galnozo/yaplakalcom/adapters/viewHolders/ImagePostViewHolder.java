/*
 * Binds one attachment row. It first chooses between the HTML description and a divider. It then
 * rewrites the attachment URL to https and sizes the image view from the window width and the res
 * ratio. Last, it starts the Glide load and sets the click listener. The rewritten URL is stored
 * back into the PostAttach, so every later reader of it sees the https form.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.base.DefoultClickListner;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.utils.Utils;

/**
 * Row for an image (or gif) attachment: an optional description, then the picture at the window
 * width with the height of its "WxH" res (half the width without one). A tap hands the attachment
 * to the listener.
 */
public class ImagePostViewHolder extends RecyclerView.ViewHolder {
    private final TextView postDesc;
    private final View postDivider;
    private final ImageView postImage;

    public ImagePostViewHolder(View itemView) {
        super(itemView);
        postDesc = itemView.findViewById(R.id.postDescription);
        postDivider = itemView.findViewById(R.id.postImageDivider);
        postImage = itemView.findViewById(R.id.postImage);
    }

    public void bind(PostAttach attach, DefoultClickListner listner) {
        // A null or empty description hides the text and shows the divider instead; any other text
        // gets the reverse.
        if (attach.getDescription() == null || attach.getDescription().equals("")) {
            postDesc.setVisibility(View.GONE);
            postDivider.setVisibility(View.VISIBLE);
        } else {
            postDivider.setVisibility(View.GONE);
            postDesc.setVisibility(View.VISIBLE);
            postDesc.setTextIsSelectable(true);
            // Newlines become <br> because the text is rendered as HTML, where plain newlines
            // would collapse.
            Utils.setTextViewHTML(postDesc, attach.getDescription().replace("\n", "<br>"));
        }
        if (attach.getUrl().contains("http//")) {
            attach.setUrl("https://" + attach.getUrl().substring(6));
        } else if (attach.getUrl().contains("http://")) {
            attach.setUrl("https://" + attach.getUrl().substring(7));
        } else if (!attach.getUrl().contains("https:")) {
            attach.setUrl("https:" + attach.getUrl());
        }

        int width = Utils.getWindowWidth(itemView.getContext());
        // Half the width is the fallback when res is null or cannot be parsed.
        int height = width / 2;
        if (attach.getRes() != null) {
            try {
                // Example: width 1080 and res "800x600" give 1080 * 600 / 800 = 810. A res without
                // "x" throws ArrayIndexOutOfBoundsException and a non-number throws
                // NumberFormatException. Both are caught, so the half-width default stays.
                String[] res = attach.getRes().split("x");
                height = (int) (width * Float.parseFloat(res[1]) / Float.parseFloat(res[0]));
            } catch (RuntimeException ignored) {
            }
        }
        // The size is set before the image arrives, so the row keeps its final height while
        // loading; requestLayout makes the new params take effect.
        postImage.getLayoutParams().width = width;
        postImage.getLayoutParams().height = height;
        postImage.requestLayout();

        // The black placeholder fills the sized box until the picture is loaded.
        GlideApp.with(itemView).load(attach.getUrl()).placeholder(R.color.colorBlack).into(postImage);
        // The listener receives the PostAttach itself, with its URL already rewritten.
        postImage.setOnClickListener(v -> listner.click(attach));
    }
}
