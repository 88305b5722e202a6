package com.mivaro.smarthome.http.behaviorreport.dbreport;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mivaro.smarthome.http.behaviorreport.bean.BehaviorInfoBean;
import com.mivaro.smarthome.http.behaviorreport.bean.ErrorBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The SQLite queue of unsent behaviour and bind-error reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportQueueTest {

    private static BehaviorInfoBean behavior(String logTime, String elementId) {
        BehaviorInfoBean bean = new BehaviorInfoBean();
        bean.setLogTime(logTime);
        bean.setLogType("click");
        bean.setElementId(elementId);
        bean.setModelId("m1");
        bean.setLoginId("ann");
        bean.setUserId("u1");
        return bean;
    }

    @Test
    public void queuedBehaviourIsReadBackInOrderThenCleared() {
        Context context = RuntimeEnvironment.getApplication();
        BehaviorInfoDBManager queue = new BehaviorInfoDBManager(context);
        queue.addBehaviorInfo(behavior("100", "e1"));
        queue.addBehaviorInfos(Arrays.asList(behavior("200", "e2"), behavior("300", "e3")));

        assertEquals(3, queue.getCount());
        List<BehaviorInfoBean> read = new BehaviorInfoDBManager(context).queryBehaviorInfos();
        assertEquals("e1", read.get(0).getElementId());
        assertEquals("300", read.get(2).getLogTime());
        assertEquals("u1", read.get(2).getUserId());

        queue.deleteAll();
        assertEquals(0, queue.getCount());
    }

    /** Bind errors are read back per user: another user's rows stay out of the list. */
    @Test
    public void errorsAreReadPerUser() {
        ErrorInfoDBManager errors = new ErrorInfoDBManager(RuntimeEnvironment.getApplication());
        for (String user : new String[]{"u1", "u2", "u1"}) {
            ErrorBean bean = new ErrorBean();
            bean.setUserId(user);
            bean.setErrCode("E-" + user);
            bean.setWifiSsid("home");
            errors.addErrorInfo(bean);
        }
        List<ErrorBean> mine = errors.queryErrorInfos("u1");
        assertEquals(2, mine.size());
        assertEquals("E-u1", mine.get(1).getErrCode());
        assertEquals("home", mine.get(0).getWifiSsid());
        assertEquals(0, errors.queryErrorInfos("u3").size());
    }
}
