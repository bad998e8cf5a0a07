package com.elnolor.com.collect;

import com.elnolor.com.AppTestSupport;
import com.elnolor.com.model.BindCard;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.BackendServer;

/**
 * The collect tests. The card is added before the login where a screen reads the store the login
 * fills (isAuth: the customer has a credit card).
 */
public abstract class CollectFixture extends AppTestSupport {

    protected static final String CARD = "6225880000000001", BANK_PHONE = "13900000000";

    /** What answers in the stand-in's place (standInOff), or null. */
    private HttpsServer replacement;
    private boolean standInOff;

    /** Adds the credit card CARD (工商银行, limit 50000), bound to the channels given. */
    protected BindCard addCard(String... channels) throws Exception {
        return addCard(CARD, "工商银行", BANK_PHONE, "50000", channels);
    }

    /**
     * Stops the stand-in until standInBack(): every request then gets the reply (JSON text) or, when it is
     * null, no answer at all (the connection refused).
     */
    protected void standInOff(String reply) throws Exception {
        server.stop();
        standInOff = true;
        if (reply != null) {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            replacement = HttpsServer.create(new InetSocketAddress(
                    System.getProperty("standin.address", "127.0.0.1"), BackendServer.DEFAULT_PORT), 0);
            replacement.setHttpsConfigurator(new HttpsConfigurator(BackendServer.tls()));
            replacement.createContext("/", ex -> {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            replacement.start();
        }
    }

    /** Starts the stand-in again (its state anew) after standInOff; the tests' end does it too. */
    @After
    public void standInBack() {
        if (replacement != null) {
            replacement.stop(0);
            replacement = null;
        }
        if (standInOff) {
            server = BackendServer.start(BackendServer.DEFAULT_PORT);
            standInOff = false;
        }
    }

    /** Pulls the list down as the user does: it shows refreshing and calls its refresh listener. */
    @SuppressWarnings("unchecked")
    protected static void pullToRefresh(PullToRefreshBase<?> list) throws Exception {
        list.setRefreshing(false);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener) listener.get(list)).onRefresh(list);
    }
}
