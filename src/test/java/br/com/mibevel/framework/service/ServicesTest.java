/*
 * Runs real service calls against a local HttpServer that answers every path with one fixed status
 * and body and records each request as method, URI and body. serve must run first in each test: it
 * starts the server on a free port and points the service configuration at it, and stopServer
 * shuts it down afterwards. The first test reads its reply synchronously through the blocking
 * RxJava API. The second drives a presenter and waits for its view callback by idling the main
 * looper.
 */
package br.com.mibevel.framework.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.mibevel.framework.presenter.ShoppingListPresenter;

/** The services against a small HTTP server on 127.0.0.1 that gives every request one reply. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private HttpServer server;
    /**
     * Copy-on-write because the server thread adds entries while the test thread reads them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private void serve(final int status, String reply) throws IOException {
        final byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A request without a body leaves a trailing space, as in "POST
            // /api/checkout/orderform " for an empty POST.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Declares the UTF-8 byte count, not the character count, so a reply containing "ã"
            // still announces its exact size.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        MibevelServiceConfig.getInstance().setServiceURL("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Each test calls serve before anything else, so server is set when this runs.
        server.stop(0);
    }

    @Test
    public void createCartIdGoesOutAsAPostWithoutBody() throws Exception {
        serve(200, "{\"CartId\":\"c1\"}");

        assertEquals("c1", new Checkout().getApi().createCartId().toBlocking().single().getCartId());
        assertEquals("POST /api/checkout/orderform ", requests.get(0));
    }

    @Test
    public void http401ReachesTheShoppingListViewAsNotAuthorizedWithTheServerMessage() throws Exception {
        serve(401, "{\"Error\":{\"Message\":\"Sessão expirada\"}}");
        final AtomicReference<String> call = new AtomicReference<>();
        ShoppingListPresenter.ShoppingListInterface view = (ShoppingListPresenter.ShoppingListInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ShoppingListPresenter.ShoppingListInterface.class},
                (proxy, method, args) -> {
                    // The proxy records the name and first argument of each view call and returns
                    // null, which suits only void methods; the loop below stops at the first one
                    // recorded.
                    call.set(method.getName() + ": " + args[0]);
                    return null;
                });

        new ShoppingListPresenter(view).getClientShoppingList("expired");
        long deadline = System.currentTimeMillis() + 10_000;
        // Results reach the view through the main looper, which Robolectric runs only when idled,
        // so the loop idles it every 10 ms until a call is recorded or 10 s pass.
        while (call.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("handleNotAuthorizedError: Sessão expirada", call.get());
        assertEquals("GET /api_v2/client/shoplist ", requests.get(0));
    }
}
