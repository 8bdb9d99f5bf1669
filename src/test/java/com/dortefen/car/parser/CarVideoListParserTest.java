/*
 * Feeds a two-item video page answer through CarVideoListParser. It checks that status becomes
 * code, that the page number and last-page flag come through, and that the first item keeps its
 * width, picture list, call info, share info and tag. The second item carries only an id.
 */
package com.dortefen.car.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dortefen.car.model.CarVideoBean;
import com.dortefen.car.network.CarNewVideoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarVideoListParserTest {

    @Test
    public void videoPageGivesItsVideosWithCallAndSharePart() throws Exception {
        // pagenum and videoWidth arrive as JSON numbers and land in int fields. status is a string
        // and stays "0".
        String answer = "{\"status\":\"0\",\"result\":{\"current\":\"1700\",\"pagenum\":2,\"lastPage\":false,"
                + "\"infolist\":[{\"infoId\":\"42\",\"videoURL\":\"https://v.example/1.mp4\",\"videoWidth\":720,"
                + "\"picUrl\":[\"https://p.example/a.jpg\",\"https://p.example/b.jpg\"],"
                + "\"callInfo\":{\"infoid\":\"42\",\"len\":\"11\"},"
                + "\"shareInfo\":{\"title\":\"outer\",\"share\":{\"data\":{\"title\":\"inner\"}}},"
                + "\"tag\":[{\"content\":\"准新车\",\"url\":\"u\"}]},{\"infoId\":\"43\"}]}}";

        CarNewVideoResponse response = new CarVideoListParser().parse(answer);

        assertEquals("0", response.code);
        assertEquals(2, response.detailListMap.pageNum);
        assertFalse(response.detailListMap.lastPage);
        assertEquals(2, response.detailListMap.infoList.size());
        CarVideoBean first = response.detailListMap.infoList.get(0);
        assertEquals(720, first.videoWidth);
        // picUrl keeps its array order, so index 1 is the second picture.
        assertEquals("https://p.example/b.jpg", first.picUrl.get(1));
        assertEquals("11", first.callInfo.len);
        // The share part keeps the outer title as text and the inner one as title.
        assertEquals("outer", first.shareInfo.text);
        assertEquals("inner", first.shareInfo.title);
        assertEquals("准新车", first.tag.get(0).content);
        // The second item has only infoId, so its absent callInfo stays null rather than becoming
        // an empty object.
        assertNull(response.detailListMap.infoList.get(1).callInfo);
    }
}
