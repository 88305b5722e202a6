package com.mivaro.service.ebuy.service.location.model;

/**
 * One level of an address: province (1), city (2), district (3), town (4) or store (5).
 */
public interface Area {

    String getName();

    /**
     * One of 1 to 5, as listed on the interface.
     */
    int getType();
}
