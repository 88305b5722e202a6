/*
 * Response item holding a list of ContactsResponseItem entries, tagged PHONE_CALL (code 8) rather
 * than a list-specific type; the list starts null.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.List;

public class ContactsListResponseItem extends BaseResponseItem {
    private List<ContactsResponseItem> contactsResponseItemList;

    public ContactsListResponseItem() {
        super(ResponseType.PHONE_CALL);
    }

    public List<ContactsResponseItem> getContactsResponseItemList() {
        return contactsResponseItemList;
    }

    public void setContactsResponseItemList(List<ContactsResponseItem> contactsResponseItemList) {
        this.contactsResponseItemList = contactsResponseItemList;
    }
}
