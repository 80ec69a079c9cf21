/*
 * Groups a list of material check entries under one category name; both public fields start null,
 * and toString prints them together.
 */
package cn.velmeria.doctor.entity;

import cn.velmeria.doctor.volley.reqresp.entity.MaterialCheckInfo;

import java.util.List;

public class MaterialClassify {
    public String classifyName;
    public List<MaterialCheckInfo> materialCheckInfos;

    @Override
    public String toString() {
        return "MaterialClassify{" +
                "classifyName='" + classifyName + '\'' +
                ", materialCheckInfos=" + materialCheckInfos +
                '}';
    }
}
