package com.mivaro.aiheadset.vui.card;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderCardTest {

    /** A new reminder for tomorrow at eight shows its title and "明天 上午 08:00"; one without a title shows "提醒". */
    @Test
    public void newReminderShowsTitleDayAndTime() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        ReminderResponseItem item = new ReminderResponseItem();
        item.setReminderType(ReminderResponseItem.TYPE.CREAT);
        item.setTitle("开会");
        item.setReminderDate(tomorrow.getTime());
        item.setHour(8);
        item.setMinute(0);

        ReminderCard card = new ReminderCard(RuntimeEnvironment.getApplication());
        card.setData(item);
        assertEquals("开会", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("明天\t上午\t08:00", ((TextView) card.findViewById(R.id.tv_time)).getText().toString());

        item.setTitle("");
        card.setData(item);
        assertEquals("提醒", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
    }
}
