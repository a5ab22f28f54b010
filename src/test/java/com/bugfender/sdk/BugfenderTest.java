/*
 * Runs the Bugfender library against a local log server. setUp points the library at the server
 * through a system property and clears its static logger, so init takes effect again, and tearDown
 * undoes both. The test logs two lines and sets a device key, then polls the server until the
 * uploads arrive. It checks the session's app key, each log's tag, text, level and method name,
 * and the stored key value.
 */
package com.bugfender.sdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import standins.LogServer;

@RunWith(RobolectricTestRunner.class)
public class BugfenderTest {

    /**
     * Started per test; its URL is what the library is pointed at.
     */
    private final LogServer server = new LogServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port. The property is set before init so the library
        // reads this URL.
        System.setProperty("bugfender.api.url", server.start(0));
        // init runs once per process, and an earlier test in this sandbox may have run it.
        Field loggerManager = Bugfender.class.getDeclaredField("loggerManager");
        loggerManager.setAccessible(true);
        // Nulling the private static field lets the next init build a new manager that reads the
        // new URL.
        loggerManager.set(null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("bugfender.api.url");
        server.stop();
    }

    @Test
    public void logsAndDeviceStringReachTheLogServer() throws Exception {
        Bugfender.init(RuntimeEnvironment.getApplication(), "test-app-key", false);
        Bugfender.d("Checkout", "pedido enviado");
        Bugfender.e("Checkout", "falha no pagamento");
        Bugfender.setDeviceString("Email selecionado", "cliente@example.com");

        // The library sends on a 10 s timer.
        long deadline = System.currentTimeMillis() + 30_000;
        // Waits up to 30 seconds for both logs and the key value, leaving margin over the upload
        // timer. If the deadline passes, the assertions below report what did arrive.
        while (System.currentTimeMillis() < deadline && (logs().size() < 2 || keyValues().isEmpty())) {
            Thread.sleep(100);
        }

        List<JsonObject> sessions = server.sessions();
        assertEquals(1, sessions.size());
        assertEquals("test-app-key", sessions.get(0).getAsJsonObject("app_version")
                .getAsJsonObject("app").get("key").getAsString());
        List<JsonObject> logs = logs();
        assertEquals(2, logs.size());
        assertEquals("Checkout", logs.get(0).get("tg").getAsString());
        assertEquals("pedido enviado", logs.get(0).get("t").getAsString());
        // The debug call is uploaded with level 0 and the error call, below, with level 2.
        assertEquals(0, logs.get(0).get("ll").getAsInt());
        // The method field holds the name of the calling method, here the test method.
        assertEquals("logsAndDeviceStringReachTheLogServer", logs.get(0).get("m").getAsString());
        assertEquals("falha no pagamento", logs.get(1).get("t").getAsString());
        assertEquals(2, logs.get(1).get("ll").getAsInt());
        assertEquals("logsAndDeviceStringReachTheLogServer", logs.get(1).get("m").getAsString());
        assertEquals("cliente@example.com", keyValues().get("Email selecionado"));
    }

    private List<JsonObject> logs() {
        List<JsonObject> sessions = server.sessions();
        // Until a session arrives there are no logs, and the empty session list itself is
        // returned.
        return sessions.isEmpty() ? sessions : server.logs(sessions.get(0).get("id").getAsInt());
    }

    /** The pairs stored for the device that registered the session. */
    private Map<String, String> keyValues() {
        List<JsonObject> sessions = server.sessions();
        // The device id comes from the session's registration, so the pairs can only be found once
        // the session has arrived.
        String udid = sessions.isEmpty() ? ""
                : sessions.get(0).getAsJsonObject("device").get("udid").getAsString();
        return server.keyValues("test-app-key", udid);
    }
}
