/*
 * Empty interface declaring no methods.
 */
package com.mivaro.mobile.services;

public interface ServiceMarker {
}
