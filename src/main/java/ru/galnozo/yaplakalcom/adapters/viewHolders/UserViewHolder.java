/*
 * Shows one user row with an avatar, name, last activity and an online marker. A click does one of
 * two things, depending on the host activity. In the user search dialog, the chosen user is
 * returned as a Profile result and the dialog closes. Anywhere else, the user's profile screen
 * opens.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.app.Activity;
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
import ru.galnozo.yaplakalcom.models.AnotherUser;
import ru.galnozo.yaplakalcom.models.Profile;
import ru.galnozo.yaplakalcom.views.ProfileActivity;
import ru.galnozo.yaplakalcom.views.UsersSearchDialogActivity;

public class UserViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.profileAvatar)
    ImageView avatar;
    @BindView(R.id.onlineFlag)
    ImageView onlineFlag;
    @BindView(R.id.username)
    TextView name;
    @BindView(R.id.lastActivity)
    TextView last;
    @BindView(R.id.rootView)
    LinearLayout root;


    public UserViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(AnotherUser user){
        // The avatar is loaded through Glide, scoped to the row view and cropped to a circle.
        GlideApp.with(itemView).load(user.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatar);
        name.setText(user.getName());
        last.setText(user.getLastActivity());
        // Only the value 1 counts as online. INVISIBLE rather than GONE keeps the marker's space,
        // so the row layout does not shift.
        if (user.getOnline() == 1){
            onlineFlag.setVisibility(View.VISIBLE);
        }else {
            onlineFlag.setVisibility(View.INVISIBLE);
        }

        root.setOnClickListener(v -> {
            // Picking inside the search dialog returns a result instead of opening a new screen.
            if (itemView.getContext() instanceof UsersSearchDialogActivity){
                // The Profile carries only the avatar URL, the name and the id. The caller reads
                // it from the "profile" extra.
                Profile profile = new Profile();
                profile.setAvatarUrl(user.getAvatarUrl());
                profile.setName(user.getName());
                profile.setId(user.getId());
                ((UsersSearchDialogActivity) itemView.getContext()).setResult(Activity.RESULT_OK, new Intent().putExtra("profile", profile));
                ((UsersSearchDialogActivity) itemView.getContext()).finish();
            }else {
                // The profile screen gets the user as "name" and "id" extras.
                itemView.getContext().startActivity(new Intent(itemView.getContext(), ProfileActivity.class).putExtra("name", user.getName()).putExtra("id", user.getId()));
            }
        });

    }
}
