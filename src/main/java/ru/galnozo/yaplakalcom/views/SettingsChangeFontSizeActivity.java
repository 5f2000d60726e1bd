/*
 * Lets the user preview and store a text size offset. A seek bar position is mapped to an sp
 * offset, which is applied live to sample post texts. The offset is written to preferences only
 * when save is pressed, and the result code tells the caller whether it was saved.
 */
package ru.galnozo.yaplakalcom.views;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.utils.Utils;

public class SettingsChangeFontSizeActivity extends BaseActivity {

    @BindView(R.id.seekBar)
    SeekBar seek;

    @BindView(R.id.size)
    TextView size;

    @BindView(R.id.postTitle)
    TextView title;

    @BindView(R.id.postBody)
    TextView body;

    @BindView(R.id.auchorName)
    TextView auchor;

    @BindView(R.id.postCategoryTxt)
    TextView postCategoryTxt;

    @BindView(R.id.scroll)
    NestedScrollView scroll;

    @BindView(R.id.toolbar)
    AppBarLayout appBar;

    /**
     * Seek bar position and the sp offset derived from it. changeSize keeps the two in step.
     */
    private int currentPos = 1;
    private int currentScale = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_font_size);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeStatusBarInsets(appBar);
        init();
    }

    private void init(){
        // The result defaults to cancel, so leaving by the back button tells the caller nothing
        // changed. Only save() switches it to RESULT_OK.
        setResult(RESULT_CANCELED);
        currentScale = SharedPrefUtil.getFontScale(this);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentPos = progress;
                changeSize();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached, so a progress change here runs changeSize and the
        // preview starts from the stored scale.
        seek.setProgress(Utils.getScaleSeek(currentScale));
    }

    @OnClick(R.id.backBtn)
    void back(){
        KeyboardUtil.dismisKeyboard(this);
        finish();
    }

    /**
     * Positions 0, 1 and 2 map to -2, 0 and 2, and any other position maps to 6. For position 3,
     * title and body become 15 + 6 = 21 sp, and author and category become 12 + 6 = 18 sp.
     */
    public void changeSize(){
        if (currentPos == 0){
            currentScale = -2;
        } else
            if (currentPos == 1){
                currentScale = 0;
            } else
            if (currentPos == 2){
                currentScale = 2;
            } else {
                currentScale = 6;
            }

        size.setText(Utils.getScaleDescription(currentScale));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 + currentScale);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 + currentScale);
        auchor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + currentScale);
        postCategoryTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + currentScale);
    }

    @OnClick(R.id.saveBtn)
    void save(){
        // Stores the current offset and sets RESULT_OK. back() then dismisses the keyboard and
        // finishes.
        SharedPrefUtil.saveFontScale(this, currentScale);
        setResult(RESULT_OK);
        back();
    }
}
