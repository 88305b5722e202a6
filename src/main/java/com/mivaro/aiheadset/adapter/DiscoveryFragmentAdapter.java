/*
 * Supplies the three discovery pages to a ViewPager: music, audio and broadcast. It can also force
 * all three pages to be rebuilt. notifyDataSetChanged arms a counter equal to the page count.
 * getItemPosition then answers POSITION_NONE that many times, so the pager drops its current
 * fragments and asks getItem for new ones.
 */
package com.mivaro.aiheadset.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mivaro.aiheadset.fragment.DiscoveryAudioFragment;
import com.mivaro.aiheadset.fragment.DiscoveryBroadcastFragment;
import com.mivaro.aiheadset.fragment.DiscoveryMusicFragment;

/**
 * 发现频道中Fragment适配器
 */
public class DiscoveryFragmentAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private int refreshCount;

    public DiscoveryFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }


    @Override
    public Fragment getItem(int position) {
        // The plain Fragment is a fallback only for positions outside 0 to 2, which a count of 3
        // keeps from being requested.
        Fragment fragment = new Fragment();
        switch (position) {
            case 0:
                fragment = new DiscoveryMusicFragment();
                break;
            case 1:
                fragment = new DiscoveryAudioFragment();
                break;
            case 2:
                fragment = new DiscoveryBroadcastFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Records the fragment the pager currently treats as its primary item.
        if (fragment != currentFragment) {
            currentFragment = fragment;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override//刷新Fragment
    public int getItemPosition(Object object) {
        // Example: after notifyDataSetChanged, refreshCount is 3, so the next three calls return
        // POSITION_NONE and later calls fall back to the default answer.
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
