/*
 * Keeps the pager's fragments and titles in two parallel lists, filled together by addFragment.
 * FragmentStatePagerAdapter reads them by position through getItem, getCount and getPageTitle.
 * addFragment does not call notifyDataSetChanged, so pages added after the adapter is attached
 * need that call from the caller.
 */
package ru.galnozo.yaplakalcom.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.fragments.photo.BasePagerFragment;

/**
 * Pager pages in the order added, each with its title. Only the current page is resumed, so a
 * page that is left gets onPause.
 */
public class FragmentPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Index i here pairs with index i in titleList; both lists grow only through addFragment.
     */
    private final List<BasePagerFragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public FragmentPageAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(BasePagerFragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    public BasePagerFragment getFragment(int position) {
        return fragmentList.get(position);
    }

    /**
     * Returns the live list, not a copy; adding to it directly would leave a page with no matching
     * title.
     */
    public List<BasePagerFragment> getFragmentList() {
        return fragmentList;
    }

    @NonNull
    @Override
    public BasePagerFragment getItem(int position) {
        // Returns the stored instance rather than a new one, so the pager gets the same fragment
        // object each time it asks.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException for a position with no added page.
        return titleList.get(position);
    }
}
