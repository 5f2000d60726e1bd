/*
 * Pager page meant to show a native advert. The Advert travels as the Parcelable argument "ad",
 * which onCreateView reads before inflating the advert layout and passing it to generateNative.
 * The page callbacks do nothing for this page type.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.Advert;

public class AdvertPagerFragment extends BasePagerFragment {

    /**
     * onCreateView reads the arguments without a null check, so this page must be created through
     * this method.
     */
    public static AdvertPagerFragment getInstance(Advert ad){
        Bundle args = new Bundle();
        args.putParcelable("ad",ad);
        AdvertPagerFragment fragment = new AdvertPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void pageSelected() {
    }

    @Override
    public void pageDeselected() {
    }

    @Override
    public void pageScroll() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_photo_advert, container, false);
        ButterKnife.bind(this, root);
        Advert ad = getArguments().getParcelable("ad");
        generateNative(ad);
        return root;
    }

    private void generateNative(Advert ad) {
    }
}
