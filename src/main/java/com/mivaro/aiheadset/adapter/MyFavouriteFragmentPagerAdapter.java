/*
 * Backs a two-page favourites pager, with songs on page 0 and audio content on page 1. The page
 * count comes from titleResIds, so that array and the cases in getItem must stay the same length
 * and in the same order.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.MyFavouriteAudioFragment;
import com.mivaro.aiheadset.fragment.MyFavouriteMusicFragment;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;

/**
 * ClassName: MyFavouriteFragmentPagerAdapter
 * Description: 我的偏好, 歌曲收藏和有声内容收藏
 */

public class MyFavouriteFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by page position, so entry 0 matches the music fragment and entry 1 matches the
     * audio fragment.
     */
    public static final int[] titleResIds = {
        R.string.music,
        R.string.audio_content
    };

    private Context context;

    public MyFavouriteFragmentPagerAdapter(Context context, FragmentManager manager) {
        super(manager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position)
    {
        // FragmentStatePagerAdapter calls getItem whenever it needs a page, and each call creates
        // a fresh fragment.
        SimpleIntegratedFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MyFavouriteMusicFragment();
                break;
            case 1:
                fragment = new MyFavouriteAudioFragment();
                break;
            // Any position beyond 0 and 1 returns null; getCount keeps the pager within that
            // range.
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return titleResIds.length;
    }


}
