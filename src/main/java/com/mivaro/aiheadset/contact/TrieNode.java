/*
 * Trie keyed by a list of positions, each holding alternative strings, with contacts stored on the
 * node reached at the last position. Indexing branches over every alternative at every position,
 * and searching walks every alternative, merging the contacts found into one order-preserving list
 * without duplicates.
 */
package com.mivaro.aiheadset.contact;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class TrieNode {

    String name;
    /**
     * Null until the first addContact; duplicates by Contact.equals are kept out.
     */
    List<Contact> contacts;
    protected TrieNode parent;
    /**
     * Insertion order decides the order in which search visits branches and so the order of
     * results.
     */
    protected Map<String, TrieNode> children = new LinkedHashMap<>();

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    void addContact(Contact contact) {
        if (contacts == null) {
            contacts = new LinkedList<>();
        }
        if (!contacts.contains(contact)) {
            contacts.add(contact);
        }
    }

    void setParent(@NonNull TrieNode node) {
        this.parent = node;
    }

    void addChild(@NonNull TrieNode node) {
        // A child with the same name would be replaced, which is why addPath looks up an existing
        // child first.
        children.put(node.getName(), node);
        node.setParent(this);
    }

    // Each key position may hold several alternatives; every alternative gets its own branch.
    void addPath(@NonNull Contact contact, @NonNull ArrayList<List<String>> key, int keyIndex) {
        // For the key [["a","b"],["c"]], paths a→c and b→c are created and the contact is stored
        // on both c nodes; an empty key indexes nothing.
        if (keyIndex >= key.size()) {
            return;
        }
        List<String> keyCharacters = key.get(keyIndex);
        for (String keyCharacter : keyCharacters) {
            TrieNode node = getChild(keyCharacter);
            if (node == null) {
                node = new TrieNode();
                node.setName(keyCharacter);
                addChild(node);
            }

            // Contacts sit only at the depth equal to the key length, so a search with a shorter
            // key finds nothing on that path.
            if (keyIndex == key.size() - 1) {
                node.addContact(contact);
            } else {
                node.addPath(contact, key, keyIndex + 1);
            }
        }
    }

    TrieNode getChild(String name) {
        return children.get(name);
    }

    List<Contact> collectContacts(ArrayList<List<String>> key, int keyIndex) {
        // An empty key gives null, while a key with no match gives an empty list.
        if (keyIndex >= key.size()) {
            return null;
        }
        List<String> keyCharacters = key.get(keyIndex);
        List<Contact> list = new ArrayList<>();
        for (String keyCharacter : keyCharacters) {
            TrieNode node = getChild(keyCharacter);
            if (node == null) {
                continue;
            }

            if (keyIndex == key.size() - 1) {
                if (node.getContacts() != null) {
                    for (Contact contact : node.getContacts()) {
                        // Contacts reachable through several alternative branches appear once, at
                        // their first position.
                        if (!list.contains(contact)) {
                            list.add(contact);
                        }
                    }
                }
            } else {
                List<Contact> contacts = node.collectContacts(key, keyIndex + 1);
                if (contacts != null) {
                    for (Contact contact : contacts) {
                        if (!list.contains(contact)) {
                            list.add(contact);
                        }
                    }
                }
            }
        }
        return list;
    }
}
