/*
 * A Robolectric test that builds FilterHCListController from a Bundle holding the price filter
 * item and its parent FilterBean. A stub ViewController acts as owner and records the bundle of
 * every "select" action. The first list row is taken straight from the adapter, and a price cell
 * in its grid is tapped. The reported selection must carry the step's text and a parameter map
 * from the filter id to the step's value.
 */
package com.dortefen.car.carfilter.hcfilter;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dortefen.car.R;
import com.dortefen.car.carfilter.ViewController;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** Price tab of the HC filter: the price steps form one grid row; a tapped step is the one selected. */
@RunWith(RobolectricTestRunner.class)
public class FilterHCListControllerTest {

    private static FilterItemBean bean(String id, String type, String text, String value) {
        FilterItemBean bean = new FilterItemBean();
        bean.setId(id);
        bean.setType(type);
        bean.setText(text);
        bean.setValue(value);
        return bean;
    }

    @Test
    public void tappedPriceStepIsSelected() {
        // The id param1 is the key under which the chosen value appears in FILTER_SELECT_PARMS.
        FilterItemBean jiage = bean("param1", "jiage", "价格", "");
        ArrayList<FilterItemBean> steps = new ArrayList<>();
        steps.add(bean("1", "gridprice", "3万以下", "0_3"));
        // The bubbleslider step sits between the two gridprice steps; because grid cell 1 reports
        // 3-5万, this step takes no grid cell.
        steps.add(bean("2", "bubbleslider", "自定义", ""));
        steps.add(bean("3", "gridprice", "3-5万", "3_5"));
        jiage.setSubList(steps);
        FilterBean parent = new FilterBean();
        parent.setFilterType("huoche");
        Bundle params = new Bundle();
        params.putSerializable("FILTER_LIST_BEAN", jiage);
        params.putSerializable("filter_parent_bean", parent);
        final ArrayList<Bundle> selected = new ArrayList<>();
        // In this stub owner, navigation and view creation do nothing and every action is accepted
        // by returning true; only select actions are recorded.
        ViewController owner = new ViewController(RuntimeEnvironment.getApplication(), null) {
            @Override
            public void navigate(Bundle arguments, boolean animated, boolean hasParent) {
            }

            @Override
            public void showView() {
            }

            @Override
            public View onCreateView() {
                return null;
            }

            @Override
            public boolean onControllerAction(String action, Bundle bundle) {
                if ("select".equals(action)) {
                    selected.add(bundle);
                }
                return true;
            }
        };

        View view = new FilterHCListController(owner, params, null).createView();
        ListView list = (ListView) view.findViewById(R.id.filter_list);
        // The row is built by calling getView directly with a throwaway parent, with no ListView
        // layout pass.
        ViewGroup grid = (ViewGroup) list.getAdapter().getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();

        assertEquals(1, selected.size());
        assertEquals("3-5万", selected.get(0).getString("FILTER_SELECT_TEXT"));
        // For the 3-5万 step, the map sends param1 to its value 3_5.
        assertEquals("3_5", ((HashMap<?, ?>) selected.get(0).getSerializable("FILTER_SELECT_PARMS")).get("param1"));
    }
}
