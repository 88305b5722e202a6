/*
 * Tree of pinyin syllables in which each node's children are keyed by one syllable, and a contact
 * sits on the node where its full spelling ends. Both walks take one entry per character listing
 * that character's possible spellings, and they recurse over every alternative.
 * findChildToAddContact creates missing nodes, while getContactsFromChildren only reads and
 * collects matches without duplicates.
 */
package com.mivaro.aiheadset.contact;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ContactPinyinNode {
    /**
     * 本节点的全称拼音
     */
    String pinyin;
    /**
     * 该节点对应的联系人
     */
    List<Contact> contacts;
    /**
     * 父节点
     */
    protected ContactPinyinNode parent;
    /**
     * 子树
     */
    protected Map<String, ContactPinyinNode> children = new LinkedHashMap<>();

    String getPinyin() {
        return pinyin;
    }

    void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * 该节点已经确定，则加入到与该拼音相同的联系人集合中
     */
    void addContact(Contact contact) {
        if (contacts == null) {
            contacts = new LinkedList<>();
        }
        // Equality comes from Contact.equals, so the same contact is not stored twice when two
        // spelling branches end at this node.
        if (!contacts.contains(contact)) {
            contacts.add(contact);
        }
    }

    void attachParent(@NonNull ContactPinyinNode parent) {
        this.parent = parent;
    }

    /**
     * 获取父节点
     */
    ContactPinyinNode getParent() {
        return parent;
    }

    /**
     * 添加子节点
     */
    void addChild(@NonNull ContactPinyinNode child) {
        // The key is read from the child, so its pinyin must be set first; a later child with the
        // same pinyin replaces the earlier one.
        children.put(child.getPinyin(), child);
        child.attachParent(this);
    }

    /**
     * 深度优先遍历全拼中的每一个字符
     * 参数含有字符可能为1也可能是多个
     */
    void findChildToAddContact(@NonNull Contact contact, @NonNull ArrayList<List<String>> pinyinArray, int currentIndex) {
        // An empty spelling list, or an index past its end, adds nothing.
        if (currentIndex >= pinyinArray.size()) {
            return;
        }
        List<String> currentWordPossibleSpells = pinyinArray.get(currentIndex);
        //如果有多拼字，则每一个拼法都进行递归处理
        for (String pinyin : currentWordPossibleSpells) {
            // Example: for [[zhang], [le, yue]] this creates zhang, then both le and yue under it,
            // and the contact is stored on both end nodes.
            ContactPinyinNode child = getChild(pinyin);
            //找不到需要添加
            if (child == null) {
                child = new ContactPinyinNode();
                child.setPinyin(pinyin);
                addChild(child);
            }
            //如果到达结尾，则加入到结尾的contacts中
            if (currentIndex == pinyinArray.size() - 1) {
                // Only the end node gets the contact; nodes passed on the way keep none.
                child.addContact(contact);
            } else {
                //否则交给子节点处理
                child.findChildToAddContact(contact, pinyinArray, currentIndex + 1);
            }
        }
    }

    ContactPinyinNode getChild(String word) {
        return children.get(word);
    }

    List<Contact> getContactsFromChildren(ArrayList<List<String>> pinyinArray, int currentIndex) {
        if (currentIndex >= pinyinArray.size()) {
            // Null only when the list is empty or the index is past its end; otherwise a list,
            // possibly empty, is returned.
            return null;
        }
        List<String> pinyin = pinyinArray.get(currentIndex);
        List<Contact> resultCandidates = new ArrayList<>();
        for (String word : pinyin) {
            ContactPinyinNode child = getChild(word);
            if (child != null) {
                if (currentIndex == pinyinArray.size() - 1) {
                    // Contacts are taken only from nodes at exactly the last index, so longer
                    // spellings stored deeper under this node are not matched.
                    if (child.getContacts() != null) {
                        for (Contact tempContact : child.getContacts()) {
                            if (!resultCandidates.contains(tempContact)) {
                                resultCandidates.add(tempContact);
                            }
                        }
                    }
                } else {
                    List<Contact> returnContacts = child.getContactsFromChildren(pinyinArray, currentIndex + 1);
                    if (returnContacts != null) {
                        for (Contact tempContact : returnContacts) {
                            if (!resultCandidates.contains(tempContact)) {
                                resultCandidates.add(tempContact);
                            }
                        }
                    }
                }
            }
        }
        return resultCandidates;
    }
}
