/*
 * Robolectric tests of the body that BaseReq builds. The body is a "json=" prefix followed by a
 * JSON object, and the tests check its common fields for a visitor and for a logged-in user. A
 * separate test pins HashUtil's MD5 output to lowercase hex.
 */
package cn.velmeria.doctor.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.HashUtil;
import c.a.a.prefs.PreferenceUtils;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.volley.reqresp.HomePageBannerReq;

@RunWith(RobolectricTestRunner.class)
public class BaseReqTest {

    private static JSONObject body(BaseReq<?> req) {
        // The body is decoded as UTF-8 and must start with "json="; the rest is parsed as JSON.
        String raw = new String(req.getBody(), StandardCharsets.UTF_8);
        assertTrue(raw, raw.startsWith("json="));
        return JSON.parseObject(raw.substring("json=".length()));
    }

    @Test
    public void visitorBodyCarriesOpTypeAndCommonFieldsButNoFinalOnes() {
        PreferenceUtils.putString("key_authentication_auth", "auth-1");
        UserInfo visitor = new UserInfo();
        visitor.setUserId(120);
        AppApplication.getInstance().setUserInfoUsing(visitor);
        JSONObject json = body(new HomePageBannerReq("7", null));
        assertEquals("1001", json.getString("op_type"));
        assertEquals("7", json.getString("token"));
        assertEquals("1080", json.getString("width"));
        assertEquals("120", json.getString("user_id"));
        // The visitor has no login key, and sid comes out as the text "null".
        assertEquals("null", json.getString("sid"));
        assertEquals("66", json.getString("c_ver"));
        assertEquals("auth-1", json.getString("c_auth"));
        // task_id is checked only for its length of 32 characters, not for its value.
        assertEquals(32, json.getString("task_id").length());
        // The request's TAG field is not sent.
        assertFalse(json.containsKey("TAG"));
    }

    @Test
    public void loggedInUserSendsItsLoginKeyAsSid() {
        UserInfo user = new UserInfo();
        user.setUserId(501);
        user.setLoginAuthKey("key-501");
        AppApplication.getInstance().setUserInfoUsing(user);
        JSONObject json = body(new HomePageBannerReq("0", null));
        assertEquals("501", json.getString("user_id"));
        // With a login key set, that key is sent as sid, next to the user id.
        assertEquals("key-501", json.getString("sid"));
    }

    @Test
    public void md5DigestIsHex() {
        // This is the MD5 digest of "123456", written as 32 lowercase hex digits.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", HashUtil.digestOfString("123456"));
    }
}
