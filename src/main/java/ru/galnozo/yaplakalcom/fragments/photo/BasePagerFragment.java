/*
 * Base type for media pager pages, with selection and scroll hooks; visibility updates do nothing,
 * and isVideo returns false.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import androidx.fragment.app.Fragment;

public abstract class BasePagerFragment extends Fragment {

    public abstract void pageSelected();
    public abstract void pageDeselected();

    public void updateVisibility(boolean visible){}

    public abstract void pageScroll();

    public boolean isVideo(){
        return false;
    }
}
