/*
 * Bottom sheet of actions for one message: it reads the Mail from its arguments, chooses which
 * buttons to show from that mail, and sends each click to a MessageAction before closing. Only the
 * mail is kept in arguments, so the listener must be set through getInstance. Views are bound by
 * ButterKnife in onCreateView, and the click methods reach the listener only through those
 * bindings.
 */
package ru.galnozo.yaplakalcom.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.Mail;

public class PickerBottomSheetAction extends BottomSheetDialogFragment {
    @BindView(R.id.button)
    Button copy;
    @BindView(R.id.button4)
    Button fraud;
    @BindView(R.id.button3)
    Button openMedia;
    @BindView(R.id.button2)
    Button delete;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.view3)
    View view3;

    @BindView(R.id.textView)
    TextView textView;
    /**
     * Filled from the arguments in onCreateView and used there only to pick visible buttons.
     */
    private Mail mail;

    private MessageAction listener;

    public PickerBottomSheetAction() {
    }

    /**
     * The mail travels in the arguments and survives recreation. The listener is held only in a
     * field, so a recreated instance has none and closes itself in onCreate.
     */
    public static PickerBottomSheetAction getInstance(Mail m, MessageAction action) {
        PickerBottomSheetAction fragment = new PickerBottomSheetAction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mail", m);
        fragment.setArguments(bundle);
        fragment.setListener(action);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a rotation the system recreates the sheet without its listener, so it closes
        // rather than offer actions that have nothing to call.
        if (listener == null)
            dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_picker_bottom_sheet, container, false);
        // Must run before any bound field below is touched, as they stay null until bound.
        ButterKnife.bind(this, v);

        // Read on every view creation, so a recreated view shows the same mail.
        mail = getArguments().getParcelable("mail");
        textView.setText(R.string.message_action);
        copy.setText(R.string.message_action_copy);
        openMedia.setText(R.string.message_action_open_image);
        delete.setText(R.string.message_action_remove);
        fraud.setText(R.string.message_action_fraud);

        // A mail marked "1" is the user's own and can be deleted; any other value gets the report
        // button instead, so exactly one of the two is visible.
        if (mail.getOwn().equals("1")) {
            delete.setVisibility(View.VISIBLE);
            fraud.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.GONE);
            fraud.setVisibility(View.VISIBLE);
        }

        // Hidden for every mail, whatever its owner or attachment.
        view3.setVisibility(View.GONE);

        // The open-media button and view2 appear and vanish together, only when the mail has an
        // attachment.
        if (mail.getAttach() != null) {
            openMedia.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        } else {
            openMedia.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        return v;
    }

    @OnClick(R.id.button)
    void copy() {
        // Each click handler calls the listener first and then closes the sheet, so the action
        // runs before the dialog goes away.
        listener.copyText();
        dismiss();
    }

    @OnClick(R.id.button3)
    void openMedia() {
        listener.openMedia();
        dismiss();
    }

    @OnClick(R.id.button2)
    void delete() {
        listener.delete();
        dismiss();
    }

    @OnClick(R.id.button4)
    void fraud() {
        listener.fraud();
        dismiss();
    }

    public void setListener(MessageAction listener) {
        this.listener = listener;
    }

    /**
     * One callback per button; the sheet passes no data, so the implementer must already know
     * which mail was picked.
     */
    public interface MessageAction {
        void delete();
        void fraud();
        void copyText();
        void openMedia();
    }
}
