/*
 * Robolectric tests of the GFX screen, each starting from a fresh Host and activity. They tap the
 * option text views and the apply button, then check text colours, enabled states, the loading
 * dialog and what the button does next. pressAndWait holds the timing rule every test leans on: a
 * tap on apply must show a dialog that is gone after two seconds of simulated looper time.
 */
package com.selletor.gfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GfxTest {
    private GfxActivity gfx;
    private Button apply;

    @Before
    public void launch() throws Exception {
        Host.start();
        gfx = Robolectric.setupActivity(GfxActivity.class);
        apply = gfx.findViewById(R.id.gfx_apply);
    }

    /**
     * No real time passes. Two simulated seconds must be enough for the dialog opened by this tap
     * to close, or any calling test fails.
     */
    private void pressAndWait() {
        apply.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(gfx.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void togglesSwitchColourAndApplyLocksThem() {
        assertEquals("GFX TOOL", ((TextView) gfx.findViewById(R.id.header_tv)).getText().toString());
        TextView cpu = gfx.findViewById(R.id.gfx_cpu), ram = gfx.findViewById(R.id.gfx_ram);
        // After one tap each, cpu reads black but ram reads white. A second tap turns ram black,
        // so each view keeps its own toggle state.
        cpu.performClick();
        ram.performClick();
        assertEquals(Color.BLACK, cpu.getCurrentTextColor());
        assertEquals(Color.WHITE, ram.getCurrentTextColor());
        ram.performClick();
        assertEquals(Color.BLACK, ram.getCurrentTextColor());

        // The first apply changes the button's role. All four options stay disabled afterwards, so
        // the settings can't be changed once applied.
        pressAndWait();
        assertEquals("Start Game", apply.getText().toString());
        assertFalse(cpu.isEnabled() || ram.isEnabled() || gfx.findViewById(R.id.gfx_gpu).isEnabled()
                || gfx.findViewById(R.id.gfx_internet).isEnabled());
    }

    @Test
    public void startGameAsksForFreeFireUntilItIsInstalled() {
        // The first press applies, and the second tries to start the game. Nothing resolves the
        // game's launcher intent yet, so it only toasts.
        pressAndWait();
        pressAndWait();
        assertEquals("Please Install Free Fire Game", ShadowToast.getTextOfLatestToast());

        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.dts.freefireth";
        game.activityInfo.name = "com.dts.freefireth.Main";
        // Registering an activity for the game's package makes that launcher lookup succeed, so
        // the third press starts it.
        shadowOf(gfx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dts.freefireth"), game);
        pressAndWait();
        assertEquals("com.dts.freefireth", shadowOf(gfx).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void backLeavesAtOnceWithNoInterstitialLoaded() {
        // With no interstitial loaded, the back image finishes the activity straight away.
        gfx.findViewById(R.id.back_img).performClick();
        assertTrue(gfx.isFinishing());
    }
}
