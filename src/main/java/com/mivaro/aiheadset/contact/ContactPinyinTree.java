/*
 * Stores contacts in a prefix tree keyed by pinyin syllables, where the path from the root spells
 * a syllable sequence and each contact sits on the node where its sequence ends. Adding walks down
 * from the root and creates any missing child. Lookup walks the same way and returns null at the
 * first missing syllable, so only a full path gives a list. The multi-tone variants hand the
 * per-character reading lists, starting at index 0, to findChildToAddContact and
 * getContactsFromChildren. printTree logs every stored contact with its full path.
 */
package com.mivaro.aiheadset.contact;

import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 联系人的拼音树（前缀树），按拼音序列查找联系人
 * 查找的时间复杂度与拼音序列长度成正比
 */
public class ContactPinyinTree extends ContactPinyinNode {

    /**
     * 添加联系人
     * @param contact    联系人
     * @param nameNodeList  联系人拼音数组
     */
    public void addContact(Contact contact, List<String> nameNodeList) {
        // The tree is itself a node, so the walk starts at this object as the root.
        ContactPinyinNode parentNode = this;
        for (String name : nameNodeList) {
            ContactPinyinNode childNode = parentNode.getChild(name);
            // Shared prefixes reuse nodes: adding [zhang, san] and then [zhang, si] leaves one
            // "zhang" child with two children below it.
            if (childNode == null) {
                childNode = new ContactPinyinNode();
                childNode.setPinyin(name);
                parentNode.addChild(childNode);
            }
            parentNode = childNode;
        }
        // The contact hangs on the last syllable's node, and an empty list attaches it to the root
        // itself.
        parentNode.addContact(contact);
    }

    /**
     * 添加联系人
     * @param contact    联系人
     * @param nameNodes  联系人拼音数组
     */
    public void addContact(Contact contact, String[] nameNodes) {
        addContact(contact, Arrays.asList(nameNodes));
    }

    /**
     * 添加可能有多种读音的联系人
     * @param contact    联系人
     * @param nameNodePinyinLists   联系人拼音数组列表
     */
    public void addContact4MultiTone(Contact contact, ArrayList<List<String>> nameNodePinyinLists) {
        findChildToAddContact(contact, nameNodePinyinLists, 0);
    }

    /**
     * 获取拼音对应的联系人名单，只有完全匹配时才有结果
     * @param nameNodeList  人名拼音数组
     * @return 拼音对应的联系人名单，返回空表示没有完全匹配的联系人
     */
    public List<Contact> getContacts(List<String> nameNodeList) {
        ContactPinyinNode lastPinyinNode = this;
        for (String name : nameNodeList) {
            ContactPinyinNode childNode = lastPinyinNode.getChild(name);
            // A mere prefix is not rejected here; for [zhang] the walk ends on that node and
            // returns only the contacts whose full sequence ended there.
            if (childNode == null) {
                return null;
            }
            lastPinyinNode = childNode;
        }
        // Returns the node's own list field, so changes the caller makes to it change the tree.
        return lastPinyinNode.contacts;
    }

    /**
     * 获取拼音对应的联系人名单，只有完全匹配时才有结果
     * @param nameNodes  人名拼音数组
     * @return 拼音对应的联系人名单，返回空表示没有完全匹配的联系人
     */
    public List<Contact> getContacts(String[] nameNodes) {
        return getContacts(Arrays.asList(nameNodes));
    }

    /**
     * 获取拼音对应的联系人名单，只有完全匹配时才有结果，同时支持多音字
     * @param nameNodePinyinLists  人名拼音数组列表
     * @return 拼音对应的联系人名单，返回空表示没有完全匹配的联系人
     */
    public List<Contact> getContacts4MultiTone(ArrayList<List<String>> nameNodePinyinLists) {
        return getContactsFromChildren(nameNodePinyinLists, 0);
    }

    /**
     * 打印树
     */
    public void printTree() {
        // Only children are visited, so contacts stored on the root itself are not logged.
        if (children == null || children.size() <= 0) {
            return;
        }
        for (ContactPinyinNode childNode : children.values()) {
            printNode("", childNode);
        }
    }

    /**
     * preString builds up the path, e.g. "zhang -> " before "san", so each line reads like "zhang
     * -> san -> contact".
     */
    private void printNode(String preString, ContactPinyinNode node) {
        if (node.contacts != null && node.contacts.size() > 0) {
            for (Contact contact : node.contacts) {
                LogUtils.verbose(preString + node.getPinyin() + " -> " + contact);
            }
        }
        for (ContactPinyinNode childNode : node.children.values()) {
            printNode(preString + node.getPinyin() + " -> ", childNode);
        }
    }

}
