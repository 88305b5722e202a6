package com.mivaro.service.ebuy.service.transaction.modle;

/**
 * Handed through TransactionService to the registered shop-cart implementation, which tells it the
 * outcome.
 */
public interface QueryECStatusCallback {
}
