package com.mivaro.service.ebuy.service.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.mivaro.mobile.R;
import com.mivaro.mobile.selfpick.SelfPickAddressListActivityTest;
import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.service.location.model.Area;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The area pickers over the location service (areas from the shop backend stand-in): level by
 * level down to the area type asked for, the chosen address handed to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SelfPickAddressListActivityTest.FacadeApp.class)
public class AreaPickersTest {

    private ShopTestEnv env;
    private Activity host;
    private final List<SNAddress> chosen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv();
        // Set before the activity is built, so anything that reads FacadeApp.env during setup
        // already sees this test's environment.
        SelfPickAddressListActivityTest.FacadeApp.env = env;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** Waits for the list of the level (1 province, 2 city, 3 district) to show `name`, and picks it. */
    private static void pick(DialogFragment dialog, int level, String name) throws Exception {
        ListView list = dialog.getView().findViewById(R.id.lv_dialog_select_area);
        // A one-element array, because the lambda cannot assign a local variable.
        int[] at = {-1};
        ShopTestEnv.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Area area = (Area) list.getAdapter().getItem(i);
                // Entries of the level above can still be listed when this runs. Without the type
                // check, picking "上海" at level 2 would match the province "上海" again.
                if (area.getType() == level && name.equals(area.getName())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The view is null, and the position and id are both the adapter index.
        list.performItemClick(null, at[0], at[0]);
    }

    @Test
    public void theDistrictPickerGoesProvinceCityDistrict() throws Exception {
        new SelectAreaDialog.Builder().setAreaType(SelectAreaDialog.TYPE_DISTRICT)
                .setOnAreaSelectedListener(chosen::add).show(host.getFragmentManager());
        // show() commits asynchronously. Without this, findFragmentByTag would return null.
        host.getFragmentManager().executePendingTransactions();
        // The Builder's show() adds the dialog under this tag.
        DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag("SelectAreaDialog");

        pick(dialog, 1, "江苏");
        pick(dialog, 2, "南京");
        pick(dialog, 3, "秦淮区");

        assertEquals(1, chosen.size());
        assertEquals("江苏", chosen.get(0).getProvinceName());
        assertEquals("南京", chosen.get(0).getCityName());
        assertEquals("秦淮区", chosen.get(0).getDistrictName());
        // The chosen address is delivered first, and the dialog removes itself afterwards, so this
        // waits for the removal.
        ShopTestEnv.waitFor(() -> host.getFragmentManager().findFragmentByTag("SelectAreaDialog") == null);
    }

    @Test
    public void withNoSavedAddressTheAddressPickerOpensTheAreaLevels() throws Exception {
        SelectAddressDialog dialog = new SelectAddressDialog.Builder().setAreaType(SelectAddressDialog.TYPE_CITY)
                .setOnAreaSelectedListener(chosen::add).create();
        // Created, then shown under its own tag, so the lookup by "SelectAreaDialog" does not
        // apply here.
        dialog.show(host.getFragmentManager(), "address");
        host.getFragmentManager().executePendingTransactions();

        // not logged in: no receivers, so the area levels, with no way back to a list
        pick(dialog, 1, "上海");
        pick(dialog, 2, "上海");

        assertEquals(1, chosen.size());
        assertEquals("021", chosen.get(0).getCityPDCode());
        // TYPE_CITY stops at the city, so the district name is empty, not null.
        assertEquals("", chosen.get(0).getDistrictName());
        assertFalse(dialog.getView().findViewById(R.id.iv_dsa_back).getVisibility() == View.VISIBLE);
    }
}
