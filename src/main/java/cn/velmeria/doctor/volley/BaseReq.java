/*
 * Base for JSON web-service requests whose public non-final fields form the payload. The
 * constructor fills the shared fields from the current user, the client version and a stored auth
 * value, then sets a retry policy. Subclasses supply op_type and add their own public fields.
 * getBody serializes only the names that applyFields collects and posts them as a json= form
 * value.
 */
package cn.velmeria.doctor.volley;

import c.a.a.prefs.PreferenceUtils;
import app.common.CommonUtils;
import app.common.HashUtil;
import app.device.Logger2;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.manager.VersionManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseReq<T> extends FastJsonReq<T> implements Cloneable {
    public final String TAG = getClass().getSimpleName();

    public String op_type; // 操作类型
    public String user_id; // 用户id
    public String task_id; // 通道号
    public String gender; // 性别
    public String c_type = "1"; // 客户端类型
    public String user_type = "0"; // 用户类型
    public String sid = "null"; // 登录ID

    public String c_ver; // 客户端版本号
    public String c_auth; // 客户端认证

    public BaseReq(Class<T> clazz, ResponseListener<T> listener) {
        this(ServerConfig.ndWsUrl, CommonUtils.generateNonce(), clazz, listener);
    }

    public BaseReq(String url, Class<T> clazz, ResponseListener<T> listener) {
        this(url, CommonUtils.generateNonce(), clazz, listener);
    }

    public BaseReq(String url, String channelId, Class<T> clazz, ResponseListener<T> listener) {
        super(url, clazz, listener);
        task_id = channelId;
        // initCommParam runs inside the constructor, before subclass field initializers, so
        // getOpType must not read subclass instance fields.
        initCommParam();
        // Sets a 10000 ms timeout, one retry and a backoff multiplier of 1, so the retry also gets
        // 10 seconds.
        setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
    }

    /**
     * 获取op_type
     *
     * @return op_type
     */
    protected abstract String getOpType();

    private void initCommParam() {
        // A current user is required: the log tolerates null, but the userInfo.userId read below
        // does not.
        UserInfo userInfo = AppApplication.getInstance().getUserInfoUsing();
        Logger2.info(TAG, TAG + "->initCommParam()->userInfo:" + (userInfo == null ? "null" : userInfo.toString()));

        op_type = getOpType();
        user_id = String.valueOf(userInfo.userId);
        // For user id 120, sid keeps its default text "null"; every other id sends the login auth
        // key.
        if (!user_id.equals("120")) {
            sid = userInfo.loginAuthKey;
        }

        gender = "0";

        // A null or empty channel id passed to the constructor is replaced with a new nonce.
        if (task_id == null || "".equals(task_id)) {
            task_id = CommonUtils.generateNonce();
        }

        c_type = "1";
        user_type = "0";

        c_ver = VersionManager.getInstance().getCurentClientVersion() + "";
        c_auth = PreferenceUtils.getString("key_authentication_auth", "");
    }

    /**
     * Collects the names of public non-final fields, including inherited ones. It recurses into
     * each field's type, or into each type argument of a generic field type, which must be a plain
     * class for the cast to hold. Names are gathered flat, so a nested field's name also admits
     * any same-named property at any level.
     */
    private Set<String> applyFields(Class<?> clazz) {
        Set<String> set = new HashSet<>();
        Field fields[] = clazz.getFields();

        for (Field field : fields) {
            int mo = field.getModifiers();
            if (!Modifier.isFinal(mo)) { //排除常量
                set.add(field.getName());
                Type fieldType = field.getGenericType();
                if (fieldType instanceof ParameterizedType) {
                    ParameterizedType type = (ParameterizedType) fieldType;
                    for (Type t : type.getActualTypeArguments()) {
                        set.addAll(applyFields((Class<?>) t));
                    }
                } else {
                    set.addAll(applyFields(field.getType())); //递归
                }
            }
        }
        return set;
    }

    protected String buildRequestJson() {
        final Set<String> includes = applyFields(getClass());
        return JSON.toJSONString(this, new PropertyPreFilter() {
            @Override
            public boolean apply(JSONSerializer serializer, Object source, String name) {
                // fastjson consults the filter for every property of every object it writes.
                // Getter-derived properties are dropped unless a collected field has the same
                // name, and final fields such as TAG never appear.
                return includes.contains(name); //只序列化包含在Set中的字段
            }
        });
    }

    @Override
    public Object clone() {
        BaseReq<T> o = null;
        try {
            // Object.clone gives a shallow copy: the listener and all field values are shared with
            // the original.
            o = (BaseReq<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public byte[] getBody() {
        try {
            String jsonStr = buildRequestJson();
            // The body is the text json= followed by the JSON, encoded with getParamsEncoding; any
            // failure is rethrown unchecked.
            String paramJsonString = "json=" + jsonStr;
            VolleyLog.d("request url:" + getUrl());
            return paramJsonString.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
        } catch (Exception e) {
            throw new RuntimeException("getBody() Exception: ", e);
        }
    }

    /**
     * Joins the user id and each param with underscores, then hashes the result with
     * HashUtil.digestOfString. For example, user 42 with "a" and "b" gives "42_a_b"; with no
     * params, only the id is hashed.
     */
    protected String getSignMd5(String... params) {
        String preMd5 = AppApplication.getInstance().getUserInfoUsing().userId + "";
        if (params != null && params.length > 0) {
            for (String param : params) {
                preMd5 += "_" + param;
            }
        }

        Logger2.debug(getClass().getSimpleName() + "->getSignMd5()->preMd5", preMd5);
        return HashUtil.digestOfString(preMd5);
    }
}
