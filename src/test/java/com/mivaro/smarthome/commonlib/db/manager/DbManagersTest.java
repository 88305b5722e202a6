package com.mivaro.smarthome.commonlib.db.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.smarthome.commonlib.DBConstants;
import com.mivaro.smarthome.commonlib.db.BaseDBManageUtils;
import com.mivaro.smarthome.commonlib.db.model.CircleMessage;
import com.mivaro.smarthome.sqlite.NoticeMessageUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The managers over the greenDAO 3 database (player config, circle messages). */
@RunWith(RobolectricTestRunner.class)
public class DbManagersTest {

    @After
    public void forgetSession() {
        ReflectionHelpers.setStaticField(BaseDBManageUtils.class, "daoSession", null);
        DBConstants.userId = "";
    }

    private static CircleMessage message(String id, int type, String content) {
        CircleMessage message = new CircleMessage();
        message.setId(id);
        message.setType(type);
        message.setContent(content);
        return message;
    }

    @Test
    public void playerConfigIsKeptOnePerUser() {
        DBConstants.userId = "7001";
        PlayerConfigManager manager = PlayerConfigManager.getSingleton();
        manager.updateLoopModel(2); // no row yet: nothing to update
        assertEquals(0, manager.getPlayLooperModel());
        long id = manager.saveOrUpdateModel(1, 3, 40, 9);
        assertEquals(id, manager.saveOrUpdateModel(1, 4, 50, 9));
        manager.updateLoopModel(2);
        assertEquals(2, manager.getPlayLooperModel());
        assertEquals(4, manager.getPlayConfig().getClickPage());
        DBConstants.userId = "7002";
        assertEquals(0, manager.getPlayLooperModel());
    }

    @Test
    public void deletedCommentIsMarkedAndUnreadCounted() {
        CircleMessageManager manager = CircleMessageManager.getSingleton();
        manager.saveOrUpdateList(Arrays.asList(message("m1", 501, "hi"), message("m2", 501, "yo")));
        manager.saveModel(message("m3", 502, "new"));
        manager.changeReadStatus("m1", true);
        assertEquals(2, NoticeMessageUtils.getUnReadNumsFromCircle());

        manager.saveOrUpdateList(Arrays.asList(message("x", 506, "m2")));
        assertEquals(3, manager.getAllList().size());
        assertTrue(manager.getAllList().get(1).getIsCommentDel());

        manager.changeAllReadStatus(true);
        assertEquals(0, manager.getUnreadNums());
    }
}
