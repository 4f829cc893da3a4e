/*
 * Robolectric tests of the home screen, DemoActivity, each with a fresh Host and activity. They
 * drive the drawer menu, the cards and the back key, then inspect the intents, toasts and dialogs
 * that result. select and click each consume the next recorded started intent. select returns null
 * when an item starts nothing, but click would then throw.
 */
package com.selletor.gfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private DemoActivity home;

    @Before
    public void launch() throws Exception {
        Host.start();
        home = Robolectric.setupActivity(DemoActivity.class);
    }

    /**
     * performIdentifierAction runs the menu item's handler as a drawer tap would, without the
     * drawer needing to be open.
     */
    private Intent select(int item) {
        NavigationView nav = home.findViewById(R.id.nav_view1);
        nav.getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    private String click(int view) {
        home.findViewById(view).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsToolbarDrawerAndLoadsTheSharedInterstitial() {
        // Launch alone must set the action bar, fill the eight-item drawer menu and create the
        // interstitial that Full.getAd returns.
        assertTrue(home.getSupportActionBar() != null);
        assertEquals(8, ((NavigationView) home.findViewById(R.id.nav_view1)).getMenu().size());
        assertEquals("ca-app-pub-0000000000000000/0000000000", Full.getAd().getAdUnitId());
    }

    @Test
    public void drawerItemsOpenWhatTheyName() {
        String store = "http://play.google.com/store/apps/details?id=com.selletor.gfxtool";
        // By default Robolectric records every started intent even with no handler installed, so
        // rate's first choice, the store app's market URI, is what gets seen.
        assertEquals(Uri.parse("market://details?id=com.selletor.gfxtool"), select(R.id.nav_rate).getData());
        assertEquals(Uri.parse("https://t.me/sample_channel"), select(R.id.nav_telegram).getData());
        // Share goes through a chooser, so the shared text sits in the intent wrapped under
        // EXTRA_INTENT.
        Intent share = select(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(store, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(GoogleLoginActivity.class.getName(), select(R.id.nav_profile).getComponent().getClassName());
        // This item starts nothing, so the returned null is ignored and only its toast is checked.
        select(R.id.nav_youtube);
        assertEquals("Coming Very Soon", ShadowToast.getTextOfLatestToast());
        select(R.id.nav_about);
        // The about item must show a CustomProgressBar dialog rather than start an activity.
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof CustomProgressBar && about.isShowing());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.selletor.gfxtool"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent nothing resolves throws. The store URI now
        // fails, which sends rate to its web fallback, the only intent the browser registered
        // above resolves.
        shadowOf(home.getApplication()).checkActivities(true);
        assertEquals(web.getData(), select(R.id.nav_rate).getData());
    }

    @Test
    public void cardsOpenTheirScreens() {
        assertEquals(MainActivity.class.getName(), click(R.id.all_wallpaper_card));
        assertEquals(GoogleLoginActivity.class.getName(), click(R.id.all_windiamonds));
        assertEquals(GfxActivity.class.getName(), click(R.id.all_gfx));
        assertEquals(ForDeviceActivity.class.getName(), click(R.id.all_headshot));
        // The public wallpaperclick handler is called directly with the card's first child. It
        // must open the same screen as tapping the card.
        TextView wallpapers = (TextView) ((android.view.ViewGroup) home.findViewById(R.id.all_wallpaper_card)).getChildAt(0);
        home.wallpaperclick(wallpapers);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenNeedsTwoPressesWithinTwoSeconds() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout1);
        // Opening without animation, then idling, leaves the drawer settled open before back is
        // pressed.
        drawer.openDrawer(GravityCompat.START, false);
        Host.idle();
        home.onBackPressed();
        // With the drawer open, back only closes it. The simulated second and the scroll step let
        // the close finish, so isDrawerOpen reports false and the activity stays.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that a screen would draw
        Host.idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        // With the drawer shut, the first back only warns. Waiting 2001 ms lets the two-second
        // window lapse, so the next back just warns again and the one right after it exits.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(2001));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // Either finishing or moving the task to the back counts as leaving.
        assertTrue(home.isFinishing() || shadowOf(home).isTaskMovedToBack());
    }
}
