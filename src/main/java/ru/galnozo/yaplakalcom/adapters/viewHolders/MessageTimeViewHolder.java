package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.Mail;
import ru.galnozo.yaplakalcom.utils.TimeUtil;

/**
 * The day separator of a chat ("Сегодня", "Вчера" or dd.MM.yyyy of the mail's time).
 */
public class MessageTimeViewHolder extends RecyclerView.ViewHolder {
    private final TextView time;

    public MessageTimeViewHolder(@NonNull View itemView) {
        super(itemView);
        time = itemView.findViewById(R.id.time);
    }

    public void bind(Mail mail) {
        time.setText(TimeUtil.returnLocalDay(mail.getTime()));
    }
}
