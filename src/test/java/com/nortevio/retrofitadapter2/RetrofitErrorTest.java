package com.nortevio.retrofitadapter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonSyntaxException;
import com.nortevio.domain.DomainConfig;
import com.nortevio.domain.StandInServer;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.tdapp.http.config.FServerDomainType;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.http.GET;

/**
 * A service of the app's RetrofitManager, on the stand-in server that the setting points at, fails
 * in each of the three ways; HttpResultObserver gets each failure as a RetrofitException of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitErrorTest {

    interface ItemApi {
        @GET("items")
        Observable<Item> items();
    }

    static class Item {
        String name;
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * The port property is read when the test instance is built, before the test overwrites it, so
     * tearDown can restore it or clear it if it was unset.
     */
    private final String port = System.getProperty(StandInServer.PORT_PROPERTY);

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        if (port == null) {
            System.clearProperty(StandInServer.PORT_PROPERTY);
        } else {
            System.setProperty(StandInServer.PORT_PROPERTY, port);
        }
        // The property must be restored before the environment is reapplied and the cache cleared,
        // so later services go back to the earlier port.
        DomainConfig.setEnvironment(DomainConfig.environment);
        RetrofitManager.getInstance().clearCache();
    }

    @Test
    public void failuresReachTheObserverAsRetrofitExceptionsOfTheirKind() throws Exception {
        server.start(InetAddress.getByName(StandInServer.HOST), 0);
        System.setProperty(StandInServer.PORT_PROPERTY, String.valueOf(server.getPort()));
        DomainConfig.setEnvironment(DomainConfig.environment);
        // Clearing the cache after setting the environment stops createService from returning a
        // service built for the earlier port.
        RetrofitManager.getInstance().clearCache();
        ItemApi api = RetrofitManager.getInstance().createService(FServerDomainType.NEWS, ItemApi.class);

        server.enqueue(new MockResponse().setResponseCode(404));
        RetrofitException http = failureOf(api.items());
        assertEquals(RetrofitException.Kind.HTTP, http.getKind());
        assertEquals(404, http.getResponse().code());
        // NEWS is https://gateway.example/ in the code: its host is the first segment on loopback.
        assertEquals("/gateway.example/items", server.takeRequest().getPath());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/gateway.example/items", http.getUrl());

        // Gson expects an object for Item, so the array "[]" fails with a JsonSyntaxException,
        // which is reported as UNEXPECTED.
        server.enqueue(new MockResponse().setBody("[]"));
        RetrofitException unexpected = failureOf(api.items());
        assertEquals(RetrofitException.Kind.UNEXPECTED, unexpected.getKind());
        assertTrue(unexpected.getCause() instanceof JsonSyntaxException);

        server.shutdown();
        // With the server shut down, the connection fails with an IOException, which is reported
        // as NETWORK.
        RetrofitException network = failureOf(api.items());
        assertEquals(RetrofitException.Kind.NETWORK, network.getKind());
        assertTrue(network.getCause() instanceof IOException);
    }

    private static RetrofitException failureOf(Observable<?> call) {
        final List<RetrofitException> failures = new ArrayList<>();
        // blockingSubscribe runs the observer on this thread until the call ends, so the list is
        // filled by the time it returns.
        call.blockingSubscribe(new HttpResultObserver<Object>() {
            @Override
            protected void onSuccess(Object o) {
            }

            @Override
            protected void onFailed(RetrofitException exception) {
                failures.add(exception);
            }
        });
        // Each call must reach onFailed exactly once.
        assertEquals(1, failures.size());
        return failures.get(0);
    }
}
