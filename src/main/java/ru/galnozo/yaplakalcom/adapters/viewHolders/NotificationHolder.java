/*
 * Shows one notification event in a list. bind sets the HTML text, loads the icon (circle-cropped
 * when the event asks for it) and shows the local date and time. It then sends taps on the hide,
 * delete, text and icon views to the adapter's listener with this event.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.NotificationAdapter;
import ru.galnozo.yaplakalcom.models.Event;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.utils.Utils;

public class NotificationHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.hide)
    ImageView hide;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.date)
    TextView date;

    public NotificationHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

    }

    /**
     * The hide button's visibility is set on every bind, because recycled holders would otherwise
     * keep the state of an earlier event.
     */
    public void bind(Event event, NotificationAdapter.Listener listener){
        Utils.setTextViewHTML(text, event.getTextWithMask());
        if(event.isNeedCircle()){
            GlideApp.with(itemView.getContext())
                        .load(event.getIconWithMask())
                        .transform(new CircleCrop())
                    .into(img);
        }else{
            GlideApp.with(itemView.getContext())
                    .load(event.getIconWithMask())
                    .into(img);
        }
        date.setText(TimeUtil.returnLocalDayTime(event.getTime()));
        hide.setOnClickListener(v -> {
            listener.hide(event);
        });
        delete.setOnClickListener(v -> {
            listener.delete(event);
        });
        // The text and the icon both call open, so either one opens the event.
        text.setOnClickListener(v->{
            listener.open(event);
        });
        img.setOnClickListener(v->{
            listener.open(event);
        });
        // Events whose action is 5 get no hide button.
        if(event.getAction() == 5){
            hide.setVisibility(View.GONE);
        }else{
            hide.setVisibility(View.VISIBLE);
        }
    }
}
