/*
 * Feeds the Wallet's ViewPager. Fragments and titles are both chosen by testing for position 0, so
 * they always pair up.
 */
package com.selletor.gfxtool.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selletor.gfxtool.CoinFragment;
import com.selletor.gfxtool.RedeemFragment;

/**
 * The Wallet's two tabs: the coin history, then the redeem history.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new CoinFragment();
        }
        // Every position other than 0 ends here, so getCount must stay at 2 or extra pages would
        // repeat this fragment.
        return new RedeemFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "COINS" : "REDEEM";
    }
}
