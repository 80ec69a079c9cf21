/*
 * Parses one JSON text into five profile sections held privately and read only through getters.
 * Every section starts as "". So a null argument, unparsable text or a missing key leaves the
 * matching getter returning "". For example, new DoctorBrief("{\"introduce\":\"x\"}") gives
 * getIntroduce() "x" and getAwards() "".
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorBrief  {

    private String introduce = "";
    private String research = "";
    private String work_exper = "";
    private String academic = "";
    private String awards = "";

    public DoctorBrief(String doctor_brief) {
        // A null argument returns early, keeping all five "" defaults.
        if (doctor_brief == null)
            return;

        try {
            // Throws JSONException before any field is assigned if the text is not a JSON object.
            JSONObject jsonObject = new JSONObject(doctor_brief);

            // optString with no fallback returns "" for an absent key, so missing sections stay
            // empty rather than null.
            this.introduce = jsonObject.optString("introduce");
            this.research = jsonObject.optString("research");
            this.work_exper = jsonObject.optString("work_exper");
            this.academic = jsonObject.optString("academic");
            this.awards = jsonObject.optString("awards");
        } catch (JSONException e) {
            // The exception is only printed. Construction still completes with the default values.
            e.printStackTrace();
        }
    }

    public String getAcademic() {
        return academic;
    }

    public String getAwards() {
        return awards;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getResearch() {
        return research;
    }

    public String getWork_exper() {
        return work_exper;
    }

    @Override
    public String toString() {
        return "DoctorBrief{" +
                "introduce='" + introduce + '\'' +
                ", research='" + research + '\'' +
                ", work_exper='" + work_exper + '\'' +
                ", academic='" + academic + '\'' +
                ", awards='" + awards + '\'' +
                '}';
    }
}
