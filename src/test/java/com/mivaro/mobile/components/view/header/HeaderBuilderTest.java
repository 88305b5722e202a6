package com.mivaro.mobile.components.view.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderBuilderTest {

    @Test
    public void headerShowsTitleBackAndTextAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // Built with no style argument, so this is the default header; the search test below
        // passes HEADER_MODEL_SEARCH.
        HeaderBuilder header = new HeaderBuilder(activity);
        header.setTitle("Login");
        header.setBackActionListener(v -> clicks.add("back"));
        TextView register = header.addTextAction("Register", v -> clicks.add("register"));
        activity.setContentView(header.getHeaderView());

        View root = header.getHeaderView();
        assertEquals("Login", ((TextView) root.findViewById(R.id.cpt_tv_title)).getText().toString());
        // The default style keeps the search box hidden.
        assertEquals(View.GONE, root.findViewById(R.id.search_layout).getVisibility());
        root.findViewById(R.id.cpt_iv_back).performClick();
        register.performClick();
        // The list checks both listeners fired once each, in click order. A missing or doubled
        // call would fail.
        assertEquals(List.of("back", "register"), clicks);
        // Text actions are placed inside a HeaderActionLayout, not directly in the header root.
        assertTrue(register.getParent() instanceof HeaderActionLayout);
    }

    @Test
    public void searchStyleShowsSearchBoxAndDeleteIconClearsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderBuilder header = new HeaderBuilder(activity, HeaderBuilder.HEADER_MODEL_SEARCH);
        View root = header.getHeaderView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.search_layout).getVisibility());
        EditText input = root.findViewById(R.id.et_search_input);
        input.setText("earbuds");
        // Calls the header's own click handler with the delete icon as the source view.
        header.onClick(root.findViewById(R.id.img_search_input_delete));
        assertEquals("", input.getText().toString());
    }
}
