/*
 * Runs a real HTTP round trip from ProfileCSDetailService to a JDK HttpServer on the loopback
 * address. Mock mode plus a stored baseUrl point the app at that server. Each test puts the JSON
 * body in answer before calling, and the handler echoes that body while recording the sessionId
 * request header. call() then blocks, pumping the main looper, until one of the listener's three
 * callbacks stores a result. The tests check the success object, the ResponseInfo for a server
 * error and for an answer without responseInfo, that the session is kept, and which base URL mock
 * mode selects.
 */
package com.eldetec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.ProfileCSDetailsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.ProfileCSDetailService;
import com.eldetec.main.utils.MockUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A service call through BaseService against a server on 127.0.0.1 that the app reaches through
 * mock mode's base URL: the answer, the server's error and a missing answer reach the listener,
 * and the session the server gives is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class ServiceCallTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no server is shared between tests.
     */
    private HttpServer server;
    /**
     * Must be set before call(), because the handler turns it into bytes on every request.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    /**
     * Overwritten on every request, so after two calls it holds the header the second call sent.
     */
    private final AtomicReference<String> sessionHeader = new AtomicReference<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port; the chosen one is read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mobapi/v2/profile/getCsDetails", exchange -> {
            sessionHeader.set(exchange.getRequestHeaders().getFirst("sessionId"));
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // In the JDK server a length of 0 means chunked encoding and -1 means no body, so an
            // empty answer is sent with -1.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PreferenceManager.putBoolean(MockUtil.KEY_MOCK_ENABLE, true);
        // The port is only known after start, so the base URL is written afterwards. It keeps the
        // /mobapi/ prefix that the handler's context path expects.
        PreferenceManager.putString("baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/mobapi/");
        // The app's services deliver answers only while a screen is in the foreground.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /**
     * Each callback stores its argument and counts the latch down once. The first answer to
     * arrive, whether success, error or failure, is returned, and the caller tells them apart by
     * type.
     */
    private Object call() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new ProfileCSDetailService(new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                result.set(response);
                done.countDown();
            }

            @Override
            public void onErrorResponse(Object errorResponse) {
                result.set(errorResponse);
                done.countDown();
            }

            @Override
            public void onFailureResponse(Throwable throwable) {
                result.set(throwable);
                done.countDown();
            }
        }).startService();
        // Answers reach the listener on the main looper, as on a device.
        long end = System.currentTimeMillis() + 20_000;
        // Each pass waits 20 ms for the latch and then idles the main looper so the callback can
        // run. The 20 s deadline ends the test if no answer comes, after about 1000 passes.
        while (!done.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no answer", System.currentTimeMillis() < end);
        }
        return result.get();
    }

    @Test
    public void answerReachesListenerAndSessionIsKept() throws InterruptedException {
        // success true with sessionId S-1 is the case in which the app stores the session.
        answer.set("{\"responseInfo\":{\"success\":true,\"sessionId\":\"S-1\",\"userState\":\"ANONYMOUS\"},"
                + "\"csDetails\":{\"transactionId\":\"T-77\"}}");
        Object result = call();
        assertTrue(String.valueOf(result), result instanceof ProfileCSDetailsResponse);
        assertEquals("T-77", ((ProfileCSDetailsResponse) result).getProfileCSDetail().getTransactionId());
        // The session from the answer is now in the preferences, which is where the next call
        // reads it from.
        assertEquals("S-1", PreferenceManager.getString("sessionId"));

        // The next call sends the kept session back.
        call();
        assertEquals("S-1", sessionHeader.get());
    }

    @Test
    public void serverErrorReachesListenerAsResponseInfo() throws InterruptedException {
        // success false with a code and a message goes to onErrorResponse as a ResponseInfo, not
        // as the typed response.
        answer.set("{\"responseInfo\":{\"success\":false,\"errorCode\":40001,\"errorMessage\":\"Not allowed\"}}");
        Object result = call();
        assertTrue(String.valueOf(result), result instanceof ResponseInfo);
        ResponseInfo info = (ResponseInfo) result;
        assertEquals(Integer.valueOf(40001), info.getErrorCode());
        assertEquals("Not allowed", info.getErrorMessage());
        // The service name carried with the error matches the calling service's simple class name.
        assertEquals("ProfileCSDetailService", info.getServiceName());
    }

    @Test
    public void answerWithoutResponseInfoGivesTheNoResponseError() throws InterruptedException {
        // A syntactically valid body without responseInfo still ends in the error callback, not in
        // a parse failure.
        answer.set("{}");
        Object result = call();
        assertNotNull(result);
        assertTrue(String.valueOf(result), result instanceof ResponseInfo);
        // This is the fixed code the app returns for an answer that has no responseInfo.
        assertEquals(Integer.valueOf(99999991), ((ResponseInfo) result).getErrorCode());
    }

    @Test
    public void mockModeSwitchesTheBaseUrl() {
        // Only the URL of the built request is read here, so this test sends nothing to the
        // server.
        String mockUrl = ApiNetworkClient.getNetworkClient(null).getProfileCSDetails().request().url().toString();
        assertTrue(mockUrl, mockUrl.startsWith("http://127.0.0.1:" + server.getAddress().getPort() + "/mobapi/"));

        // The flag is turned off in this test only; the next test starts from the values setUp
        // writes again.
        PreferenceManager.putBoolean(MockUtil.KEY_MOCK_ENABLE, false);
        String liveUrl = ApiNetworkClient.getNetworkClient(null).getProfileCSDetails().request().url().toString();
        assertTrue(liveUrl, liveUrl.startsWith("https://api1.carhire.example/mobapi/"));
    }
}
