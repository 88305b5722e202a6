package com.mivaro.smarthome.commonlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivaro.smarthome.commonlib.db.model.CircleMessage;
import com.mivaro.smarthome.commonlib.db.model.PlayerConfigLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The greenDAO 3 database of player configs and circle messages. */
@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    @Test
    public void playerConfigIsStoredPerUserAndUpdated() {
        DaoSession session = DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "commonlib-test.db");
        PlayerConfigLocalDao dao = session.getPlayerConfigLocalDao();
        PlayerConfigLocal config = new PlayerConfigLocal();
        config.setMyUserId("u1");
        config.setPlayerType(2);
        config.setPlayId("");
        long id = dao.insert(config);

        session.clear();
        PlayerConfigLocal read = dao.queryBuilder().where(PlayerConfigLocalDao.Properties.MyUserId.eq("u1")).unique();
        assertEquals(id, (long) read.get_id());
        assertEquals(2, read.getPlayerType());
        read.setMode(3);
        dao.update(read);
        session.clear();
        assertEquals(3, dao.load(id).getMode());
        assertNull(dao.queryBuilder().where(PlayerConfigLocalDao.Properties.MyUserId.eq("u2")).unique());
    }

    /** Unread circle messages are those whose IsRead is null or false. */
    @Test
    public void unreadMessagesIncludeTheNeverMarked() {
        CircleMessageDao dao = DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "circle-test.db")
                .getCircleMessageDao();
        Boolean[] states = {null, Boolean.FALSE, Boolean.TRUE};
        for (int i = 0; i < states.length; i++) {
            CircleMessage message = new CircleMessage();
            message.setId("m" + i);
            message.setMyUserId("u1");
            message.setType(501);
            message.setIsRead(states[i]);
            dao.insert(message);
        }
        long unread = dao.queryBuilder()
                .where(CircleMessageDao.Properties.MyUserId.eq("u1"))
                .whereOr(CircleMessageDao.Properties.IsRead.isNull(), CircleMessageDao.Properties.IsRead.eq(Boolean.FALSE))
                .count();
        assertEquals(2, unread);
        assertEquals(Boolean.TRUE, dao.queryBuilder().where(CircleMessageDao.Properties.Id.eq("m2")).unique().getIsRead());
    }
}
