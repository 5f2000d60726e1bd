/*
 * Base for screens that follow the stored light or dark theme choice.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate so the theme is in place before any view is
        // inflated; after it, views would start with the wrong theme.
        setTheme(SharedPrefUtil.isDarkThreme(this) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
    }
}
