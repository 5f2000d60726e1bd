/*
 * Shows one tile of an attachment picker. A non-null Attach shows its image with a delete button.
 * A null Attach shows an add tile whose image is the tap target. Both paths report taps through
 * the PositionListner with the holder's current adapter position, and the caller decides whether
 * that means delete or add.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.base.PositionListner;
import ru.galnozo.yaplakalcom.models.Attach;

public class AttachViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.delete)
    ImageView delete;

    @BindView(R.id.type)
    TextView type;

    @BindView(R.id.deleteContaner)
    CardView deleteContaner;

    public AttachViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bind(Attach attach, PositionListner listner) {

        // Image source precedence: a local file first, then a screenshot, then the remote URL.
        if (attach != null) {
            if (attach.getFile() != null)
                GlideApp.with(itemView).load(attach.getFile()).centerCrop().into(image);
            else if (attach.getScreenshot() != null) {
                GlideApp.with(itemView).load(attach.getScreenshot()).centerCrop().into(image);
            }
            else {
                GlideApp.with(itemView).load(attach.getUrl()).centerCrop().into(image);
            }

            // Checks first so an already visible container isn't set again on each rebind.
            if (deleteContaner.getVisibility() != View.VISIBLE)
                deleteContaner.setVisibility(View.VISIBLE);
            // Its image click from the add tile is dropped too.
            image.setOnClickListener(null);

            delete.setOnClickListener(v -> {
                if (listner != null) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it stays correct after other rows are removed. It is
                    // RecyclerView.NO_POSITION (-1) if the holder is no longer in the adapter.
                    listner.action(getAdapterPosition());
                }
            });
        }
        else {
            GlideApp.with(itemView).load(R.drawable.add_new_image).centerCrop().into(image);
            // Hiding the delete container keeps a recycled attachment tile from showing a delete
            // button on the add tile.
            deleteContaner.setVisibility(View.GONE);
            image.setOnClickListener(v -> {
                if (listner != null) {
                    listner.action(getAdapterPosition());
                }
            });
        }

    }
}
