/*
 * Routes taps on audio navigation blocks and elements to the screen they point at, reading an
 * action type string and building the target with a Bundle of arguments. Most targets are
 * fragments handed to the calling fragment's notifyListenerFragment. There are two exceptions: the
 * H5 action starts WebViewCommonActivity directly, and openDetailInActivity attaches through an
 * activity instead. The detail page variants differ in the jumpType they store: 0 for a plain
 * open, 3 for playback and 4 from search. Null or unknown action types do nothing.
 */
package com.mivaro.aiheadset.fragment.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.aiheadset.activity.FragmentIntegratorActivity;
import com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity;
import com.mivaro.aiheadset.fragment.AudioDetailFragment;
import com.mivaro.aiheadset.fragment.AudioMoreClassificationFragment;
import com.mivaro.aiheadset.fragment.AudioMoreNewsFragment;
import com.mivaro.aiheadset.fragment.AudioMoreRankingFragment;
import com.mivaro.aiheadset.fragment.AudioMoreSpecialFragment;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.cloud.audio.bean.AudioLinkPackageInfo;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;

public class AudioNavigator {
    /**
     * Handles action types 3, 4 and 5 from a block and ignores other values. The block's link
     * package must be non-null for these types, since its ids are read without a check.
     */
    public void jumpByBlock(SimpleIntegratedFragment fragment, AudioNavigationBlock block) {
        String actionType = block.getAction_type();
        if (actionType == null) return;
        if (actionType.equals("3")) { //专题方式
            AudioMoreSpecialFragment audioMorefragment = new AudioMoreSpecialFragment();
            Bundle bundle = new Bundle();
            bundle.putString("topicId", block.getAudioLinkPackage().getTopicId());
            bundle.putString("categoryTitle", block.getScreen_name());
            audioMorefragment.setArguments(bundle);
            fragment.notifyListenerFragment(audioMorefragment);
        } else if (actionType.equals("4")) { //排行榜方式
            AudioMoreRankingFragment audioMoreRankingFragment = new AudioMoreRankingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("rankingListId", block.getAudioLinkPackage().getRankingListId());
            bundle.putString("categoryTitle", block.getScreen_name());
            // Screen type 2 turns the ranking marker on; null or any other value turns it off.
            String screen_type = block.getScreen_type();
            if (screen_type != null && screen_type.equals("2")) {
                bundle.putBoolean("isHaveMarker", true);
            } else {
                bundle.putBoolean("isHaveMarker", false);
            }
            // fr_style must be non-null here because it is trimmed before being stored.
            bundle.putString("fr_style", block.getFr_style().trim());
            audioMoreRankingFragment.setArguments(bundle);
            fragment.notifyListenerFragment(audioMoreRankingFragment);
        } else if (actionType.equals("5")) {
            Bundle bundle = new Bundle();
            String programType = block.getAudioLinkPackage().getProgramType();
            // the news program type id depends on the build environment
            if ("prd".equals("prd") && programType.equals("37")
                    || "prd".equals("pre") && programType.equals("88")
                    || "prd".equals("sit") && programType.equals("88")) {
                AudioMoreNewsFragment newsFragment = new AudioMoreNewsFragment();
                bundle.putString("programTypeId", programType);
                bundle.putString("categoryTitle", block.getScreen_name());
                newsFragment.setArguments(bundle);
                fragment.notifyListenerFragment(newsFragment);
                return;
            }
            // The classification screen is given the same two keys as the news screen.
            bundle.putString("programTypeId", programType);
            bundle.putString("categoryTitle", block.getScreen_name());
            AudioMoreClassificationFragment classificationFragment = new AudioMoreClassificationFragment();
            classificationFragment.setArguments(bundle);
            fragment.notifyListenerFragment(classificationFragment);
        }
    }

    /**
     * Reads the action type from the element's link package rather than from the element itself,
     * and handles types 1 to 5.
     */
    public void jumpByElement(SimpleIntegratedFragment fragment, AudioNavigationElementInfo element) {
        AudioLinkPackageInfo linkPackageInfo = element.getAudioLinkPackage();
        String actionType = linkPackageInfo.getAction_type();
        if (actionType == null) return;
        if (actionType.equals("5")) { //跳转到节目列表
            Bundle bundle = new Bundle();
            String programType = linkPackageInfo.getProgramType();
            // the news program type id depends on the build environment
            if ("prd".equals("prd") && programType.equals("37")
                    || "prd".equals("pre") && programType.equals("88")
                    || "prd".equals("sit") && programType.equals("88")) {
                AudioMoreNewsFragment newsFragment = new AudioMoreNewsFragment();
                bundle.putString("programTypeId", programType);
                // The news screen is titled with the element's screen name, while the
                // classification screen below uses the element title.
                bundle.putString("categoryTitle", element.getScreen_name());
                newsFragment.setArguments(bundle);
                fragment.notifyListenerFragment(newsFragment);
                return;
            }
            AudioMoreClassificationFragment classificationFragment = new AudioMoreClassificationFragment();
            bundle.putString("programTypeId", programType);
            bundle.putString("categoryTitle", element.getElement_title());
            classificationFragment.setArguments(bundle);
            fragment.notifyListenerFragment(classificationFragment);
        } else if (actionType.equals("1")) {  //跳到详情页
            String programId = linkPackageInfo.getProgramId();
            // Plain detail open with jumpType 0; a null program id opens nothing.
            openDetail(fragment, programId);
        } else if (actionType.equals("2")) {  //跳转到H5
            Intent intent = new Intent();
            intent.setClass(fragment.getContext(), WebViewCommonActivity.class);
            intent.putExtra("url", linkPackageInfo.getH5_url());
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (!(fragment.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            fragment.getContext().startActivity(intent);
        } else if (actionType.equals("3")) { //导航跳转到专题
            AudioMoreSpecialFragment audioMorefragment = new AudioMoreSpecialFragment();
            Bundle bundle = new Bundle();
            bundle.putString("topicId", linkPackageInfo.getTopicId());
            bundle.putString("categoryTitle", element.getElement_title());
            audioMorefragment.setArguments(bundle);
            fragment.notifyListenerFragment(audioMorefragment);
        } else if (actionType.equals("4")) { //导航跳转到排行榜
            AudioMoreRankingFragment rankingFragment = new AudioMoreRankingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("rankingListId", linkPackageInfo.getRankingListId());
            // Element ranking jumps use a fixed title and no marker, unlike block ranking jumps,
            // which take both from the block.
            bundle.putString("categoryTitle", "排行榜");
            bundle.putBoolean("isHaveMarker", false);
            rankingFragment.setArguments(bundle);
            fragment.notifyListenerFragment(rankingFragment);
        }
    }

    public void openDetailFromSearch(SimpleIntegratedFragment fragment, String programId) {
        openDetailWithJumpType(fragment, programId, 4);
    }

    public void openDetail(SimpleIntegratedFragment fragment, String programId) {
        openDetailWithJumpType(fragment, programId, 0);
    }

    /**
     * The null check comes before any argument is stored, so a null id leaves the caller's screen
     * unchanged.
     */
    public void openDetailWithJumpType(SimpleIntegratedFragment fragment, String programId, int jumpType) {
        AudioDetailFragment audioDetailFragment = new AudioDetailFragment();
        Bundle bundle = new Bundle();
        if (programId == null) return;
        bundle.putInt("jumpType", jumpType);
        bundle.putString("programId", programId);
        audioDetailFragment.setArguments(bundle);
        fragment.notifyListenerFragment(audioDetailFragment);
    }

    /**
     * Opens the detail page with jumpType 3, adding the title, playback position, sort order and
     * item index under their own keys for that page to read.
     */
    public void openPlayback(SimpleIntegratedFragment fragment, String programId, String programTitle, int curPosition, int sort, int index) {
        AudioDetailFragment audioDetailFragment = new AudioDetailFragment();
        Bundle bundle = new Bundle();
        if (programId == null) return;
        bundle.putString("programId", programId);
        bundle.putInt("jumpType", 3);
        bundle.putString("programTitle", programTitle);
        bundle.putInt("curPosition", curPosition);
        bundle.putInt("sort", sort);
        bundle.putInt("index", index);
        audioDetailFragment.setArguments(bundle);
        fragment.notifyListenerFragment(audioDetailFragment);
    }

    /**
     * Same arguments as openDetail, but the fragment goes to the activity's onFragmentAttached,
     * for callers that hold an activity rather than a SimpleIntegratedFragment.
     */
    public void openDetailInActivity(FragmentIntegratorActivity activity, String programId) {
        AudioDetailFragment detailFragment = new AudioDetailFragment();
        Bundle bundle = new Bundle();
        if (programId == null) return;
        bundle.putInt("jumpType", 0);
        bundle.putString("programId", programId);
        detailFragment.setArguments(bundle);
        activity.onFragmentAttached(detailFragment);
    }
}
