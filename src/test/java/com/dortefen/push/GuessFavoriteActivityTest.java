package com.dortefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PUSH-3: a guess-you-like push ("G") opens the guess page under the push's title. */
@RunWith(RobolectricTestRunner.class)
public class GuessFavoriteActivityTest {

    @Test
    public void guessPushOpensTheGuessPage() throws Exception {
        Intent intent = NotifierUtils.distributeNotify(RuntimeEnvironment.getApplication(), 8, "3",
                "{\"1\":\"https://gl.example/newgl/gl/enter\",\"2\":\"G\",\"3\":\"猜你喜欢的车\"}", "", null, "", "", "{}");
        assertNotNull(intent);
        assertEquals(GuessFavoriteActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(GuessFavoriteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = page.findViewById(com.dortefen.mainframe.R.id.title);
        assertNotNull("no title bar", title);
        assertEquals("猜你喜欢的车", title.getText().toString());
    }
}
