/*
 * Requests the images of one material within one appointment. Both IDs are ints, given in that
 * order, and getOpType returns 1015.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class MaterialListReq extends BaseReq<MaterialListResp> {

    public int appointment_id;    /*推荐信息*/
    public int material_id;       /*指定材料ID*/

    /**
     * Both parameters are ints, so swapping appointment_id and material_id still compiles.
     */
    public MaterialListReq(int appointment_id, int material_id, ResponseListener<MaterialListResp> listener) {
        super(MaterialListResp.class, listener);

        this.appointment_id=appointment_id;
        this.material_id=material_id;
    }

    @Override
    protected String getOpType() {
        return "1015";
    }

}
