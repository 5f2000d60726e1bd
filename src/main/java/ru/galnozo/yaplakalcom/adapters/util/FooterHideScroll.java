/*
 * Hides or shows a bottom bar through the main view, based on the vertical direction of each
 * scroll step. Steps of 10 pixels or less either way do nothing, so small jitters don't toggle the
 * bar.
 */
package ru.galnozo.yaplakalcom.adapters.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.galnozo.yaplakalcom.interfaces.MainActivityInterface;

public class FooterHideScroll extends RecyclerView.OnScrollListener {

    private static final int MINIMUM = 10;

    private MainActivityInterface.View main;

    public FooterHideScroll(MainActivityInterface.View main) {
        this.main = main;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (main != null) {
            // Positive dy is a scroll down the content, which hides the bar. Zero or negative dy
            // falls to the show branch, which also requires dy below -10.
            if (dy > 0) {
                if (dy > MINIMUM)
                    main.hideBottmomBar();
            }
            else {
                if (dy < -MINIMUM)
                    main.showBottmomBar();
            }
        }

        super.onScrolled(recyclerView, dx, dy);
    }
}
