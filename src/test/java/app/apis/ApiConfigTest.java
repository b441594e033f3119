package app.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiConfigTest {

    @Test
    public void loadApisReadsTheAssetAndTheCloudTableWins() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ApiConfig.loadApis(ctx);

        // The asset points every server address at the stand-in on this machine.
        assertTrue(ApiConfig.getString("main").startsWith("http://127.0.0.1:"));
        assertTrue(ApiConfig.getString("clientUser").startsWith("http://127.0.0.1:"));
        assertEquals(300, ApiConfig.getInt("adTwiceShowTime", 1));
        // A key in neither table: getString answers "", getInt and getObject their defaults.
        assertEquals("", ApiConfig.getString("noSuchKey"));
        assertEquals(5, ApiConfig.getInt("noSuchKey", 5));
        assertEquals(7, ApiConfig.getObject("noSuchKey", "{\"a\":7}").getInt("a"));

        // A table from the server overrides the asset's value, and survives a new start.
        ApiConfig.saveCloudApis(ctx, new JSONObject().put("main", "http://127.0.0.1:1/api/main"));
        ApiConfig.loadApis(ctx);
        assertEquals("http://127.0.0.1:1/api/main", ApiConfig.getString("main"));
        assertTrue(ApiConfig.getString("birthdayInfo").startsWith("http://127.0.0.1:"));
    }
}
