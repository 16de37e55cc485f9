/*
 * Checks the request layer and two static rules without driving a screen. Answer records whichever
 * callback a BusinessManger or ConnectionManger request calls, and await blocks through waitFor
 * until one has fired. The tests then inspect what the server recorded, how HTTP errors and a
 * closed server reach onFailure, NewsDetailsFragment.expandUrl on each link form, and
 * RelatedNewsAdapter's item cap.
 */
package fensarel.com.tv218;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import fensarel.com.tv218.adapter.RelatedNewsAdapter;
import fensarel.com.tv218.fragments.NewsDetailsFragment;
import fensarel.com.tv218.interfaces.RetroftApiCallResponse;
import fensarel.com.tv218.managers.BusinessManger;
import fensarel.com.tv218.managers.ConnectionManger;
import fensarel.com.tv218.models.RelatedNewsModel;

/** J15 and the rules the jobs rest on: request outcomes, video ids from links, the related cap. */
public class RulesTest extends AppTestBase {

    /** Records what a request hands its callback. */
    static class Answer implements RetroftApiCallResponse {
        /**
         * A non-null result or failure marks which callback ran.
         */
        Object result;
        String failure;

        @Override
        public void onSuccess(Object responseObject, String responseMessage) {
            result = responseObject;
        }

        @Override
        public void onFailure(String errorResponse) {
            failure = errorResponse;
        }

        /**
         * Returns this so a test can write await().failure. A success with a null object sets
         * neither field, so the wait goes on until waitFor gives up.
         */
        Answer await() throws InterruptedException {
            waitFor("an answer", () -> result != null || failure != null);
            return this;
        }
    }

    @Test
    public void registerTokenPostsTheDeviceToTheServer() throws Exception {
        Answer answer = new Answer();
        new BusinessManger().registerToken(context(), "push-token-1", "device-7", "android", answer);
        answer.await();
        assertEquals(null, answer.failure);
        assertEquals(1, server.registeredDevices().size());
        Map<String, String> device = server.registeredDevices().get(0);
        assertEquals("push-token-1", device.get("token"));
        assertEquals("device-7", device.get("deviceId"));
        assertEquals("android", device.get("os"));
        // The server records a userId of 3 even though the call passes no user id.
        assertEquals("3", device.get("userId"));
    }

    @Test
    public void httpErrorsAndUnreachableServerReachOnFailure() throws Exception {
        Answer notFound = new Answer();
        ConnectionManger.doRequest(context(), "get", "no_such_path", new HashMap<>(), notFound);
        // An unknown path comes back through onFailure with text starting with the 404 status.
        assertTrue(notFound.await().failure.startsWith("404"));

        // Closing the server makes the next request fail to connect; a new server is then bound to
        // the same port so the server field points at a running one again.
        server.close();
        Answer unreachable = new Answer();
        new BusinessManger().getcategories(context(), unreachable);
        assertTrue(unreachable.await().failure != null);
        server = new standin.NewsServer(standin.NewsServer.PORT);
    }

    @Test
    public void expandUrlTakesTheVideoIdFromEachLinkForm() {
        // Each YouTube link form yields its 11-character id, with the query after the embed id
        // dropped; a non-YouTube link yields an empty string.
        assertEquals("aB3dE5gH7jK", NewsDetailsFragment.expandUrl("https://www.youtube.com/watch?v=aB3dE5gH7jK"));
        assertEquals("Zx9Yw8Vu7Ts", NewsDetailsFragment.expandUrl("https://youtu.be/Zx9Yw8Vu7Ts"));
        assertEquals("Qr2St4Uv6Wx", NewsDetailsFragment.expandUrl("https://www.youtube.com/embed/Qr2St4Uv6Wx?start=3"));
        assertEquals("", NewsDetailsFragment.expandUrl("https://news.example/articles/3"));
    }

    @Test
    public void relatedGridShowsTwoUpToFourArticlesAndFourAbove() {
        // expected[size] is the item count for a list of that size: 1 stays 1, 2 to 4 show 2, and
        // 5 or 6 show 4.
        int[] expected = {0, 1, 2, 2, 2, 4, 4};
        for (int size = 0; size < expected.length; size++) {
            List<RelatedNewsModel> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Null entries are enough because the count depends only on the list's size, and
                // no row is ever bound.
                list.add(null);
            }
            assertEquals("size " + size, expected[size], new RelatedNewsAdapter(context(), list).getItemCount());
        }
    }
}
