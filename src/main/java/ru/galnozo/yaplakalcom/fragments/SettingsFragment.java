/*
 * Builds the app settings screen. Local switches and radio buttons read and write their values
 * through SharedPrefUtil, while a second group mirrors account options fetched from the server and
 * sends changes back with updateSettings. Turning on the automatic theme and confirming a
 * font-size change restart MainActivity with a cleared task, and choosing a server rebuilds the
 * API client. Server-backed switches start hidden and appear only for keys present in the fetched
 * options; their listeners are attached, or for the adult filter detached and reattached, around
 * the initial setChecked, so setup sends nothing back.
 */
package ru.galnozo.yaplakalcom.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.MainActivityInterface;
import ru.galnozo.yaplakalcom.utils.FileUtils;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.AuthActivity;
import ru.galnozo.yaplakalcom.views.MainActivity;
import ru.galnozo.yaplakalcom.views.SettingsChangeFontSizeActivity;

public class SettingsFragment extends Fragment {

    /**
     * Host activity, set in onAttach only when it implements the interface; it is told when the
     * toolbar-hiding option changes.
     */
    private MainActivityInterface.View mvp;

    public static SettingsFragment getInstance(){
        return new SettingsFragment();
    }

    /**
     * Measures the cache directory on disk and writes the formatted size into the label; it is
     * called at creation and again after each cache deletion.
     */
    private void updateCacheSize(@NonNull View v){
        TextView cachesize = v.findViewById(R.id.cacheSize);
        cachesize.setText("Кеш приложения (" +
                FileUtils.formatFileSize(
                        FileUtils.getSize(requireContext().getCacheDir().getAbsolutePath())) +")");
    }

    /**
     * Sends the remember-post-offset option in the first position of updateSettings, 1 for checked
     * and 0 for unchecked, with null in the other four positions. Reply and failure are ignored,
     * so the switch keeps its new state either way.
     */
    private final CompoundButton.OnCheckedChangeListener postOffsetListener =
            (buttonView, isChecked) ->
                    App.getApi().updateSettings(isChecked ? 1 : 0, null, null, null, null)
                            .enqueue(new Callback<JsonElement>() {
        @Override
        public void onResponse(@NonNull Call<JsonElement> call, @NotNull Response<JsonElement> response) {}

        @Override
        public void onFailure(@NonNull Call<JsonElement> call, @NotNull Throwable t) {}
    });

    /**
     * Same pattern as the listener above, with the hide-viewed-topics value in the second
     * position.
     */
    private final CompoundButton.OnCheckedChangeListener postHideListener =
            (buttonView, isChecked) ->
                    App.getApi().updateSettings(null, isChecked ? 1 : 0, null, null, null).
            enqueue(new Callback<JsonElement>() {
        @Override
        public void onResponse(@NonNull Call<JsonElement> call, @NotNull Response<JsonElement> response) {}

        @Override
        public void onFailure(@NonNull Call<JsonElement> call, @NotNull Throwable t) {}
    });

    /**
     * Sends the vertical-player value in the fourth position of updateSettings.
     */
    private final CompoundButton.OnCheckedChangeListener playerVerticalListener =
            (buttonView, isChecked) -> App.getApi().updateSettings(null, null,
                    null, isChecked ? 1 : 0, null)
                            .enqueue(new Callback<JsonElement>() {
        @Override
        public void onResponse(@NonNull Call<JsonElement> call, @NotNull Response<JsonElement> response) {}

        @Override
        public void onFailure(@NonNull Call<JsonElement> call, @NotNull Throwable t) {}
    });

    /**
     * Sends the HD-player value in the fifth position and mirrors it locally: checked sends 1 and
     * stores setDisableHDPlayer false, unchecked sends 0 and stores true.
     */
    private final CompoundButton.OnCheckedChangeListener playerHdListener =
            (buttonView, isChecked) -> {
                // Written before the request, so the local value changes even if the request
                // fails.
                SharedPrefUtil.setDisableHDPlayer(buttonView.getContext(), !isChecked);
                App.getApi().updateSettings(null, null,
                        null, null, isChecked ? 1 : 0)
                        .enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonElement> call, @NotNull Response<JsonElement> response) {}

                            @Override
                            public void onFailure(@NonNull Call<JsonElement> call, @NotNull Throwable t) {}
                        });
    };

    /**
     * With a signed-in user the adult-content value goes in the third position. Without one, the
     * filter cannot be turned off here: unchecking is undone and the sign-in screen opens.
     */
    private final CompoundButton.OnCheckedChangeListener adultContentListener =
            (buttonView, isChecked) -> {
                if(App.getUser_2() != null){
                    App.getApi().updateSettings(null, null,
                            isChecked ? 1 : 0, null, null)
                            .enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(@NonNull Call<JsonElement> call, @NotNull Response<JsonElement> response) {}

                                @Override
                                public void onFailure(@NonNull Call<JsonElement> call, @NotNull Throwable t) {}
                            });
                } else {
                    if(!isChecked) {
                        // This re-enters the listener with isChecked true, which does nothing in
                        // the signed-out branch, so there is no loop.
                        buttonView.setChecked(true);
                        startActivity(new Intent(getContext(), AuthActivity.class));
                    }
                }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.app_settings_layout, container, false);
        // c is captured by every listener below and used after creation, when they fire.
        final Context c = getContext();
        //переключатель темы
        final SwitchCompat swithTheme = v.findViewById(R.id.switch1);
        swithTheme.setChecked(SharedPrefUtil.getDarkThreme(c));
        // A manual theme choice is locked while the automatic theme is on; the autoDark listener
        // keeps this in step.
        swithTheme.setEnabled(!SharedPrefUtil.isAutoDark(c));
        swithTheme.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPrefUtil.setDarkThreme(c, isChecked);
            // Sets the theme on the application context and switches the app-wide night mode to
            // match the new choice.
            c.getApplicationContext().setTheme(isChecked ? R.style.AppThemeDark : R.style.AppThemeLight);
            AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        });
        //переключатель автоматического переключения темы
        final SwitchCompat autoDark = v.findViewById(R.id.autoDark);
        autoDark.setChecked(SharedPrefUtil.isAutoDark(c));
        autoDark.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPrefUtil.setAutoDark(c, isChecked);
            swithTheme.setEnabled(!isChecked);
            // Following the system night mode restarts MainActivity with a cleared task, so the
            // screens are built again under the new mode.
            if(isChecked){
                //включаем
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                final Intent intent = new Intent(c, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }else {
                //выключаем
                boolean darkTheme = SharedPrefUtil.getDarkThreme(c);
                // Turning the automatic theme off applies the stored manual choice again, both as
                // the application theme and as the night mode.
                c.getApplicationContext().setTheme(darkTheme ? R.style.AppThemeDark : R.style.AppThemeLight);
                AppCompatDelegate.setDefaultNightMode(darkTheme ? AppCompatDelegate.MODE_NIGHT_YES :
                        AppCompatDelegate.MODE_NIGHT_NO);
            }
        });
        //Выбор сервера
        final RadioButton euServerRadio = v.findViewById(R.id.euServerRadio);
        final RadioButton ruServerRadio = v.findViewById(R.id.ruServerRadio);
        // The radios are set before their listeners are attached, so restoring the saved choice
        // neither writes the preference nor rebuilds the API.
        if(SharedPrefUtil.isAlternativeUrl(c)){
            ruServerRadio.setChecked(true);
            euServerRadio.setChecked(false);
        }else {
            ruServerRadio.setChecked(false);
            euServerRadio.setChecked(true);
        }
        // Each radio, once checked, saves the choice and rebuilds the API, then sets the other
        // radio to the opposite state. Tapping the ru radio, for example, saves true, rebuilds,
        // and unchecks eu; eu's listener then calls setChecked(true) on ru, which is already
        // checked, so no further callback fires.
        euServerRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                SharedPrefUtil.setAlternativeUrl(c, false);
                App.rebuildApi(c.getApplicationContext());
            }
            ruServerRadio.setChecked(!isChecked);
        });
        ruServerRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                SharedPrefUtil.setAlternativeUrl(c, true);
                App.rebuildApi(c.getApplicationContext());
            }
            euServerRadio.setChecked(!isChecked);
        });
        //переключатель широкого контента в посте
        final SwitchCompat switchWidePostContent = v.findViewById(R.id.switchMainWideContent);
        // The wide-content option exists only where this resource flag is true; otherwise the
        // switch is hidden and gets no listener.
        if(c.getResources().getBoolean(R.bool.post_const_width)){
            //включаем
            switchWidePostContent.setVisibility(View.VISIBLE);
            switchWidePostContent.setChecked(SharedPrefUtil.getWideContent(c));
            switchWidePostContent.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPrefUtil
                    .setWideContent(c, isChecked));
        }else {
            switchWidePostContent.setVisibility(View.GONE);
        }
        //размер шрфта
        TextView text = v.findViewById(R.id.scale);
        text.setText(Utils.getScaleDescription(SharedPrefUtil.getFontScale(requireContext())));
        // The request code here must match the one checked in onActivityResult, which restarts the
        // app when the font-size screen returns OK.
        v.findViewById(R.id.changeScale).setOnClickListener(view ->
                startActivityForResult(
                        new Intent(requireContext(), SettingsChangeFontSizeActivity.class),
                        5923));
        //кеш
        updateCacheSize(v);
        // Deletes the cache and then recomputes the label so it shows the new size.
        v.findViewById(R.id.deleteCache).setOnClickListener(view -> {
            FileUtils.deleteCache(requireContext());
            updateCacheSize(v);
        });
        //скрытие тулбара
        final SwitchCompat switchHideToolbar = v.findViewById(R.id.switch2);
        switchHideToolbar.setChecked(SharedPrefUtil.isHideToolbar(c));
        switchHideToolbar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPrefUtil.setHideToolbar(c, isChecked);
            // The preference is saved even when no host is attached; the host is only told of the
            // change when it implements the interface.
            if(mvp != null){
                mvp.updateHideToolbar();
            }
        });
        //параметры с сервера
        final SwitchCompat verticalPlayer = v.findViewById(R.id.switchVerticalPlayer);
        final SwitchCompat hdPLayer = v.findViewById(R.id.switchHdPlayer);
        final SwitchCompat rememberLastPostOffset = v.findViewById(R.id.switch3);
        final SwitchCompat rememberLostPosts = v.findViewById(R.id.switch4);
        final SwitchCompat rememberAdultContentFilter = v.findViewById(R.id.switch5);
        // Attached before the fetch so that a signed-out user, for whom no fetch is made, still
        // gets the sign-in redirect on unchecking.
        rememberAdultContentFilter.setOnCheckedChangeListener(adultContentListener);

        // These four switches stay hidden unless the server's options include their keys; without
        // a signed-in user they are never shown.
        rememberLastPostOffset.setVisibility(View.GONE);
        rememberLostPosts.setVisibility(View.GONE);
        verticalPlayer.setVisibility(View.GONE);
        hdPLayer.setVisibility(View.GONE);
        if(App.getUser_2() != null){
            App.getApi().getSettings().enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(@NonNull Call<JsonElement> call, @NotNull Response<JsonElement> response) {
                    if(response.isSuccessful()){
                        // Reads the options object from the reply; for each known key, 0 means
                        // unchecked and any other number means checked.
                        JsonObject json = response.body().getAsJsonObject().get("options").getAsJsonObject();
                        if(json.has("remember_post_offset")){
                            rememberLastPostOffset.setVisibility(View.VISIBLE);
                            if(json.get("remember_post_offset").getAsInt() == 0) {
                                rememberLastPostOffset.setChecked(false);
                            }else {
                                rememberLastPostOffset.setChecked(true);
                            }
                            rememberLastPostOffset.setOnCheckedChangeListener(postOffsetListener);
                        }
                        if(json.has("hide_viewed_topics")){
                            rememberLostPosts.setVisibility(View.VISIBLE);
                            if(json.get("hide_viewed_topics").getAsInt() == 0){
                                rememberLostPosts.setChecked(false);
                            }else{
                                rememberLostPosts.setChecked(true);
                            }
                            rememberLostPosts.setOnCheckedChangeListener(postHideListener);
                        }
                        if(json.has("hide_adult_content")){
                            // The adult switch already has its listener, so it is removed before
                            // setChecked; otherwise setting the server's value would send it
                            // straight back, or, signed out, could start the sign-in redirect.
                            rememberAdultContentFilter.setOnCheckedChangeListener(null);
                            if(json.get("hide_adult_content").getAsInt() == 0){
                                rememberAdultContentFilter.setChecked(false);
                            }else {
                                rememberAdultContentFilter.setChecked(true);
                            }
                            rememberAdultContentFilter.setOnCheckedChangeListener(adultContentListener);
                        }
                        if(json.has("disable_vertical_player")){
                            verticalPlayer.setVisibility(View.VISIBLE);
                            if(json.get("disable_vertical_player").getAsInt() == 0){
                                verticalPlayer.setChecked(false);
                            }else {
                                verticalPlayer.setChecked(true);
                            }
                            verticalPlayer.setOnCheckedChangeListener(playerVerticalListener);
                        }
                        if(json.has("disable_hd_player")){
                            hdPLayer.setVisibility(View.VISIBLE);
                            // The local HD setting is overwritten from the server before the
                            // switch is set: a value of 0 stores setDisableHDPlayer true and
                            // leaves the switch unchecked.
                            SharedPrefUtil.setDisableHDPlayer(c, json.get("disable_hd_player").getAsInt() == 0);
                            if(json.get("disable_hd_player").getAsInt() == 0){
                                hdPLayer.setChecked(false);
                            }else {
                                hdPLayer.setChecked(true);
                            }
                            hdPLayer.setOnCheckedChangeListener(playerHdListener);
                        }
                    }
                }

                // On failure every server-backed switch stays hidden, and the adult filter keeps
                // whatever state the layout gave it.
                @Override
                public void onFailure(@NonNull Call<JsonElement> call, @NotNull Throwable t) {

                }
            });
        }

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed font-size change restarts MainActivity with a cleared task; any other
        // result is ignored.
        if(requestCode == 5923 && resultCode == Activity.RESULT_OK){
            //пересоздаем
            final Intent intent = new Intent(getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Unlike MessagesFragment, mvp is not reset to null when the host does not implement the
        // interface.
        if(context instanceof MainActivityInterface.View){
            mvp = (MainActivityInterface.View) context;
        }
    }
}
