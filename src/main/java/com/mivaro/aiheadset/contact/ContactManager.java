/*
 * Keeps one process-wide copy of the device's contacts, read on a background thread and indexed
 * into two pinyin tries for name search. init registers a content observer, and every change under
 * the contacts URI calls reload, which flags the previous loader as cancelled and starts a new
 * one. The loader reads contacts and phones, then, under the manager's lock, refills the contact
 * list and swaps in freshly built tries. It then posts message 1 to a main-looper handler, so
 * listeners get the new list on the main thread. Searches read whichever tree reference is
 * current.
 */
package com.mivaro.aiheadset.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PinyinUtils;
import com.mivaro.aiheadset.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactManager implements WeakHandler.MessageCallback {

    /**
     * Lazy holder idiom: the instance is built when SingletonHolder is first initialised, which
     * the JVM does once even under concurrent calls.
     */
    public static ContactManager getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static ContactManager instance = new ContactManager();
    }

    /**
     * Application context set by init; while it is null a loader thread returns without doing
     * anything.
     */
    private Context context;
    private ContactLoader contactLoader;
    /**
     * Set only after observer registration succeeds, so a failed init can be retried, while a
     * successful one makes later calls no-ops even with another context.
     */
    private boolean initialized = false;
    /**
     * Registered with notifyForDescendants true, so a change to any contact row under the URI
     * triggers a full reload.
     */
    private ContentObserver observer = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            reload();
        }
    };
    /**
     * Copy-on-write lists let onMessage iterate listeners while others add or remove them, and let
     * readers see contacts during clear and addAll.
     */
    private List<Contact> contacts = new CopyOnWriteArrayList<>();
    private List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced wholesale by each loader rather than edited, so a search never walks a half-built
     * tree.
     */
    private PinyinTree fullPinyinTree = new PinyinTree();
    private PinyinTree initialsTree = new PinyinTree();

    /**
     * Bound to the main looper so onContactsLoaded always runs on the main thread, whatever thread
     * the loader is on.
     */
    private WeakHandler<ContactManager> handler = new WeakHandler<>(Looper.getMainLooper(), this);

    private ContactManager() {
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        this.context = context.getApplicationContext();
        try {
            this.context.getContentResolver()
                    .registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
            initialized = true;
            reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reload() {
        // Cancelling only sets a flag the query loops check; the new thread starts at once without
        // waiting for the old one.
        if (contactLoader != null) {
            contactLoader.cancel();
        }
        contactLoader = new ContactLoader();
        contactLoader.start();
    }

    private class ContactLoader extends Thread {

        /**
         * Read in the do-while conditions of both query loops, so a cancelled loader stops reading
         * rows and keeps what it already has.
         */
        private boolean cancelled = false;

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (context == null) {
                return;
            }
            ContentResolver cr = context.getContentResolver();
            try {
                long time = System.currentTimeMillis();
                // The slow provider queries run before taking the lock, so only the rebuild and
                // swap hold it.
                ArrayList<Contact> list = queryContacts(cr);
                long time2 = System.currentTimeMillis();
                LogUtils.verbose("Read " + list.size() + " contacts, use time " + (time2 - time) + "ms");
                // Locking on the manager keeps two loaders from interleaving their clear, addAll
                // and tree swap.
                synchronized (ContactManager.this) {
                    contacts.clear();
                    contacts.addAll(list);
                    PinyinTree fullTree = new PinyinTree();
                    PinyinTree initialsTree = new PinyinTree();
                    long time3 = System.currentTimeMillis();
                    for (Contact contact : list) {
                        // Each name is indexed twice, in the full tree from toPinyinList and in
                        // the tree named for initials from toPinyinWithToneNumbers; a search must
                        // use the matching PinyinUtils conversion for its tree.
                        ArrayList<List<String>> fullKey = PinyinUtils.toPinyinList(contact.getName());
                        fullTree.indexContact(contact, fullKey);
                        ArrayList<List<String>> initialsKey = PinyinUtils.toPinyinWithToneNumbers(contact.getName());
                        initialsTree.indexContact(contact, initialsKey);
                    }
                    ContactManager.this.fullPinyinTree = fullTree;
                    ContactManager.this.initialsTree = initialsTree;
                    LogUtils.verbose(
                            "ContactPinyinTree build complete, use time " + (System.currentTimeMillis() - time3) +
                                    "ms");
                    // what 1 is the only code onMessage acts on; the list itself travels in obj.
                    Message.obtain(handler, 1, list).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * One query lists all contacts, then queryPhones issues one more query per contact, so
         * load time grows with the contact count.
         */
        private ArrayList<Contact> queryContacts(ContentResolver cr) {
            ArrayList<Contact> list = new ArrayList<>();
            Cursor cursorAll = null;
            try {
                cursorAll = cr.query(
                        ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME},
                        null,
                        null,
                        null);
                // moveToFirst returns false on an empty cursor, so a null or empty result yields
                // no provider contacts, but the fixed entries below are still appended.
                if (cursorAll != null && cursorAll.moveToFirst()) {
                    do {
                        long personId = cursorAll.getLong(cursorAll.getColumnIndex(ContactsContract.Data._ID));
                        String name = cursorAll.getString(cursorAll.getColumnIndex(ContactsContract.Data
                                .DISPLAY_NAME));
                        // Phones are queried before the name check, so a contact with an empty
                        // name costs a query and is then dropped.
                        ArrayList<String> phones = queryPhones(cr, personId);
                        if (!TextUtils.isEmpty(name)) {
                            Contact contact = new Contact();
                            contact.setName(name);
                            contact.setPhones(phones);
                            contact.setId(String.valueOf(personId));
                            list.add(contact);
                        }
                    } while (cursorAll.moveToNext() && !cancelled);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursorAll != null) {
                    try {
                        cursorAll.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Fixed entries so the service hotline can be called by name.
            List<String> servicePhones = new ArrayList<>();
            servicePhones.add("4000000000");
            Contact serviceContact = new Contact("示例客服", servicePhones);
            Contact serviceContactAlias1 = new Contact("示例客服电话", servicePhones);
            Contact serviceContactAlias2 = new Contact("示例售后", servicePhones);
            Contact serviceContactAlias3 = new Contact("示例售后电话", servicePhones);
            // All four entries share the one servicePhones list object and have a null id; since
            // their names differ, equals keeps them as four separate contacts.
            list.add(serviceContact);
            list.add(serviceContactAlias1);
            list.add(serviceContactAlias2);
            list.add(serviceContactAlias3);

            return list;
        }

        private ArrayList<String> queryPhones(ContentResolver cr, long personId) {
            ArrayList<String> phone = new ArrayList<>();
            Cursor cursorPhone = null;
            try {
                cursorPhone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + personId,
                        null,
                        null);
                if (cursorPhone != null && cursorPhone.moveToFirst()) {
                    do {
                        String phoneNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract
                                .CommonDataKinds.Phone.NUMBER));
                        // Only spaces are removed, so "12 34" becomes "1234"; numbers that end up
                        // empty are skipped.
                        phoneNumber = phoneNumber.replaceAll(" ", "");
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            phone.add(phoneNumber);
                        }
                    } while (cursorPhone.moveToNext() && !cancelled);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursorPhone != null) {
                    try {
                        cursorPhone.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return phone;
        }
    }

    public List<Contact> searchByFullPinyin(ArrayList<List<String>> key) {
        // Returns null for an empty key and an empty list when nothing matches; it uses whatever
        // tree the last loader swapped in.
        return fullPinyinTree.search(key);
    }

    public List<Contact> searchByInitials(ArrayList<List<String>> key) {
        return initialsTree.search(key);
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                List<Contact> contacts = (List<Contact>) msg.obj;
                for (Listener listener : listeners) {
                    listener.onContactsLoaded(contacts);
                }
                break;
            default:
                break;
        }
    }

    public void addListener(Listener listener) {
        // Duplicates are detected by the listener's equals, so the same listener is never notified
        // twice per load.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onContactsLoaded(List<Contact> contacts);
    }
}
