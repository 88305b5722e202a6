/*
 * Serializable update description: version_name, isupdate, mode, times, update_log and a list of
 * BinFile entries. toString delegates to StringUtils2.objectToString.
 */
package com.mivaro.aiheadset.update;

import com.mivaro.aiheadset.utils.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;

public class RomData implements Serializable {
    public String version_name;
    public boolean isupdate;
    public int mode;
    public int times;
    public String update_log;
    public ArrayList<BinFile> files;

    @Override
    public String toString() {
        return StringUtils2.objectToString(this);
    }
}
