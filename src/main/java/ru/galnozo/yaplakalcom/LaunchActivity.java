package ru.galnozo.yaplakalcom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.galnozo.yaplakalcom.views.MainActivity;

public class LaunchActivity extends Activity {

    /**
     * Only the link data goes on: MainActivity reads any extras (such as "force") as "open messages".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
