package com.dortefen.car.carfilter.hcfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.carfilter.sidemore.action.ActionListener;
import com.dortefen.car.carfilter.sidemore.action.CommonAction;
import com.dortefen.car.carfilter.sidemore.holder.FilterLineViewHolder;
import com.dortefen.car.carfilter.sidemore.holder.TitleViewHolder;
import com.dortefen.tradeline.model.FilterItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The side "more" filter panel lays its items out as sections (brand row, option grid of
 * three a row, closing row); tapping an option hands the panel the option's params, tapping the
 * grid title expands it, tapping the brand row asks for the brand page.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterHCSideMoreAdapterTest {

    private final List<CommonAction> mActions = new ArrayList<>();

    private static FilterItemBean bean(String id, String type, String text, String value) {
        FilterItemBean bean = new FilterItemBean();
        bean.setId(id);
        bean.setType(type);
        bean.setText(text);
        bean.setValue(value);
        return bean;
    }

    private RecyclerView.ViewHolder bind(FilterHCSideMoreAdapter adapter, FrameLayout parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void optionsBrandAndExpandReachThePanel() {
        FilterItemBean brand = bean("brand", "sideslipbrand", "品牌", "");
        FilterItemBean emission = bean("param1", "paifang", "排放", "");
        ArrayList<FilterItemBean> options = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            options.add(bean("o" + i, "", "国" + i, "v" + i));
        }
        emission.setSubList(options);
        ArrayList<FilterItemBean> list = new ArrayList<>();
        list.add(brand);
        list.add(emission);

        FilterHCSideMoreAdapter adapter = new FilterHCSideMoreAdapter(RuntimeEnvironment.getApplication(), new ActionListener() {
            @Override
            public void dispatch(CommonAction action) {
                mActions.add(action);
            }
        });
        adapter.setList(list);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // brand row + grid title + two rows of the first six options + closing row
        assertEquals(5, adapter.getItemCount());

        RecyclerView.ViewHolder line = bind(adapter, parent, 3);
        assertTrue(line instanceof FilterLineViewHolder);
        ((FilterLineViewHolder) line).mLayoutArray.get(1).performClick();
        assertEquals("update", mActions.get(0).type);
        HashMap<String, String> params = (HashMap<String, String>) mActions.get(0).getValue(0);
        assertEquals("v4", params.get("param1"));
        assertTrue(options.get(4).isSelected());

        RecyclerView.ViewHolder title = bind(adapter, parent, 1);
        assertTrue(title instanceof TitleViewHolder);
        title.itemView.performClick();
        // expanded: the third row with the last two options shows; "expand" stays in the adapter
        assertEquals(6, adapter.getItemCount());
        assertEquals(1, mActions.size());

        bind(adapter, parent, 0).itemView.performClick();
        assertEquals("push_brand", mActions.get(1).type);
        assertSame(brand, mActions.get(1).getValue(0));
    }
}
