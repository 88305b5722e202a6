/*
 * Plain contact record of id, display name and phone list; equality looks only at name and phones,
 * which is how TrieNode and ContactManager drop duplicate contacts and listeners.
 */
package com.mivaro.aiheadset.contact;

import com.mivaro.aiheadset.utils.StringUtils;

import java.util.List;

public class Contact {

    /**
     * Holds the provider row _ID as text for loaded contacts; stays null for contacts built with
     * the two-argument constructor.
     */
    private String id;
    private String name;
    private List<String> phones;

    public Contact() {
    }

    public Contact(String name, List<String> phones) {
        this.name = name;
        this.phones = phones;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    @Override
    public String toString() {
        // Renders the name, an "@" and the phone list joined by StringUtils.listToString with ", "
        // between items.
        return name + "@" + StringUtils.listToString(phones, ", ");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Contact) {
            Contact contact = (Contact) obj;
            // If the other name is null, only whether this name is also null matters, so phones
            // are never compared in that case.
            if (contact.name == null) {
                return this.name == null;
            }
            if (!contact.name.equals(this.name)) {
                return false;
            }
            if (contact.phones == null) {
                return this.phones == null;
            }
            // Phones are compared by List.equals, so order and duplicates matter; id never takes
            // part.
            if (contact.phones.equals(this.phones)) {
                return true;
            }
        }
        return false;
    }
}
