/*
 * Single-method callback that is handed a YxException object.
 */
package com.galvedor.lib.inter;

import com.galvedor.lib.bean.YxException;

public interface YxExceptionCallback {

    void callback(YxException yxException);

}
