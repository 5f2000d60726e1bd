/*
 * Shows one post attachment full screen with the screen kept on. onCreate reads the PostAttach
 * from the "attach" extra and adds exactly one fragment to R.id.container. The fragment kind is
 * the first match among advert, gif type, image type, YouTube URL, own video and web video. All
 * video kinds start in autoplay. This screen ignores HideableListener calls: visibility always
 * reads true and fraud reports do nothing.
 */
package ru.galnozo.yaplakalcom.views;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.fragments.photo.AdvertPagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.GifPagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.ImagePagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.WebVideoPagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.YapVideoPagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.YoutubePagerFragment;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Advert;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.utils.HideableListener;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;

public class AttachFullActivity extends BaseActivity implements HideableListener {

    private String topicId="";
    private String userId="";

    /**
     * Non-advert fragments are tagged with the attachment URL; adverts use the untagged overload.
     */
    private void setFragment(Fragment fragment, String id){
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, id).commit();
    }

    private void setFragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_attach_full);
        InsetsUtils.INSTANCE.makeAllInsets(findViewById(R.id.container));
        // A recreated activity gets its page back from the fragment manager.
        if (savedInstanceState != null) return;

        // The gif check comes before the image check, so a type such as "image/gif" gets
        // GifPagerFragment.
        PostAttach attach = getIntent().getExtras().getParcelable("attach");
        if(attach.getAdvert()!=null){
            setFragment(AdvertPagerFragment.getInstance(new Advert(attach)));
        } else if(attach.getType().contains("gif")){
            setFragment(GifPagerFragment.getInstance(attach),attach.getUrl());
        } else if(attach.getType().contains("image")){
            setFragment(ImagePagerFragment.getInstance(attach),attach.getUrl());
        } else if(attach.getUrl().contains("youtube")) {
            setFragment(YoutubePagerFragment.getInstanceAutoPlay(attach), attach.getUrl());
        } else if(attach.isYapVideo()){
            setFragment(YapVideoPagerFragment.getInstanceAutoPlay(attach),attach.getUrl());
        } else {
            setFragment(WebVideoPagerFragment.getInstanceAutoPlay(attach),attach.getUrl());
        }
    }

    @Override
    public void stateChange(boolean visibility) {
    }

    @Override
    public boolean getVisibility() {
        return true;
    }

    @Override
    public void fraudPost(String id, String url) {

    }
}
