/*
 * Binds an advert row built from a comment, a post attachment or a post item. Each bind overload
 * first may narrow the row: when the post_const_width boolean resource is true and wide content is
 * off in shared preferences, the row width is set to the window width divided by 1.8. It then
 * wraps its source in an Advert and shows or hides the divider. Last, it dispatches on the
 * advert's type string to either the banner or the native builder. Views are injected by
 * ButterKnife in the constructor, so the layout must contain every bound id.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.util.RecyclerHolderWatchable;
import ru.galnozo.yaplakalcom.models.Advert;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.models.PostItem;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.utils.Utils;

public class AdvertViewHolder extends RecyclerHolderWatchable {


    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.parent)
    ConstraintLayout parent;
    @BindView(R.id.hintView)
    View hintView;

    public AdvertViewHolder(View itemView) {
        super(itemView);
        // Fills the annotated fields; the bind methods depend on parent and divider being set
        // here.
        ButterKnife.bind(this, itemView);

    }


    private void generateBanner(final Advert advert) {

    }


    private void generateNative(Advert advert) {

    }

    /**
     * Changes the height on the existing layout params, then requests a layout so the new size is
     * applied.
     */
    private void setHintHeight(int height) {
        hintView.getLayoutParams().height = height;
        hintView.requestLayout();
    }

    public void bind(Comment comment) {

        // Worked example for the narrowed width: a window width of 1080 gives (int)(1080 / 1.8) =
        // 600 pixels, with the height set to wrap content.
        if (itemView.getContext().getResources().getBoolean(R.bool.post_const_width)
                && !SharedPrefUtil.getWideContent(parent.getContext())) {
            parent.setLayoutParams(new LinearLayout.LayoutParams((int) (Utils.getWindowWidth(itemView.getContext()) / 1.8), ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }

        Advert advert = new Advert(comment);



        // Comment and attachment adverts show the divider; post-item adverts hide it.
        divider.setVisibility(View.VISIBLE);

        // "banner" and "adfox_banner" both go to the banner builder, and "native" and
        // "adfox_native" both go to the native builder. Any other type string leaves the row
        // without ad content.
        if (advert.getType().equals("banner")) {
            generateBanner(advert);
        }
        else if (advert.getType().equals("native")) {
            generateNative(advert);
        }
        else if (advert.getType().equals("adfox_banner")) {
            generateBanner(advert);
        }
        else if (advert.getType().equals("adfox_native")) {
            generateNative(advert);
        }

    }

    public void bind(PostAttach attach) {

        if (itemView.getContext().getResources().getBoolean(R.bool.post_const_width)
                && !SharedPrefUtil.getWideContent(parent.getContext())) {
            parent.setLayoutParams(new LinearLayout.LayoutParams((int) (Utils.getWindowWidth(itemView.getContext()) / 1.8), ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }

        Advert advert = new Advert(attach);

        divider.setVisibility(View.VISIBLE);

        if (advert.getType().equals("banner")) {
            generateBanner(advert);
        }
        else if (advert.getType().equals("native")) {
            generateNative(advert);
        }
        else if (advert.getType().equals("adfox_banner")) {
            generateBanner(advert);
        }
        else if (advert.getType().equals("adfox_native")) {
            generateNative(advert);
        }

    }

    public void bind(PostItem postItem) {

        if (itemView.getContext().getResources().getBoolean(R.bool.post_const_width)
                && !SharedPrefUtil.getWideContent(parent.getContext())) {
            parent.setLayoutParams(new LinearLayout.LayoutParams((int) (Utils.getWindowWidth(itemView.getContext()) / 1.8), LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        Advert advert = new Advert(postItem);


        // Hidden here, unlike the other two overloads. Each bind sets the divider explicitly, so a
        // recycled holder never keeps the previous row's state.
        divider.setVisibility(View.GONE);

        if (advert.getType().equals("banner")) {
            generateBanner(advert);
        }
        else if (advert.getType().equals("native")) {
            generateNative(advert);
        }
        else if (advert.getType().equals("adfox_banner")) {
            generateBanner(advert);
        }
        else if (advert.getType().equals("adfox_native")) {
            generateNative(advert);
        }

    }





}
