/*
 * Upload request typed to a plain String reply and sent to ServerConfig.uploadUrl with a null
 * listener; getUrl appends the output of buildRequestJson as a json query parameter.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;

public class UploadFileOrderReq extends BaseReq<String> {
    public String ext;
    public String file_name;
    /**
     * Every instance starts with "1"; a caller who needs another value must assign it after
     * construction.
     */
    public String act_type = "1";   //文件用途

    public UploadFileOrderReq(String ext, String file_name) {
        super(ServerConfig.uploadUrl, String.class, null);
        this.ext = ext;
        this.file_name = file_name;
    }

    /**
     * Example: a base URL u becomes u + "?json=" + the built JSON, with the JSON text appended
     * exactly as buildRequestJson returns it.
     */
    @Override
    public String getUrl() {
        return super.getUrl() + "?json=" + buildRequestJson();
    }

    @Override
    protected String getOpType() {
        return "3005";
    }

}
