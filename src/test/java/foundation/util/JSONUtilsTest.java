package foundation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seldeno.jbkk.modle.ProductBufferModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSONUtilsTest {

    @Test
    public void serverReplyDataBecomesModels() throws Exception {
        JSONObject reply = new JSONObject("{\"code\":200,\"msg\":\"ok\",\"data\":{\"task_id\":\"31\","
                + "\"title\":\"Robot\",\"photos\":[\"a.png\",\"b.png\"],\"status\":2,\"extra\":true}}");
        ProductBufferModel model = JSONUtils.getObject(reply.getJSONObject("data"), ProductBufferModel.class);
        assertEquals("31", model.task_id);
        assertEquals("Robot", model.title);
        assertEquals(Arrays.asList("a.png", "b.png"), model.photos);
        assertEquals(2, model.status);

        JSONObject page = new JSONObject("{\"code\":200,\"msg\":\"ok\",\"data\":{\"data\":"
                + "[{\"task_id\":\"1\"},{\"task_id\":\"2\"}]}}").getJSONObject("data");
        ArrayList<ProductBufferModel> list = JSONUtils.getObjectList(page, "data", ProductBufferModel.class);
        assertEquals(2, list.size());
        assertEquals("2", list.get(1).task_id);
        assertTrue(JSONUtils.getObjectList(page, "missing", ProductBufferModel.class).isEmpty());
        assertEquals(200, JSONUtils.getInt(reply, "code", 1));
        assertEquals("服务器异常", JSONUtils.getString(page, "msg", "服务器异常"));
    }
}
