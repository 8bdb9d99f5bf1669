/*
 * Builds CarShareImgActivity from beans put in the intent and reads the poster's text views. One
 * test covers the car share with its title and merchant beans, the other the truck long-picture
 * share with a LongCutShareBean. Each test initialises Fresco itself and tearDown shuts it down,
 * so the two tests share no image pipeline state. Neither test supplies a detail jump bean, and in
 * both the mini-program code view is expected to stay gone.
 */
package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DCarShareTitlebean;
import com.dortefen.car.model.DMerchantDescAreaBean;
import com.dortefen.car.model.DMerchantDescNewAreaBean;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarShareImgActivityTest {

    /**
     * Shutting Fresco down and deinitialising SoLoader after each test lets the next test call
     * initialize again from a clean state.
     */
    @After
    public void tearDown() {
        Fresco.shutDown();
        com.facebook.soloader.SoLoader.deinitForTest();
    }

    /** The share dialog hands the title bean over as a Serializable extra; the poster shows it. */
    @Test
    public void posterShowsTheCarTitlePriceAndDealerFromTheShareDialogExtras() {
        // The app initialises Fresco at start.
        com.facebook.soloader.SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // Title, price and unit are all set, but the price view is expected to show 23.5 on its
        // own, without the unit.
        DCarShareTitlebean title = new DCarShareTitlebean();
        title.title = "宝马3系 2019款";
        title.price = "23.5";
        title.priceUnit = "万";
        DMerchantDescNewAreaBean merchant = new DMerchantDescNewAreaBean();
        merchant.name = "北京好车行";
        // The location object has to exist before locTitle is set, and locTitle is what the
        // location view is expected to show.
        merchant.location = new DMerchantDescAreaBean.Location();
        merchant.location.locTitle = "朝阳区";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarShareImgActivity.class);
        // merchant_new_bean and tags_title_bean are the keys the activity reads; board_time and
        // mileage are supplied but not asserted.
        intent.putExtra("merchant_new_bean", merchant);
        intent.putExtra("tags_title_bean", title);
        intent.putExtra("board_time", "2019年");
        intent.putExtra("mileage", "3万公里");
        CarShareImgActivity poster = Robolectric.buildActivity(CarShareImgActivity.class, intent).setup().get();

        assertEquals("宝马3系 2019款", ((TextView) poster.findViewById(R.id.car_title)).getText().toString());
        assertEquals("23.5", ((TextView) poster.findViewById(R.id.tv_share_price)).getText().toString());
        assertEquals("北京好车行", ((TextView) poster.findViewById(R.id.merchant_name)).getText().toString());
        assertEquals("朝阳区", ((TextView) poster.findViewById(R.id.location)).getText().toString());
        // no detail jump bean: no mini-program code is asked for
        assertEquals(View.GONE, poster.findViewById(R.id.share_code_iv).getVisibility());
    }

    /** The truck long-picture share opens without a detail jump bean: the poster shows, with no mini-program code. */
    @Test
    public void truckPosterOpensWithoutAJumpBean() {
        com.facebook.soloader.SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // The truck share carries its title and price in one bean instead of the separate title
        // and merchant beans.
        com.dortefen.car.model.LongCutShareBean truck = new com.dortefen.car.model.LongCutShareBean();
        truck.title = "解放J6 2017款";
        truck.price = "12";
        truck.priceUnit = "万";
        // listname is set to huoche, and only the title and the missing code view are checked for
        // it.
        truck.listname = "huoche";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarShareImgActivity.class);
        // long_cut_share_bean is the only extra, so the activity has to build the poster without
        // the car test's beans.
        intent.putExtra("long_cut_share_bean", truck);
        CarShareImgActivity poster = Robolectric.buildActivity(CarShareImgActivity.class, intent).setup().get();

        assertEquals("解放J6 2017款", ((TextView) poster.findViewById(R.id.car_title)).getText().toString());
        assertEquals(View.GONE, poster.findViewById(R.id.share_code_iv).getVisibility());
    }
}
