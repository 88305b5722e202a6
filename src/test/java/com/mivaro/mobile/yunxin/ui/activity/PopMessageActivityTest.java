package com.mivaro.mobile.yunxin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The pop-up of a chat message that arrives while the app is in front, started with the intent the
 * message business builds (BaseMessageBusiness.launchPopMessage): it shows the channel and the text,
 * and a tap opens that channel's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PopMessageActivityTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's device reports no free memory; the image loader sizes its cache from it
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 256L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private Intent popup(String msgType, String content) {
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId("ch1");
        conversation.setContactName("Shop Service");
        conversation.setContactUrl("http://127.0.0.1:1/logo");
        conversation.setChartType("1");
        DLIntent intent = new DLIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPluginPackage("com.mivaro.mobile.yunxin.ui");
        intent.setPluginClass("com.mivaro.mobile.yunxin.ui.activity.PopMessageActivity");
        intent.putExtra("channelInfoMap", ConversationUtils.getIntentDataFromConversation(conversation));
        intent.putExtra("msgType", msgType);
        intent.putExtra("msgContent", content);
        intent.setClassName(app, intent.getPluginClass());
        return intent;
    }

    @Test
    public void showsTheChannelAndTheTextAndATapOpensTheChat() {
        PopMessageActivity activity = Robolectric.buildActivity(PopMessageActivity.class, popup("100", "hi Ann")).setup().get();
        assertEquals("Shop Service", ((TextView) activity.findViewById(R.id.pop_message_title)).getText().toString());
        assertEquals("hi Ann", ((TextView) activity.findViewById(R.id.pop_message_content)).getText().toString());

        View message = activity.findViewById(R.id.pop_message_layout);
        message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        message.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 12, 11, 0));
        assertTrue(activity.isFinishing());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.mobile.yunxin.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("ch1", ((HashMap<?, ?>) chat.getSerializableExtra("map")).get("gId"));
    }

    @Test
    public void aPictureShowsAsItsLabelAndAMessageWithoutTextClosesThePopUp() {
        PopMessageActivity activity = Robolectric.buildActivity(PopMessageActivity.class, popup("101", "http://127.0.0.1:1/p.jpg")).setup().get();
        assertEquals("[图片]", ((TextView) activity.findViewById(R.id.pop_message_content)).getText().toString());

        PopMessageActivity empty = Robolectric.buildActivity(PopMessageActivity.class, popup("100", "")).setup().get();
        assertTrue(empty.isFinishing());
    }
}
