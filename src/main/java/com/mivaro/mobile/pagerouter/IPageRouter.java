/*
 * Fallback routing contract that PageRouter uses for codes its handlers cannot take.
 */
package com.mivaro.mobile.pagerouter;

import android.content.Context;
import android.os.Bundle;

public interface IPageRouter {
    void routePage(Context context, int source, int adType, String adId, Bundle bundle);

    int resolveTypeCode(int adTypeCode);//把一级，二级，三级码转换成一级码。如果返回值<=0，说明转换失败。
}
