package com.mivaro.service.ebuy.service.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.service.user.model.UserInfo;
import com.mivaro.service.ebuy.service.user.task.LoginTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    private ShopTestEnv env;

    private UserService user;

    private final List<Object> results = new ArrayList<>();

    /** A screen that follows the user events, as the app's base screens do. */
    public class Screen implements EventBusSubscriber {
        public void onSuningEvent(UserEvent event) {
            results.add("event " + event.getEventType());
        }
    }

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv();
        user = env.getUserService();
        SuningCaller.getInstance().removeAllCookies();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private UserService.QueryUserInfoCallback userInfoCallback() {
        return new UserService.QueryUserInfoCallback() {
            @Override
            public void onQuerySuccess(UserInfo userInfo) {
                results.add(userInfo);
            }

            @Override
            public void onQueryFail(int errorCode, String errorMessage) {
                results.add(errorCode);
            }
        };
    }

    @Test
    public void withoutLoginNothingIsAskedOfTheServer() {
        user.queryUserInfo(false, userInfoCallback());
        user.queryReceiverList(false, new UserService.QueryReceiverListCallback() {
            @Override
            public void onQuerySuccess(List<SNReceiver> receiverList) {
                results.add(receiverList);
            }

            @Override
            public void onQueryFail(int errorCode, String errorMessage) {
                results.add(errorCode);
            }
        });

        assertEquals(Collections.nCopies(2, UserService.ERROR_NOT_LOGIN), results);
        assertEquals("", user.getCustNum());
        assertTrue(env.backend.requests.isEmpty());
    }

    @Test
    public void memberProfileOfTheSessionThenLogout() throws Exception {
        // the session that the passport login leaves: the member's custno cookie
        user.login(new LoginTask("ann@example.com", "secret1", "", ""), new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                results.add(result.isSuccess());
            }
        });
        ShopTestEnv.waitFor(() -> !results.isEmpty());
        assertEquals(true, results.remove(0));
        Screen screen = new Screen();
        EventBusProvider.register(screen);

        user.queryUserInfo(false, userInfoCallback());
        ShopTestEnv.waitFor(() -> results.size() == 1);
        user.queryUserInfo(false, userInfoCallback());

        UserInfo info = (UserInfo) results.get(0);
        assertEquals("Ann", info.nickName);
        assertEquals("1", info.mobileNumStat);
        assertEquals("7001", user.getCustNum());
        assertEquals(info, results.get(1));
        assertEquals(1, Collections.frequency(env.backend.requests, "/api/member/queryMemberBaseInfo.do"));

        final Boolean[] loggedOut = new Boolean[1];
        user.logout(new UserService.LogoutCallback() {
            @Override
            public void onLogoutResult(boolean success) {
                loggedOut[0] = success;
            }
        });
        ShopTestEnv.waitFor(() -> loggedOut[0] != null);
        EventBusProvider.unregister(screen);

        assertTrue(loggedOut[0]);
        assertFalse(user.isLogin());
        assertEquals("", user.getCustNum());
        assertEquals("7001", user.getLoginCustNum());
        assertNull(SuningCaller.getInstance().getCookie("custno"));
        assertEquals("event " + UserEvent.TYPE_LOGOUT, results.get(2));
    }
}
