package com.selletor.gfxtool;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The app's small dialogs; the constructor's arity picks which one it is, and its int arguments
 * are not read.
 */
public class CustomProgressBar extends Dialog {

    /** Shown while Firebase answers. */
    public CustomProgressBar(Context context) {
        this(context, "Loading...");
    }

    /** Shown before Free Fire opens. */
    public CustomProgressBar(Context context, int a) {
        this(context, "Opening Free Fire...");
    }

    /** Shown while the GFX settings are applied. */
    public CustomProgressBar(Context context, int a, int b) {
        this(context, "Updating settings...");
    }

    /** The About dialog of the Home drawer. */
    public CustomProgressBar(Context context, int a, int b, int c, int d) {
        this(context, "GFX Tool: graphics settings for Free Fire, and diamonds to win");
        // The shared constructor has already set the layout, so the spinner exists. Hiding it
        // leaves only the text.
        findViewById(R.id.progress_spinner).setVisibility(View.GONE);
    }

    /**
     * Every public constructor ends here. The title must be dropped before setContentView, because
     * Android refuses window features once content is set.
     */
    private CustomProgressBar(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_bar);
        ((TextView) findViewById(R.id.progress_text)).setText(text);
    }
}
