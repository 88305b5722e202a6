/*
 * Root trie node whose two methods start indexing and searching at key position zero.
 */
package com.mivaro.aiheadset.contact;

import java.util.ArrayList;
import java.util.List;

public class PinyinTree extends TrieNode {

    public void indexContact(Contact contact, ArrayList<List<String>> key) {
        addPath(contact, key, 0);
    }

    public List<Contact> search(ArrayList<List<String>> key) {
        return collectContacts(key, 0);
    }
}
