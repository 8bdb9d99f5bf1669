/*
 * Builds a ServiceItem layer by hand with its items parsed by fastjson, shows it in a
 * PurchaseServiceDialog on a plain activity, and lays out the dialog's list to check each row.
 * Each row shows its title, and its second content line is visible only when the item has
 * content1.
 */
package com.dortefen.car.youxin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dortefen.car.R;
import com.dortefen.car.youxin.bean.ServiceItem;
import com.dortefen.tradeline.model.JumpDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseServiceDialogTest {

    @Test
    public void serviceLayerShowsEachServiceWithItsSecondLine() {
        // Test mode keeps SoLoader from loading native libraries, which lets Fresco.initialize run
        // in the JVM before any view is inflated.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceItem layer = new ServiceItem();
        layer.title = "购车服务";
        // The detail parser binds the layer's items by field name, as here.
        layer.list = JSON.parseArray("[{\"title\":\"30天包退\",\"content\":\"不满意可退车\",\"content1\":\"限非人为损坏\"},"
                + "{\"title\":\"1年保修\",\"content\":\"发动机变速箱\"}]", ServiceItem.ContentItem.class);

        PurchaseServiceDialog dialog = new PurchaseServiceDialog(activity);
        dialog.setTitleText(layer.title);
        // An empty JumpDetailBean is enough for the rows checked here.
        dialog.setData(layer, new JumpDetailBean());
        dialog.show();

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_purchase_dialog);
        // The width is exact at 1080 while the height is unspecified, so the list measures both
        // rows; layout then gives it 2000 px, room for both children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("30天包退", ((TextView) first.findViewById(R.id.tv_purchase_item_title)).getText().toString());
        TextView second = (TextView) first.findViewById(R.id.tv_purchase_content2);
        // The first item has content1, so its second line is visible and shows that text; the
        // second item's line must be GONE.
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("限非人为损坏", second.getText().toString());
        assertTrue(list.getChildCount() == 2);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_purchase_content2).getVisibility());
    }
}
