/*
 * Shows the shared header layout titled WALLPAPER. Taps on its back image go to the same handling
 * as the system back key.
 */
package com.selletor.gfxtool;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header);
        TextView header = findViewById(R.id.header_tv);
        header.setText("WALLPAPER");
        findViewById(R.id.back_img).setOnClickListener(v -> onBackPressed());
    }
}
