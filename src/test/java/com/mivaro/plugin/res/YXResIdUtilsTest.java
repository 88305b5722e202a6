package com.mivaro.plugin.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import com.mivaro.mobile.yunxin.ui.helper.Expressions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The emoji tables of Expressions line up by index with their drawables, and every animated one
 * loads.
 */
@RunWith(RobolectricTestRunner.class)
public class YXResIdUtilsTest {

    @Test
    public void emojiPanelNamesEachHaveALoadableIcon() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Names and pictures are paired by index, so every table must have the same length.
        assertEquals(Expressions.getPhotoContent().length, Expressions.getPhotoRes().length);
        assertEquals(Expressions.getPhotoContent_smile().length, Expressions.getPhotoRes_smile().length);
        assertEquals(Expressions.getPhotoRes_smile().length, Expressions.getPhotoRes_smile_gif().length);
        // Name i and picture i belong together: "\\微笑" is the smile, "[大笑]" the big laugh.
        assertEquals("yx_weixiao_sn", res.getResourceEntryName(Expressions.getPhotoRes()[0]));
        assertEquals("yx_s_daxiao_sn", res.getResourceEntryName(Expressions.getPhotoRes_smile()[0]));
        assertEquals("yx_g_baituo_sn", res.getResourceEntryName(Expressions.getPhotoRes_smile_gif()[59]));
        // Each id has to load as a drawable, not just resolve to a name.
        for (int id : Expressions.getPhotoRes_smile_gif()) {
            assertNotNull(res.getDrawable(id, null));
        }
        assertNotNull(res.getDrawable(YXResIdUtils.getEelEmotionResId(), null));
    }
}
