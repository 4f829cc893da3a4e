/*
 * Displays the lucky diamond layout and nothing else; FreeFireDiamond opens it from the
 * insufficient-coins dialog.
 */
package com.selletor.gfxtool;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LuckyDiamond extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_diamond);
    }
}
