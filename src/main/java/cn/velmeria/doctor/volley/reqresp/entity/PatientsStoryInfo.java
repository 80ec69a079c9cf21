/*
 * Holds one patient story entry: a title, a content link, a result, a description and an image
 * link, all strings. It does not implement Serializable, unlike most entities in this package.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

public class PatientsStoryInfo {
    public String content_title;// 标题
    public String content_url;// 内容链接
    public String first_cure_result;
    public String patient_desc;
    public String img_url;
    @Override
    public String toString() {
        return "PatientsStoryInfo{" +
                "content_title='" + content_title + '\'' +
                ", content_url='" + content_url + '\'' +
                ", first_cure_result='" + first_cure_result + '\'' +
                ", patient_desc='" + patient_desc + '\'' +
                ", img_url='" + img_url + '\'' +
                '}';
    }
}
