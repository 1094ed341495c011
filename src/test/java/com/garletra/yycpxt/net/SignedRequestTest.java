/*
 * Checks that a request built by NetInputUtils reaches a gateway with its common fields in a fixed
 * order and a SHA-1 sign the gateway accepts, and that altering a field after signing gets
 * refused. Each test starts the gateway, points UrlFields.URL_BASE at it and rebuilds the network
 * service, then stops it afterwards.
 */
package com.garletra.yycpxt.net;

import static org.junit.Assert.assertEquals;

import com.garletra.yycpxt.base.BaseApplication;
import com.garletra.yycpxt.bean.AuthTokenOutputBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubs.GatewayStandIn;

/** Job 8: every request carries the common fields in order and is signed with UrlFields.Auth_token. */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {
    private GatewayStandIn gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayStandIn(0, Paths.get("stubs/gateway-data.json"), UrlFields.Auth_token, 3600).start();
        // Must come before initApiNetService, which reads the base URL only when it builds the
        // service.
        UrlFields.URL_BASE = gateway.address();
        BaseApplication.getContext().initApiNetService();
    }

    @After
    public void stop() {
        gateway.stop();
    }

    private AuthTokenOutputBean.PublicResponseBean login(Map<String, String> map) {
        // blockingFirst waits for the reply, so the test runs synchronously.
        return BaseApplication.getContext().getApiNetService().login(map).blockingFirst().getPublic_response();
    }

    @Test
    public void requestsCarryTheCommonFieldsAndASignTheGatewayAccepts() throws Exception {
        Map<String, String> map = NetInputUtils.getInputMap(UrlFields.LOGIN, "2026-12-17 10:00:00", "", "{\"app_auth_code\":\"DEMO-2026\"}");
        assertEquals("SUCCESS", login(map).getMsg());

        // Index 0 is the only request this test sent.
        Map<String, String> sent = gateway.requests().get(0);
        assertEquals(Arrays.asList("app_id", "method", "format", "charset", "sign_type", "timestamp", "version", "app_auth_token", "biz_content", "sign"),
                new ArrayList<>(sent.keySet()));
        // The sign input joins each key=value in field order with no separators, keeping empty
        // values as key=, leaves out sign itself and appends UrlFields.Auth_token.
        String signed = "app_id=app_idmethod=smarttable.auth.tokenformat=charset=utf-8sign_type=SHA1timestamp=2026-12-17 10:00:00"
                + "version=1.0app_auth_token=biz_content={\"app_auth_code\":\"DEMO-2026\"}" + UrlFields.Auth_token;
        // %040x pads to 40 lowercase hex digits, so leading zero bytes are kept as SHA1.encode
        // would write them.
        String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(signed.getBytes(StandardCharsets.UTF_8))));
        assertEquals(sha1, sent.get("sign"));
    }

    @Test
    public void aWrongSignIsRefused() {
        Map<String, String> map = NetInputUtils.getInputMap(UrlFields.LOGIN, "2026-12-17 10:00:00", "", "{\"app_auth_code\":\"DEMO-2026\"}");
        // Changed after the sign was computed, so the sign no longer matches the fields.
        map.put(NetFields.timestamp, "2026-12-17 10:00:01");
        assertEquals(GatewayStandIn.SIGN_REFUSED, login(map).getCode());
    }
}
