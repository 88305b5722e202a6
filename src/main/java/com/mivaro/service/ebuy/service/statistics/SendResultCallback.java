package com.mivaro.service.ebuy.service.statistics;

/**
 * Told the outcome of a custom event that is sent at once.
 */
public interface SendResultCallback {
}
