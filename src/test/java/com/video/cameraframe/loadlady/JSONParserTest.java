/*
 * Calls JSONParser.makeHttpRequest against the test server and against two targets that cannot
 * give JSON, expecting a parsed list from the first and null from each of the others.
 */
package com.video.cameraframe.loadlady;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.video.cameraframe.TestSupport;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    /** The server's list is parsed; no server and a non-JSON answer both give null. */
    @Test
    public void parsesListAndGivesNullOnFailure() throws Exception {
        TestSupport.startServer();
        String base = "http://localhost:8080/public_html/android_ads/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The request asks for page 1 of the product list.
        params.add(new BasicNameValuePair("page", "1"));
        JSONObject json = new JSONParser().makeHttpRequest(base + "get_all_products.php", "GET", params);
        assertEquals(2, json.getJSONArray("table_products").length());

        List<NameValuePair> none = new ArrayList<NameValuePair>();
        // Nothing is expected to answer with JSON on port 9 of the loopback address.
        assertNull(new JSONParser().makeHttpRequest("http://127.0.0.1:9/get_all_products.php", "GET", none));
        // An image answer is not JSON, so the parser gives null.
        assertNull(new JSONParser().makeHttpRequest(base + "product/icon_app1.png", "GET", none));
    }
}
