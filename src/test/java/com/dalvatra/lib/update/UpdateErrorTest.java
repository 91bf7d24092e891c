package com.dalvatra.lib.update;

import com.dalvatra.lib.TestEnv;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateErrorTest extends UpdateAgentTestBase {

    @Test
    public void anErrorAnswerIsToasted() throws Exception {
        startUpdate("{\"errcode\":1001,\"errmsg\":\"unknown appId\"}");
        TestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("unknown appId", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());

        assertTrue(IResponseInterceptor.isErrorResponse("{\"errcode\":1,\"errmsg\":\"x\"}"));
        assertFalse(IResponseInterceptor.isErrorResponse("{\"errcode\":0,\"errmsg\":\"x\"}"));
        assertFalse(IResponseInterceptor.isErrorResponse("{\"errcode\":1}"));
        assertFalse(IResponseInterceptor.isErrorResponse(updateJson(true)));
        assertFalse(IResponseInterceptor.isErrorResponse("{not json"));
    }
}
