package com.mivaro.aiheadset.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.mivaro.aiheadset.utils.PinyinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    /** The phone's address book: 张三 (two numbers) and 李四. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, so each row gives one value per requested
            // column in that order: id then name for contacts, only the number for phones.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                cursor.addRow(new Object[]{1L, "张三"});
                cursor.addRow(new Object[]{2L, "李四"});
            } else if (selection.endsWith("=1")) {
                cursor.addRow(new Object[]{"13800000001"});
                cursor.addRow(new Object[]{"13800000002"});
            } else if (selection.endsWith("=2")) {
                cursor.addRow(new Object[]{"13900000000"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAreFoundByFullPinyinAndByInitials() throws InterruptedException {
        // Registered under the contacts authority, so the resolver's contact and phone queries
        // reach this provider.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        final List<Contact> loaded = new ArrayList<>();
        // The listener goes on before init, so the load's callback cannot be missed.
        ContactManager.getInstance().addListener(new ContactManager.Listener() {
            @Override
            public void onContactsLoaded(List<Contact> contacts) {
                loaded.addAll(contacts);
            }
        });
        ContactManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Loading completes asynchronously. Up to 500 rounds of idling the main looper and
        // sleeping 10 ms, about 5 s, until the callback has delivered.
        for (int i = 0; i < 500 && loaded.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // the two contacts and the four service-line entries
        assertEquals(6, loaded.size());

        // Both numbers of 张三 come back on the one contact, not as two matches.
        List<Contact> found = ContactManager.getInstance().searchByFullPinyin(PinyinUtils.toPinyinList("张三"));
        assertEquals(1, found.size());
        assertEquals("张三", found.get(0).getName());
        assertEquals(2, found.get(0).getPhones().size());
        assertTrue(ContactManager.getInstance().searchByFullPinyin(PinyinUtils.toPinyinList("王五")).isEmpty());
        // The initials search is fed the tone-numbered pinyin of the name.
        assertEquals("李四", ContactManager.getInstance()
                .searchByInitials(PinyinUtils.toPinyinWithToneNumbers("李四")).get(0).getName());
    }
}
