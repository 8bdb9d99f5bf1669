/*
 * Drives the community controller from start to end. A bean parsed from the page's JSON is shown,
 * and the controller hands its communities to the page as a JSON string. A community posted on the
 * shared Rx bus then comes back through the selection listener together with the same bean. The
 * test page records only the one-argument showCommunityDialog; the other overload is left empty.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortefen.rx.RxDataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** area_input (old publish page): the page's communities go to the community dialog, the chosen one comes back with the action's bean. */
@RunWith(RobolectricTestRunner.class)
public class PublishInputCtrlTest {

    @Test
    public void communitiesGoToDialogAndChoiceComesBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> shown = new ArrayList<>();
        IStartCommunity page = new IStartCommunity() {
            @Override
            public void showCommunityDialog(String callbackId, String cityId, String cateId, String metaId, String communityPage) {
            }

            @Override
            public void showCommunityDialog(String jsonStr) {
                shown.add(jsonStr);
            }
        };
        final List<Object[]> chosen = new ArrayList<>();
        CommunityController controller = new CommunityController(activity, page, new CommunityController.OnSelectedSuccessListener() {
            @Override
            public void onSelectedSuccess(PublishInputBean data, CommunityBean bean) {
                chosen.add(new Object[]{data, bean});
            }
        });
        PublishInputBean bean = new PublishInputParser().parseWebjson(new JSONObject(
                "{\"callback\":\"cb\",\"communityDatas\":[{\"name\":\"东湖小区\",\"address\":\"东路1号\",\"areaData\":{\"id\":\"1\",\"name\":\"东区\"}}]}"));
        controller.show(bean);
        // show delivers the list asynchronously, so this sleeps and drains the main looper up to
        // 200 times, about 2 s, until the page has received it.
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).contains("东湖小区"));

        CommunityBean pick = bean.getCommunityDatas().get(0);
        // Posting the parsed community on the bus stands for the user's choice; the listener must
        // get the original bean instance and the area name 东区 carried over from areaData.
        RxDataManager.getBus().post(pick);
        ShadowLooper.idleMainLooper();
        assertEquals(1, chosen.size());
        assertSame(bean, chosen.get(0)[0]);
        assertEquals("东区", ((CommunityBean) chosen.get(0)[1]).getAreaData().name);
        controller.destory();
    }
}
