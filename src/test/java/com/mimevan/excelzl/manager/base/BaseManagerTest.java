/*
 * Checks two rules of the server calls under Robolectric. A reply that is not the JSON envelope,
 * or that carries code 0, counts as a failure, keeps its msg and gives an empty list. A token call
 * made by a guest comes back as a warning with the not-logged-in message. The server process is
 * started once for the whole class.
 */
package com.mimevan.excelzl.manager.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.CloudManager;
import max.main.MaxContext;
import network.ApiResponse;

/**
 * The rules every server call rests on: the reply envelope and the login gate of token calls.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test of the class, and nothing here stops it afterwards.
        ServerProcess.start();
    }

    MaxContext max() {
        // A new MaxContext over the Robolectric application is built on each call.
        return new MaxContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void repliesThatAreNotTheEnvelopeAreFailures() {
        assertFalse(ApiResponse.parse(max(), "<html>502</html>").isSuccess());
        assertFalse(ApiResponse.parse(max(), null).isSuccess());

        // Code 0 is a refusal even when the JSON is well formed; data null must still give an
        // empty list rather than null.
        ApiResponse refused = ApiResponse.parse(max(), "{\"code\":0,\"msg\":\"学习币不足\",\"data\":null}");
        assertFalse(refused.isSuccess());
        assertEquals("学习币不足", refused.getMessage());
        assertTrue(refused.getList(Object.class).isEmpty());
    }

    @Test
    public void tokenCallsOfAGuestAreNotSent() {
        AtomicReference<ApiResult> result = new AtomicReference<>();
        CloudManager.create(max()).loadList(1, 10, false, result::set);
        // loadList answers through its callback, possibly later, so the test blocks until a result
        // has been set before checking it.
        Screens.waitFor(() -> result.get() != null);

        assertTrue(result.get().isWarning());
        assertEquals("您还没有登录~", result.get().getMessage());
    }
}
