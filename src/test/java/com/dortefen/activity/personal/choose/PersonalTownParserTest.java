package com.dortefen.activity.personal.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortefen.activity.personal.choose.model.PersonalTownBean;
import com.dortefen.activity.personal.choose.model.TownItemBean;
import com.dortefen.activity.personal.choose.parser.PersonalTownParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Hometown: the hometown answer of a city gives its counties with their towns nested,
 * leaving id-less rows out; no data object gives null (the page shows "数据出错").
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTownParserTest {

    @Test
    public void countiesWithTownsAreRead() throws Exception {
        PersonalTownParser parser = new PersonalTownParser();
        PersonalTownBean bean = parser.parse("{\"data\":{\"id\":\"1\",\"name\":\"北京\",\"sublist\":["
                + "{\"id\":\"1\",\"name\":\"全北京\"},"
                + "{\"id\":\"10\",\"name\":\"朝阳\",\"sublist\":[{\"id\":\"10\",\"name\":\"全朝阳\"},{\"id\":\"100\",\"name\":\"望京\"},{\"name\":\"无id\"}]}]}}");
        TownItemBean county = bean.getItemBean().getSubList().get(1);
        assertEquals(2, bean.getItemBean().getSubList().size());
        assertEquals("朝阳", county.getName());
        assertEquals(2, county.getSubList().size());
        assertEquals("100", county.getSubList().get(1).getId());
        assertNull(parser.parse("{\"code\":1}"));
    }
}
