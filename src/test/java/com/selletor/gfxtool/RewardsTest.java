/*
 * Robolectric tests of the reward flows against Host's Firebase: Google sign-in and profile
 * creation, refer codes, wallet histories, top up and diamond redeem. Each test starts a fresh
 * Host and seeds records with setValue. It then runs the real activities and idles the main looper
 * so database callbacks land, reading results back with value. Whole numbers read back arrive as
 * Long, so expected coins carry an L suffix while seeded ones are plain ints.
 */
package com.selletor.gfxtool;

import static com.selletor.gfxtool.Host.db;
import static com.selletor.gfxtool.Host.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Before
    public void start() throws Exception {
        Host.start();
    }

    /**
     * Arguments alternate key then value. An odd count throws ArrayIndexOutOfBoundsException on
     * the last key, and a repeated key keeps its later value.
     */
    private static Map<String, Object> record(Object... pairs) {
        Map<String, Object> record = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return record;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next recorded start, and throws NullPointerException if the activity started
     * nothing.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Signs in u1, whose profile holds these coins and refer code 100, beside u2 with code 101. */
    private static void profiles(int coins) {
        db("Users/u1").setValue(record("email", "u1@example.com", "coins", coins, "refercode", "100"));
        // u2 starts at 20 coins, so a paid friend code shows as u2 ending at 120 after one
        // redeemer.
        db("Users/u2").setValue(record("coins", 20, "refercode", "101"));
        Host.signIn("u1");
    }

    // Google sign-in

    /**
     * Plays Google's sign-in screen, which answers with an account holding this ID token; meanwhile,
     * when given, runs next on the main thread, as another device's writes would land.
     */
    private static GoogleLoginActivity signInWithGoogle(String idToken, Runnable meanwhile) {
        GoogleLoginActivity login = Robolectric.setupActivity(GoogleLoginActivity.class);
        login.findViewById(R.id.sign_in_button).performClick();
        // The button's recorded sign-in request is answered with RESULT_OK. The account rides
        // under the googleSignInAccount extra, so the activity's result handler runs as after a
        // real sign-in.
        Intent request = shadowOf(login).getNextStartedActivity();
        GoogleSignInAccount account = GoogleSignInAccount.zab("1", idToken, "u1@example.com", "U One",
                null, null, null, 3600L, "u1", new HashSet<>());
        shadowOf(login).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        // Posting, rather than running directly, queues the runnable on the main looper, so it
        // runs in the same idle as the login's own callbacks.
        if (meanwhile != null) {
            new Handler(Looper.getMainLooper()).post(meanwhile);
        }
        Host.idle();
        return login;
    }

    /**
     * Only the subject varies between these tokens; email, name and picture are fixed.
     */
    private static String token(String uid) {
        return Host.idToken("{\"sub\":\"" + uid + "\",\"email\":\"u1@example.com\",\"name\":\"U One\","
                + "\"picture\":\"https://example.com/u1.png\"}");
    }

    @Test
    public void newUserGetsProfileDailyCheckAndNextReferCode() {
        GoogleLoginActivity login = signInWithGoogle(token("u1"), null);
        // With Refer/code unset, the first new user receives code 100 and the counter moves on to
        // 101. Coins start at 0, and spins and scratchs at 10 each.
        assertEquals(record("name", "U One", "email", "u1@example.com", "uid", "u1", "coins", 0L, "spins", 10L,
                "scratchs", 10L, "refercode", "100", "Image", "https://example.com/u1.png"), value("Users/u1"));
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
        // The daily-check date is written as yesterday in dd/MM/yy, since 86400000 ms is one day
        // back from now.
        assertEquals(day.format(new Date(System.currentTimeMillis() - 86400000L)), value("Daily Check/u1/date"));
        assertEquals("101", value("Refer/code"));
        assertEquals("Login Successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals(DemoActivity.class.getName(), started(login));
    }

    @Test
    public void newUsersSigningUpTogetherGetDistinctReferCodes() {
        // While u1 signs up, u9 takes code 100 and moves the counter to 101. u1 must then get 101
        // and leave 102 rather than reuse 100.
        signInWithGoogle(token("u1"), () -> {
            db("Users/u9").setValue(record("refercode", "100"));
            db("Refer/code").setValue("101");
        });
        assertEquals("101", value("Users/u1/refercode"));
        assertEquals("102", value("Refer/code"));
    }

    @Test
    public void knownUserGoesHomeAndKeepsProfile() {
        // Any existing record, even one without email or code, marks a known user. It is left
        // exactly as seeded, and the counter stays at 105.
        db("Users/u1").setValue(record("coins", 50));
        db("Refer/code").setValue("105");
        GoogleLoginActivity login = signInWithGoogle(token("u1"), null);
        assertEquals(record("coins", 50L), value("Users/u1"));
        assertEquals("105", value("Refer/code"));
        assertEquals(DemoActivity.class.getName(), started(login));
    }

    @Test
    public void unreadableTokenFailsTheLogin() {
        // A token with no readable claims must fail the Firebase step: a failure toast and no
        // started activity.
        GoogleLoginActivity login = signInWithGoogle("not-a-token", null);
        assertEquals("Login Failed...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    // Invite

    @Test
    public void inviteShowsAndSharesOwnReferCode() {
        profiles(10);
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        assertEquals("INVITE", text(invite, R.id.header_tv));
        // The screen shows u1's own code from its profile. The More action puts it in the subject
        // of the chooser's wrapped intent.
        assertEquals("100", text(invite, R.id.refer_tv));
        invite.findViewById(R.id.more_tv).performClick();
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Refer Code =100", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void redeemCodeRefusesEmptyOwnAndUnknownCodesThenPaysBothForAFriends() {
        profiles(10);
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        invite.findViewById(R.id.redeem_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.code_tv);
        View redeem = dialog.findViewById(R.id.code_btn);

        // Checks run in order. Empty input sets a field error, u1's own code 100 only toasts, and
        // an unknown 999 needs a database lookup before its error appears, hence the idle. Finally
        // u2's 101 pays both users.
        redeem.performClick();
        assertEquals("Please Enter Code", code.getError().toString());
        code.setText("100");
        redeem.performClick();
        assertEquals("You Cannot Use Your Own referal Code..", ShadowToast.getTextOfLatestToast());
        code.setText("999");
        redeem.performClick();
        Host.idle();
        assertEquals("Invalid Referal Code", code.getError().toString());

        code.setText("101");
        redeem.performClick();
        Host.idle();
        // Worked: u1 goes 10 + 100 = 110, and u2 goes 20 + 100 = 120.
        assertEquals(110L, value("Users/u1/coins"));
        assertEquals(true, value("Users/u1/redeemed"));
        assertEquals(120L, value("Users/u2/coins"));
        assertEquals("Cograts", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, invite.findViewById(R.id.redeem_btn).getVisibility());
    }

    @Test
    public void friendsCodeRedeemedTogetherAndTappedTwicePaysEachOnce() {
        profiles(10);
        // u3 holds code 102 and 30 coins. Both u1 and u3 redeem u2's 101, each tapping twice
        // before any callback runs, because nothing idles until after the loop.
        db("Users/u3").setValue(record("coins", 30, "refercode", "102"));
        InviteActivity first = Robolectric.setupActivity(InviteActivity.class);
        // Signing in u3 only after the first screen is set up leaves that screen acting for u1, as
        // the coin results below confirm.
        Host.signIn("u3");
        InviteActivity second = Robolectric.setupActivity(InviteActivity.class);
        for (InviteActivity invite : new InviteActivity[]{first, second}) {
            invite.findViewById(R.id.redeem_btn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.code_tv)).setText("101");
            dialog.findViewById(R.id.code_btn).performClick();
            dialog.findViewById(R.id.code_btn).performClick();
        }
        Host.idle();
        // Each redeemer gains 100 once (10 to 110, 30 to 130), and u2 gains 100 per redeemer: 20 +
        // 200 = 220. A tap counted twice would raise these numbers.
        assertEquals(110L, value("Users/u1/coins"));
        assertEquals(130L, value("Users/u3/coins"));
        assertEquals(220L, value("Users/u2/coins"));
    }

    // Wallet and its histories

    @Test
    public void walletShowsCoinsAndBothHistoriesNewestFirst() {
        profiles(250);
        // Entry b has the larger id and the later date, and its row must be the one shown first.
        db("CoinHistory/u1/a").setValue(record("id", 2, "title", "Spin", "date", "01/12/26", "time", "10:00", "coins", "5"));
        db("CoinHistory/u1/b").setValue(record("id", 10, "title", "Invite", "date", "02/12/26", "time", "11:00", "coins", "100"));
        db("Withdraw/u1/a").setValue(record("id", "1", "name", "FREE FIRE", "diamonds", "FREE FIRE 50 DIAMONDS",
                "date", "01/12/26", "status", "Done", "coins", "6000"));
        db("Withdraw/u1/b").setValue(record("id", "2", "name", "FREE FIRE", "diamonds", "FREE FIRE 100 DIAMONDS",
                "date", "02/12/26", "status", "Pending", "coins", "11500"));
        // The msgid/ids counter sits among the withdraw records, yet the redeem list must count
        // only the two real entries.
        db("Withdraw/u1/msgid/ids").setValue("3");
        WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
        // Idling delivers the profile and history reads before any text or list is checked.
        Host.idle();
        assertEquals("WALLET", text(wallet, R.id.header_tv));
        assertEquals("250", text(wallet, R.id.wallet_coin_tv));
        assertEquals(2, ((TabLayout) wallet.findViewById(R.id.tab_layout)).getTabCount());

        RecyclerView coins = wallet.findViewById(R.id.coin_recycle);
        assertEquals(2, coins.getAdapter().getItemCount());
        // The first row's texts run together as title, date, time, coins, in the child order of
        // coin_item.
        assertEquals("Invite02/12/2611:00100", row(coins));
        ((ViewPager) wallet.findViewById(R.id.view_pager)).setCurrentItem(1);
        Host.idle();
        // Moving to page 1 and idling lets the redeem fragment's read land before its list is
        // counted.
        assertEquals(2, ((RecyclerView) wallet.findViewById(R.id.redeem_cycle)).getAdapter().getItemCount());
        assertEquals("FREE FIREFREE FIRE 100 DIAMONDS02/12/26Pending11500", row(wallet.findViewById(R.id.redeem_cycle)));

        wallet.findViewById(R.id.wallet_redeem_btn).performClick();
        assertEquals(FreeFireDiamond.class.getName(), started(wallet));
    }

    /** The texts of the first row, run together. */
    private static String row(RecyclerView list) {
        // Works only once position 0 has been laid out; before that the holder is null and this
        // throws. Every child of the row must be a TextView.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ((android.view.ViewGroup) holder.itemView).getChildCount(); i++) {
            texts.append(((TextView) ((android.view.ViewGroup) holder.itemView).getChildAt(i)).getText());
        }
        return texts.toString();
    }

    // Top up and Lucky Diamond

    @Test
    public void topUpOpensRedeemWhenCoinsSuffice() {
        // With exactly 6000 coins, the first card, 50 diamonds, opens redeem. Its coins extra is
        // the pack's price, the same 6000 that redeem later deducts.
        profiles(6000);
        FreeFireDiamond topUp = Robolectric.setupActivity(FreeFireDiamond.class);
        assertEquals("TOP UP", text(topUp, R.id.header_tv));
        assertEquals("6000", text(topUp, R.id.ff_coin_tv));
        topUp.findViewById(R.id.first_cv).performClick();
        Intent redeem = shadowOf(topUp).getNextStartedActivity();
        assertEquals(RedeemActivity.class.getName(), redeem.getComponent().getClassName());
        assertEquals(50, redeem.getIntExtra("diamond", 0));
        assertEquals(6000, redeem.getIntExtra("coins", 0));
    }

    @Test
    public void tooFewCoinsOfferTheLuckyDiamondScreen() {
        profiles(6000);
        FreeFireDiamond topUp = Robolectric.setupActivity(FreeFireDiamond.class);
        // The second card isn't affordable with 6000. It starts nothing and shows a dialog whose
        // earn button leads to LuckyDiamond.
        topUp.findViewById(R.id.second_cv).performClick();
        assertEquals(null, shadowOf(topUp).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.earn_btn).performClick();
        assertEquals(LuckyDiamond.class.getName(), started(topUp));
        // LuckyDiamond is only checked to launch and build a content view.
        assertTrue(Robolectric.setupActivity(LuckyDiamond.class).findViewById(android.R.id.content) != null);
    }

    // Redeem

    private static RedeemActivity redeem50Diamonds() {
        // Builds redeem as the first top-up card would: 50 diamonds priced at 6000 coins.
        Intent pack = new Intent().putExtra("diamond", 50).putExtra("coins", 6000);
        return Robolectric.buildActivity(RedeemActivity.class, pack).setup().get();
    }

    @Test
    public void redeemWritesPendingRecordDeductsCoinsAndGoesHome() {
        profiles(7000);
        RedeemActivity redeem = redeem50Diamonds();
        assertEquals("DIAMONDS", text(redeem, R.id.header_tv));
        assertEquals("FREE FIRE 50 DIAMONDS", text(redeem, R.id.diamond_redeem));
        assertEquals("u1@example.com", text(redeem, R.id.email_tv));
        EditText id = redeem.findViewById(R.id.editTextTextPersonName2);
        View button = redeem.findViewById(R.id.button2);
        // The confirm button follows the id field as it is typed: a six-digit id enables it and a
        // four-digit one disables it.
        id.setText("123456");
        assertTrue(button.isEnabled());
        id.setText("1234");
        assertFalse(button.isEnabled());
        id.setText("123456");

        // Coins earned elsewhere land just before the tap, before this screen has heard of them.
        db("Users/u1/coins").setValue(8000);
        button.performClick();
        Host.idle();
        // The copy drops the msgid counter node, so the single remaining value is the new record.
        // With no counter yet, the record gets id 1 and the counter becomes 2.
        Map<?, ?> withdraw = new HashMap<>((Map<?, ?>) value("Withdraw/u1"));
        withdraw.remove("msgid");
        String date = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH).format(new Date());
        assertEquals(record("uid", "u1", "diamonds", "FREE FIRE 50 DIAMONDS", "name", "FREE FIRE", "status", "Pending",
                "coins", "6000", "date", date, "country", "India", "id", "1"), withdraw.values().iterator().next());
        // The deduction uses the balance written just before the tap: 8000 - 6000 = 2000. Using
        // the 7000 the screen loaded would leave 1000.
        assertEquals(2000L, value("Users/u1/coins"));
        assertEquals("2", value("Withdraw/u1/msgid/ids"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        assertEquals(DemoActivity.class.getName(), started(redeem));
    }

    @Test
    public void refusedWithdrawKeepsCoinsAndShowsNoSuccess() {
        profiles(7000);
        // Writes under Withdraw/u1 are refused. Coins staying at 7000 means the deduction must
        // wait for the withdraw write to succeed.
        FirebaseDatabase.getInstance().deny("Withdraw/u1");
        RedeemActivity redeem = redeem50Diamonds();
        ((EditText) redeem.findViewById(R.id.editTextTextPersonName2)).setText("123456");
        redeem.findViewById(R.id.button2).performClick();
        Host.idle();
        assertEquals(7000L, value("Users/u1/coins"));
        // Some dialog was shown, but it lacks the success dialog's button3.
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.button3));
        assertEquals("ErrorPermission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(redeem.findViewById(R.id.button2).isEnabled());
    }

    @Test
    public void refusedProfileReadIsShown() {
        profiles(7000);
        // Refusing the profile read makes the screen report the database error in a toast at
        // launch, prefixed with Error.
        FirebaseDatabase.getInstance().deny("Users/u1");
        redeem50Diamonds();
        assertEquals("ErrorPermission denied", ShadowToast.getTextOfLatestToast());
    }
}
