/*
 * File upload request that inherits the parent's upload URL, its json query building and its null
 * listener; it adds an int appointment_id and replaces the parent's op code with its own.
 */
package cn.velmeria.doctor.volley.reqresp;

public class UploadFileMaterialReq extends UploadFileOrderReq {

    public int appointment_id;

    public UploadFileMaterialReq(String ext, String file_name, int appointment_id) {
        super(ext, file_name);
        this.appointment_id = appointment_id;
    }


    @Override
    protected String getOpType() {
        return "3004";
    }
}
