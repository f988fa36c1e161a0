package torrora.wastickerapp;

import android.os.Bundle;

/**
 * A plain screen that tells how to use the app.
 */
public class HowToUseBestSti extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
