package com.huawei.hiai.common;

/**
 * The vision engine on this device lacks the asked-for ability.
 */
public class UnsupportedAbilityException extends RuntimeException {
    /**
     * Unchecked, so callers of the vision API need not declare it.
     */
    public UnsupportedAbilityException(String message) {
        super(message);
    }
}
