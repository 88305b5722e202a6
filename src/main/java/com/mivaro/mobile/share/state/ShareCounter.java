/*
 * Mutable holder for one public integer count, starting at zero.
 */
package com.mivaro.mobile.share.state;

public class ShareCounter {
    public int count;
}
