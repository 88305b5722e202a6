/*
 * Plain holder for a share's title and URL, in public mutable fields.
 */
package com.mivaro.mobile.share.model;

public class ShareInfo {

    public String title;
    public String url;

    public ShareInfo() {
    }
}
