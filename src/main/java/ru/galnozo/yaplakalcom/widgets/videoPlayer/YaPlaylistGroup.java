/*
 * Fragment that adds nothing to Fragment's own onCreateView; with the default constructor and no
 * layout id, that returns null, so it has no view.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class YaPlaylistGroup extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
