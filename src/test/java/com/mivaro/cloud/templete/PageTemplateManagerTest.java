package com.mivaro.cloud.templete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.cloud.templete.container.Container;
import com.mivaro.cloud.templete.section.SectionPageTemplate;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Smart tab's template, as SmartFragment loads it: network first, then the kept copy. */
@RunWith(RobolectricTestRunner.class)
public class PageTemplateManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private final List<Object> results = new ArrayList<>();

    private final PageTemplateManager.TemplateCallback callback = new PageTemplateManager.TemplateCallback() {
        @Override
        public void onSuccess(PageTemplate template) {
            results.add(template);
        }

        @Override
        public void onFailure(int errorCode, String error) {
            results.add(errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        JSONObject skill = new JSONObject().put("id", 11).put("resTitle", "Weather").put("icon", "").put("actCmd", "weather");
        JSONObject group = new JSONObject().put("groupRes", 1).put("groupId", 5).put("groupTitle", "Life")
                .put("groupSubtitle", "").put("res", new JSONArray().put(skill));
        JSONObject module = new JSONObject().put("moduleId", 1).put("title", "Skills").put("subTitle", "")
                .put("moduleStyleId", 2).put("res", new JSONArray().put(group));
        server.setPage("index", new JSONObject().put("updateTime", 7).put("content", new JSONArray().put(module)));
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        // what RecognitionService does
        PageTemplateManager.getInstance().setContext(app);
    }

    @After
    public void tearDown() {
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
    }

    private void await(int size) {
        for (int i = 0; i < 1000 && results.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void skillGroupsComeFromTheNetworkThenFromTheKeptCopy() {
        PageTemplateManager.getInstance().loadPageTemplate(PageTemplateManager.Page.MAIN_PAGE, callback);
        await(1);
        PageTemplate template = (PageTemplate) results.get(0);
        assertEquals(PageTemplate.DataFrom.NETWORK, template.getDataFrom());
        assertEquals(7, template.getVersion());
        List<Container> groups = new SectionPageTemplate(template).getSkillGroupModule().getItems3();
        assertEquals("Life", groups.get(0).getTitle());
        assertEquals("Weather", groups.get(0).getEntries().get(0).getTitle());

        PageTemplateManager.getInstance().loadPageTemplate(PageTemplateManager.Page.MAIN_PAGE, callback);
        await(2);
        assertEquals(PageTemplate.DataFrom.CACHE, ((PageTemplate) results.get(1)).getDataFrom());
    }

    @Test
    public void aPageTheServerLacksFails() {
        PageTemplateManager.getInstance().loadPageTemplate(PageTemplateManager.Page.MUSIC_TAB, callback);
        await(1);
        assertTrue(results.get(0) instanceof Integer);
        assertEquals(404, results.get(0));
    }

    /** The typed module a template makes from a parsed module keeps its moduleSort. */
    @Test
    public void aTypedModuleKeepsItsSort() {
        Module module = new Module();
        module.setStyle(Module.Style.TYPE_BANNER);
        module.setSort(3);
        SectionPageTemplate template = new SectionPageTemplate();
        template.setModules(Collections.singletonList(module));
        assertEquals(3, template.getBannerModule().getSort());
    }
}
