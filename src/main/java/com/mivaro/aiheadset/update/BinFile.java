/*
 * Serializable record of one file: update_url, md5 and size. RomData holds a list of these.
 */
package com.mivaro.aiheadset.update;

import java.io.Serializable;

public class BinFile implements Serializable {
    public String update_url;
    public String md5;
    public float size;
}
