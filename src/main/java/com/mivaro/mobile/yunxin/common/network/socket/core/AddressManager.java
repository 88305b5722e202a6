/*
 * Builds an ordered list of host/port pairs from the chat config and hands them out one at a time,
 * so a caller can move to the next fallback after each failed connection. init fills the shared
 * static list, pairing each of five hosts first with the main port and then with the backup port.
 * getAddress maps a failed pair to the pair after it. init must run before getAddress, or
 * getAddress finds an empty list and returns null.
 */
package com.mivaro.mobile.yunxin.common.network.socket.core;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.KeyValueEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;

import java.util.ArrayList;
import java.util.List;

public class AddressManager {
    private static final String TAG = "AddressManager";
    /**
     * Shared by both methods; the list order is the order in which fallbacks are tried.
     */
    private static List<KeyValueEntity<String, Integer>> hostLs = new ArrayList<>();

    public static void init() {
        // Clearing first keeps a repeated init from appending a second copy of every pair.
        hostLs.clear();
        List<KeyValueEntity<String, Integer>> entities = new ArrayList<>();
        entities.add(new KeyValueEntity<>(YunxinChatConfig.chatTimelyConnectHost, YunxinChatConfig.chatTimelyConnectPort));
        entities.add(new KeyValueEntity<>(YunxinChatConfig.chatTimelyConnectHost, YunxinChatConfig.chatTimelyConnectPortBak));
        entities.add(new KeyValueEntity<>(YunxinChatConfig.chatTimelyConnectHostBak1, YunxinChatConfig.chatTimelyConnectPort));
        entities.add(new KeyValueEntity<>(YunxinChatConfig.chatTimelyConnectHostBak1, YunxinChatConfig.chatTimelyConnectPortBak));
        entities.add(new KeyValueEntity<>(YunxinChatConfig.chatTimelyConnectHostBak2, YunxinChatConfig.chatTimelyConnectPort));
        entities.add(new KeyValueEntity<>(YunxinChatConfig.chatTimelyConnectHostBak2, YunxinChatConfig.chatTimelyConnectPortBak));
        entities.add(new KeyValueEntity<>(YunxinChatConfig.chatTimelyConnectHostBak3, YunxinChatConfig.chatTimelyConnectPort));
        entities.add(new KeyValueEntity<>(YunxinChatConfig.chatTimelyConnectHostBak3, YunxinChatConfig.chatTimelyConnectPortBak));
        entities.add(new KeyValueEntity<>(YunxinChatConfig.chatTimelyConnectHostBak4, YunxinChatConfig.chatTimelyConnectPort));
        entities.add(new KeyValueEntity<>(YunxinChatConfig.chatTimelyConnectHostBak4, YunxinChatConfig.chatTimelyConnectPortBak));
        if (!entities.isEmpty()) {
            for (KeyValueEntity<String, Integer> entry : entities) {
                // Skips any pair that contains reports as already present, such as when two config
                // hosts and ports are equal, so only the first occurrence keeps its position.
                if (!hostLs.contains(entry)) {
                    hostLs.add(entry);
                }
            }
        }
    }

    /**
     * Returns the address following the failed one, the first address when the failed one
     * is null or unknown, or null when the failed address was the last one.
     */
    public static KeyValueEntity<String, Integer> getAddress(KeyValueEntity<String, Integer> failedAddress) {
        SuningLog.i(TAG, "_fun#getAddress:failedAddress = " + failedAddress);
        if (hostLs.isEmpty()) {
            return null;
        }
        if (failedAddress == null) {
            return hostLs.get(0);
        }
        final int size = hostLs.size();
        // The lookup uses KeyValueEntity equality, so a pair built separately from the list
        // entries can still be found.
        final int indexOf = hostLs.indexOf(failedAddress);
        int lastIndex = size - 1;
        SuningLog.i(TAG, "_fun#getAddress:failedAddress index = " + indexOf + ",size - 1 = " + lastIndex);
        // A pair not in the list restarts the rotation at the first entry.
        if (indexOf < 0) {
            return hostLs.get(0);
        }
        // With ten entries lastIndex is 9, so a failure at index 8 returns index 9, and a failure
        // at index 9 returns null, which ends the rotation.
        if (indexOf >= lastIndex) {
            return null;
        } else {
            return hostLs.get(indexOf + 1);
        }
    }
}
