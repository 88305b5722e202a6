package com.mivaro.aiheadset.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivaro.aiheadset.tips.CommonProblemLoader;
import com.mivaro.aiheadset.vui.bean.HeadUseBean;
import com.mivaro.aiheadset.vui.bean.VUITipsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** The voice usage course, the headset course and the common problems load from the assets. */
@RunWith(RobolectricTestRunner.class)
public class CourseAssetsTest {

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600 && value.get() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return value.get();
    }

    @Test
    public void coursesAndProblemsAreReadFromTheAssets() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        VUITipsManager.getInstance().init(app);
        HeadUseManager.getInstance().init(app);
        CommonProblemLoader.getInstance().init(app);

        VUITipsBean tips = waitFor(VUITipsManager.getInstance()::getVuiTipsBean);
        VUITipsBean.TypesBean first = tips.getTypes().get(0);
        assertEquals("听音乐", first.getType());
        assertTrue(first.getTips().size() >= 3); // the course row shows three examples

        HeadUseBean course = waitFor(HeadUseManager.getInstance()::getHeadUseBean);
        assertEquals(0, course.getTypes().get(0).getType()); // the picture row first
        assertEquals(1, course.getTypes().get(1).getType());
        assertNotNull(course.getTypes().get(1).getTitle());

        assertNotNull(waitFor(CommonProblemLoader.getInstance()::getProblems));
    }
}
