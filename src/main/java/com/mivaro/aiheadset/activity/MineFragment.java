/*
 * Shows the drawer's "mine" menu as a vertical list, sends each tapped row to a screen or action,
 * and keeps the profile row current by fetching user info from the network. onCreateView inflates
 * the layout, wires MineAdapter with this fragment as its click listener, registers a receiver for
 * the user-info-changed broadcast and starts the first query. Each successful response is parsed
 * with Gson, the nickname and head image URL are written to preferences, and position 0 of the
 * adapter is rebound on the UI thread. The receiver is registered on the host activity in
 * onCreateView and removed from it in onDestroy.
 */
package com.mivaro.aiheadset.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineAdapter;
import com.mivaro.aiheadset.calendar.CalendarUtils;
import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.utils.AlarmUtils;
import com.mivaro.aiheadset.utils.DeviceUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.FullSlideDrawerLayout;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.login.userinfo.mvp.model.bean.UserinfoBaseJson;
import com.mivaro.mobile.login.userinfo.task.QueryUserInfoTask;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MineFragment extends Fragment implements MineAdapter.OnItemClickLitener {
    private RecyclerView recyclerView;
    private MineAdapter adapter;
    private String[] mMenus;
    private View rootView;
    private FullSlideDrawerLayout mSlideDrawerLayout;
    private MainActivity activity;

    private UserinfoChangedReceiver mReceiver;
    private IntentFilter filter;

    /**
     * Row positions handled by onItemClick; they are compared directly with the adapter position,
     * so each value must match the order in which the list shows its rows, for example the shop
     * row at 6 before the about row at 7.
     */
    private final int MY_NICK = 0;
    private final int MY_HEADSET = 1;
    private final int MY_CLOCK = 2;
    private final int MY_REMINDER = 3;
    private final int MY_MAP = 4;
    private final int MY_FEEDBACK = 5;
    private final int BIU_MALL = 6;
    private final int MY_ABOUT = 7;

    public MineFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);

        // On API 23 and above the root view is pushed down by the status bar height right away so
        // content is not drawn under it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            rootView.setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
        }


        mMenus = getActivity().getResources().getStringArray(R.array.mine_item);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mine);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MineAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(this);

        // The receiver is registered on the host activity, not on the fragment, so the unregister
        // in onDestroy must go through that same activity.
        mReceiver = new UserinfoChangedReceiver();
        filter = new IntentFilter("com.mivaro.aiheadset.action.MY_USERINFO_CHANGED");
        getActivity().registerReceiver(mReceiver, filter);

        // Starts the first user-info query so the stored nickname and head image are refreshed as
        // soon as the view exists.
        getuserinfo();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onActivityCreated runs after onCreateView, so this applies the status bar padding on
        // every API level; the M check above only sets it earlier on newer ones.
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            rootView.setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The host is cast to MainActivity, so this fragment only works inside that activity; each
        // handled row closes the side drawer after starting its screen.
        activity = (MainActivity) getActivity();
        switch (position) {
            case MY_NICK:
                final Intent intent = new Intent("com.mivaro.aiheadset.action.USER_INFO_EDIT");
                startActivity(intent);
                activity.closeSide();
                break;
            case MY_HEADSET:
                final Intent intentDevice = new Intent("com.mivaro.aiheadset.action.USER_DEVICE_LIST");
                startActivity(intentDevice);
                activity.closeSide();
                break;
            case MY_CLOCK:
                StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_ALARM_CLCOK, Page.MY);
                AlarmUtils.showAlarms(getActivity());
                activity.closeSide();
                break;
            case MY_REMINDER:
                StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_REMIND, Page.MY);
                CalendarUtils.openEventList(getActivity());
                activity.closeSide();
                break;
            case MY_MAP:
                final Intent intent_map = new Intent("com.mivaro.aiheadset.action.MY_MAP");
                startActivity(intent_map);
                activity.closeSide();
                break;
            case MY_FEEDBACK:
                final Intent intent_feedback = new Intent("com.mivaro.aiheadset.action.MY_FEEDBACK");
                startActivity(intent_feedback);
                activity.closeSide();
                break;
            case MY_ABOUT:
                final Intent intent_about = new Intent("com.mivaro.aiheadset.action.MY_ABOUT_US");
                startActivity(intent_about);
                activity.closeSide();
                break;
            case BIU_MALL:
                StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_BIU_MALL, Page.MY);
                // 友盟事件统计
                MobclickAgent.onEvent(getContext(), "click_Biu+_mall");
                final Intent intent_biumall = new Intent("com.mivaro.aiheadset.action.BIU_PLUS_SHOP");
                // In monkey mode the shop intent is built but not started; the drawer still
                // closes.
                if (!DeviceUtils.isMonkeyMode()) {
                    startActivity(intent_biumall);
                }
                activity.closeSide();
                break;
            // Positions outside 0 to 7 do nothing and leave the drawer open.
            default:
                break;
        }


    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Called once from onCreateView and again on each user-info-changed broadcast, so several
     * queries can be in flight and each response rewrites the stored profile.
     */
    private void getuserinfo() {
        QueryUserInfoTask queryUserInfoTask = new QueryUserInfoTask(getContext(), new CommonCallBack() {
            @Override
            public void onNetResponse(JSONObject json) {
                // Gets the activity again inside the callback; if the fragment has been detached
                // by then, the response is dropped.
                final FragmentActivity host = getActivity();
                if (host == null) {
                    return;
                }
                LogUtils.debug(json.toString());
                // The raw JSON is mapped onto UserinfoBaseJson; nickname and head image are read
                // from its user data and saved to preferences before the row refresh is posted.
                UserinfoBaseJson userinfo = new Gson().fromJson(json.toString(), UserinfoBaseJson.class);
                String nick = userinfo.getUserData().getNickname();
                String imgurl = userinfo.getUserData().getHeadImg();
                PreferenceUtils.setNickname(host, nick);
                PreferenceUtils.setHeadImg(host, imgurl);
                // The row update is posted with runOnUiThread so the adapter is changed on the
                // main thread whichever thread delivers the response.
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(0);
                    }
                });

            }

            @Override
            public void onNetErrorResponse(SuningNetError error) {

            }
        });
        queryUserInfoTask.execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreateView; getActivity() must still return the
        // host here.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Inner, non-static class so onReceive can call the fragment's getuserinfo; the action check
     * repeats the filter used at registration.
     */
    public class UserinfoChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mivaro.aiheadset.action.MY_USERINFO_CHANGED")) {
                getuserinfo();
            }

        }
    }
}
