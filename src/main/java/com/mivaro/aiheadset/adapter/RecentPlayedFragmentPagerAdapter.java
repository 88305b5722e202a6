/*
 * Supplies the two pages of the recently played screen, music first and audio content second, and
 * builds a fresh fragment each time the pager asks getItem for one.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.RecentPlayedAudioFragment;
import com.mivaro.aiheadset.fragment.RecentPlayedMusicFragment;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;

public class RecentPlayedFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * String resource ids for the page titles. Their order matches the positions in getItem, and
     * the array length sets the page count.
     */
    public static final int[] tabTitles = new int[]{R.string.music,
        R.string.audio_content};

    private Context context;

    public RecentPlayedFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        SimpleIntegratedFragment fragment = null;

        // Positions other than 0 and 1 return null, but getCount limits the pager to those two
        // positions.
        switch (position) {
            case 0:
                fragment = new RecentPlayedMusicFragment();
                break;
            case 1:
                fragment = new RecentPlayedAudioFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

}
