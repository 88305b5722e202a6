package com.mivaro.aiheadset.adapter;

import static org.junit.Assert.assertEquals;

import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The news list of the Discovery audio pages keeps only the programs its player can play. */
@RunWith(RobolectricTestRunner.class)
public class AudioMoreNewsListAdapterTest {

    private static AudioMoreInfo program(int id, String sourceCode) {
        AudioMoreInfo info = new AudioMoreInfo();
        info.setId(id);
        info.setSource_code(sourceCode);
        return info;
    }

    @Test
    public void keepsOnlyObdeliaProgramsOnce() {
        AudioMoreNewsListAdapter adapter = new AudioMoreNewsListAdapter(new SimpleIntegratedFragment());
        AudioMoreInfo kept = program(1, "10004");
        // Only the "10004" program is kept; a null source code is dropped like any other code.
        adapter.addItems(Arrays.asList(kept, program(2, "20001"), program(3, null)), true);
        // Adding the same object again must not duplicate it, so the size stays 1.
        adapter.addItems(Arrays.asList(kept), true);

        assertEquals(1, adapter.getItems().size());
        assertEquals(1, adapter.getItems().get(0).getId());
    }
}
