/*
 * Checks that JsonUtil.getListItemsFormJsonObject reads the infor.listItems array of a reply into
 * Course objects, keeping their order. That is why index 1 holds the second entry's name.
 */
package vc.usmaker.cn.vc.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import vc.usmaker.cn.vc.VcTestRunner;
import vc.usmaker.cn.vc.entity.Course;

@RunWith(VcTestRunner.class)
public class JsonUtilTest {
    @Test
    public void listItemsAreReadAsTheGivenClass() throws Exception {
        JSONObject reply = new JSONObject("{\"success\":true,\"infor\":{\"listItems\":[{\"name\":\"瑜伽\"},{\"name\":\"动感单车\"}]}}");
        List<Course> l = JsonUtil.getListItemsFormJsonObject(reply, Course.class);
        assertEquals(2, l.size());
        assertEquals("动感单车", l.get(1).getName());
    }
}
