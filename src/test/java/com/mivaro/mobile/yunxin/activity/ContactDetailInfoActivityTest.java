package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A contact's card: opened with a contact it shows the contact's name, every control takes a touch at
 * a phone's size, and "send message" opens the point chat with that contact; opened from the
 * community with the id of a stored contact it goes straight to the point chat and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailInfoActivityTest {

    private ChatHost host;
    private ContactEntity bob;

    @Before
    public void setUp() throws Exception {
        host = new ChatHost();
        host.login();
        bob = new ContactEntity();
        bob.setContactId("u2");
        bob.setNickName("Bob");
        bob.setAppCode("XBEJ");
        // Bob is stored so a card opened with only his id, u2, can find him.
        DataBaseManager.insertContact(host.app, bob);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCardShowsTheContactAndSendMessageOpensThePointChat() throws Exception {
        // The whole contact travels as an extra, opened as from search.
        Intent open = new Intent().setClassName(host.app, ContactDetailInfoActivity.class.getName())
                .putExtra("contact", bob).putExtra("from", "search");
        ContactDetailInfoActivity card = host.start(ContactDetailInfoActivity.class, open);
        assertEquals("Bob", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // With no signature set, the card shows "暂未设置".
        assertEquals("暂未设置", ((TextView) card.findViewById(R.id.contactSignature)).getText().toString());

        assertEquals("发送消息", ((TextView) card.findViewById(R.id.btn_send)).getText().toString());
        Touch.check(card);
        Touch.tap(card.findViewById(R.id.btn_send));
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(PointChatActivity.class.getName(), chat.getComponent().getClassName());
        // The card finishes as it opens the chat.
        assertTrue(card.isFinishing());
        assertEquals("u2", chat.getStringExtra("SNYX_ONLINESERVICE_CONTACT_ID")); // as the point chat reads a contact
        // comeFrompage carries the configured app code.
        assertEquals(YunXinConfig.getInstance().getAppCode(), chat.getStringExtra("comeFrompage"));
    }

    @Test
    public void aStoredContactFromTheCommunityGoesStraightToThePointChat() throws Exception {
        Intent open = new Intent().setClassName(host.app, ContactDetailInfoActivity.class.getName())
                .putExtra("from", "qingchunshequ").putExtra("user_id", "u2");
        ContactDetailInfoActivity card = host.start(ContactDetailInfoActivity.class, open);
        // No tap is needed: opening the card alone starts the point chat.
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(PointChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u2", chat.getStringExtra("SNYX_ONLINESERVICE_CONTACT_ID"));
        assertTrue(card.isFinishing());
    }
}
