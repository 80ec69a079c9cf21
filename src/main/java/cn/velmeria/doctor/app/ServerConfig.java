/*
 * Keeps the app's service addresses in mutable static fields and recomputes them all from one
 * entry host. initConfig calls reloadEntryHost, which reads the host saved under
 * key_service_address through PreferenceUtils and then calls initUrls. initUrls compares entryHost
 * with a fixed set of host strings, and the matching branch overwrites gkPort and the URL fields;
 * the service30xx fields are built from dfsUrl inside that branch. No locking guards the fields,
 * so readers see whatever the latest initUrls call left, and any read before the first call finds
 * the URL fields null.
 */
package cn.velmeria.doctor.app;

import c.a.a.prefs.PreferenceUtils;

/**
 * 服务器地址类
 */
public class ServerConfig {
    /**
     * Selects the branch in initUrls. The comparison uses equals, so case and spacing must match
     * one of the branch strings exactly. Assigning this field alone does not change the derived
     * fields until initUrls runs again.
     */
    public static String entryHost = "entry.mainsite.example";//服务器
    /**
     * Gateway port. initUrls resets it to 15000 on every call, and only the two test-server
     * branches raise it to 25000.
     */
    public static int gkPort = 15000;//网关(GK)端口
    /**
     * Each URL field from here on starts null and gets a value only from the initUrls branch that
     * matches entryHost.
     */
    public static String downloadUrl;
    public static String adWsUrl;//adws服务器地址
    public static String ndWsUrl;
    public static String dWsUrl;//dws服务器地址
    public static String dfsUrl;//dfs服务器地址
    public static String dpWsUrl;
    public static String duWsUrl;//duws服务器地址
    public static String ivWsUrl;
    public static String clientApiUrl;
    public static String emrReservationUrl;//预约挂号地址
    /**
     * The service30xx fields are dfsUrl plus a numeric path segment. service3004Url and
     * service3013Url carry one extra segment; for example, service3004Url is dfsUrl followed by
     * 3004/2/.
     */
    public static String service3001Url;
    public static String service3003Url;
    public static String service3004Url;
    public static String service3008Url;
    public static String service3009Url;
    public static String service3010Url;
    public static String service3013Url;
    public static String service3017Url;
    public static String service3019Url;

    /**
     * The upload and help-page addresses are written out in full in each branch rather than
     * derived from dfsUrl, so changing dfsUrl does not move them.
     */
    public static String uploadUrl;//文件上传地址
    public static String aboutUrl;//关于
    public static String serviceFlowUrl;//服务流程
    public static String questionUrl;//常见问题
    public static String serviceTermsUrl;//服务条款
    public static String honorUrl;//我的荣誉
    public static String triageUrl; //分诊服务
    public static String serviceIntroUrl;//服务介绍
    public static String cureProcessUrl;
    public static String serviceTermsPadUrl;//pad上专用的服务条款

    /**
     * 根据入口服务器设置各服务地址
     */
    /**
     * 按选择的服务器地址（key_service_address）重新生成各地址
     */
    public static void reloadEntryHost() {
        // The saved selection replaces entryHost, with the current host passed along as the
        // default. entryHost must not end up null here, because initUrls calls equals on it.
        entryHost = PreferenceUtils.getString("key_service_address", entryHost);
        // Must follow the assignment above; without it, the URL fields would still describe the
        // previous host.
        initUrls();
    }

    /**
     * 启动时按选择的服务器地址（key_service_address）设置各服务地址
     */
    public static void initConfig() {
        // Only delegates, so startup and a later host switch go through the same path.
        reloadEntryHost();
    }

    /**
     * Tests entryHost against each host string in turn and applies the first match only. For a
     * host that matches no branch, no URL field changes, and gkPort only goes back to 15000. A
     * field that the matching branch does not assign also keeps its earlier value.
     */
    public static void initUrls() {
        // Reset before the branch test so that switching away from a test host restores the
        // default. A test branch sets 25000, and a later call for any other host brings gkPort
        // back to 15000.
        gkPort = 15000;
        if (entryHost.equals("entry.mainsite.example")) { //正式服务器
            downloadUrl = "http://dl.mainsite.example/android/";
            adWsUrl = "http://adws.mainsite.example/";
            ndWsUrl = "http://ndws.mainsite.example";
            dWsUrl = "http://dws.mainsite.example/";
            dfsUrl = "http://dfs.mainsite.example/";
            dpWsUrl = "http://dpws.mainsite.example/";
            duWsUrl = "http://duws.mainsite.example/";
            ivWsUrl = "http://ivws.mainsite.example/";
            clientApiUrl = "http://clientapi.mainsite.example/";
            emrReservationUrl = "https://emr.mainsite.example/#/reservation";//预约挂号
            // dfsUrl is assigned a few lines above in every branch before these fields are built
            // from it. Moving these lines ahead of that assignment would build them from the
            // previous host's dfsUrl, or from null on the first call, giving a string that starts
            // with "null".
            service3001Url = dfsUrl + "3001/";
            service3003Url = dfsUrl + "3003/";
            service3004Url = dfsUrl + "3004/2/";
            service3008Url = dfsUrl + "3008/";
            service3009Url = dfsUrl + "3009/";
            service3010Url = dfsUrl + "3010/";
            service3013Url = dfsUrl + "3013/0/";
            service3017Url = dfsUrl + "3017/";
            service3019Url = dfsUrl + "3019/";

            // The upload endpoint sits on a separate port of the dfs host rather than under the
            // dfsUrl path, which is why it is spelled out instead of derived.
            uploadUrl = "http://dfs.mainsite.example:81/upload";
            aboutUrl = "http://help.mainsite.example/about.html";
            serviceFlowUrl = "http://help.mainsite.example/serviceFlow_new.html";
            questionUrl = "http://help.mainsite.example/question.html";
            serviceTermsUrl = "http://help.mainsite.example/serviceTerms.html";
            honorUrl = "http://help.mainsite.example/hornor.html";
            triageUrl = "http://help.mainsite.example/triage.html";
            serviceIntroUrl = "http://help.mainsite.example/service_introduction.html";
            cureProcessUrl = "http://help.mainsite.example/cure_process.html";
            serviceTermsPadUrl = "https://help.mainsite.example/serviceTerms_pad.html";
        } else if (entryHost.equals("entry.altsite.example")) { //正式服务器
            downloadUrl = "http://dl.altsite.example/android/";
            adWsUrl = "http://adws.altsite.example/";
            ndWsUrl = "http://ndws.altsite.example";
            dWsUrl = "http://dws.altsite.example/";
            dfsUrl = "http://dfs.altsite.example/";
            dpWsUrl = "http://dpws.altsite.example/";
            duWsUrl = "http://duws.altsite.example/";
            ivWsUrl = "http://ivws.altsite.example/";
            clientApiUrl = "http://clientapi.altsite.example/";
            emrReservationUrl = "https://emr.mainsite.example/#/reservation";//预约挂号
            service3001Url = dfsUrl + "3001/";
            service3003Url = dfsUrl + "3003/";
            service3004Url = dfsUrl + "3004/2/";
            service3008Url = dfsUrl + "3008/";
            service3009Url = dfsUrl + "3009/";
            service3010Url = dfsUrl + "3010/";
            service3013Url = dfsUrl + "3013/0/";
            service3017Url = dfsUrl + "3017/";
            service3019Url = dfsUrl + "3019/";

            uploadUrl = "http://dfs.altsite.example:81/upload";
            aboutUrl = "http://help.altsite.example/about.html";
            serviceFlowUrl = "http://help.altsite.example/serviceFlow_new.html";
            questionUrl = "http://help.altsite.example/question.html";
            serviceTermsUrl = "http://help.altsite.example/serviceTerms.html";
            honorUrl = "http://help.altsite.example/hornor.html";
            triageUrl = "http://help.altsite.example/triage.html";
            serviceIntroUrl = "http://help.altsite.example/service_introduction.html";
            cureProcessUrl = "http://help.altsite.example/cure_process.html";
            serviceTermsPadUrl = "http://help.altsite.example/serviceTerms_pad.html";
        } else if (entryHost.equals("issue-entry.mainsite.example")) { //预发布服务器
            downloadUrl = "http://issue-dl.mainsite.example/";
            adWsUrl = "http://issue-adws.mainsite.example/";
            ndWsUrl = "http://issue-ndws.mainsite.example/";
            dWsUrl = "http://issue-dws.mainsite.example/";
            dfsUrl = "http://issue-dfs.mainsite.example/";
            dpWsUrl = "http://issue-dpws.mainsite.example/";
            duWsUrl = "http://issue-duws.mainsite.example/";
            ivWsUrl = "http://issue-ivws.mainsite.example/";
            clientApiUrl = "http://issue-clientapi.mainsite.example/";
            emrReservationUrl = "https://issue-emr.mainsite.example/#/reservation";//预约挂号

            service3001Url = dfsUrl + "3001/";
            service3003Url = dfsUrl + "3003/";
            service3004Url = dfsUrl + "3004/2/";
            service3008Url = dfsUrl + "3008/";
            service3009Url = dfsUrl + "3009/";
            service3010Url = dfsUrl + "3010/";
            service3013Url = dfsUrl + "3013/0/";
            service3017Url = dfsUrl + "3017/";
            service3019Url = dfsUrl + "3019/";

            uploadUrl = "http://issue-dfs.mainsite.example:81/upload/";
            aboutUrl = "http://issue-help.mainsite.example/about.html";
            serviceFlowUrl = "http://issue-help.mainsite.example/serviceFlow_new.html";
            questionUrl = "http://issue-help.mainsite.example/question.html";
            serviceTermsUrl = "http://issue-help.mainsite.example/serviceTerms.html";
            honorUrl = "http://issue-help.mainsite.example/hornor.html";
            triageUrl = "http://issue-help.mainsite.example/triage.html";
            serviceIntroUrl = "http://issue-help.mainsite.example/service_introduction.html";
            cureProcessUrl = "http://issue-help.mainsite.example/cure_process.html";
            serviceTermsPadUrl = "http://issue-help.mainsite.example/serviceTerms_pad.html";
        } else if (entryHost.equals("10.254.33.109")) { //内网
            downloadUrl = "http://10.254.33.108/iws/";
            adWsUrl = "http://10.254.33.109/adws/";
            ndWsUrl = "http://10.254.33.109/dws/";
            dWsUrl = "http://10.254.33.109/ndws/";
            dfsUrl = "http://10.254.33.109/dfs/";
            dpWsUrl = "http://10.254.33.109/dpws/";
            duWsUrl = "http://10.254.33.109/duws/";
            uploadUrl = "http://10.254.33.109:81/upload";
            ivWsUrl = "http://10.254.33.109/ivws/";
            clientApiUrl = "http://10.254.33.109/clientapi/";
            emrReservationUrl = "https://10.254.33.109/#/reservation";//预约挂号

            service3001Url = dfsUrl + "3001/";
            service3003Url = dfsUrl + "3003/";
            service3004Url = dfsUrl + "3004/2/";
            service3008Url = dfsUrl + "3008/";
            service3009Url = dfsUrl + "3009/";
            service3010Url = dfsUrl + "3010/";
            service3013Url = dfsUrl + "3013/0/";
            service3017Url = dfsUrl + "3017/";
            service3019Url = dfsUrl + "3019/";

            uploadUrl = "http://10.254.33.109:81/upload";
            aboutUrl = "http://10.254.33.109/help/about.html";
            serviceFlowUrl = "http://10.254.33.109/help/serviceFlow_new.html";
            questionUrl = "http://10.254.33.109/help/question.html";
            serviceTermsUrl = "http://10.254.33.109/help/serviceTerms.html";
            honorUrl = "http://10.254.33.109/help/hornor.html";
            triageUrl = "http://10.254.33.109/help/triage.html";
            serviceIntroUrl = "http://10.254.33.109/help/service_introduction.html";
            cureProcessUrl = "http://10.254.33.109/help/cure_process.html";
            serviceTermsPadUrl = "http://10.254.33.109/serviceTerms_pad.html";
        } else if (entryHost.equals("test-entry.mainsite.example")) {//测试服务器
            // Both test-server branches move the gateway to 25000; every other branch keeps the
            // 15000 set at the top of initUrls.
            gkPort = 25000;
            downloadUrl = "http://test-dl.mainsite.example/";
            adWsUrl = "http://test-adws.mainsite.example/";
            ndWsUrl = "http://test-ndws.mainsite.example";
            dWsUrl = "http://test-dws.mainsite.example/";
            dfsUrl = "http://test-dfs.mainsite.example/";
            dpWsUrl = "http://test-dpws.mainsite.example/";
            duWsUrl = "http://test-duws.mainsite.example/";
            ivWsUrl = "http://test-ivws.mainsite.example/";
            clientApiUrl = "http://test-clientapi.mainsite.example/";
            emrReservationUrl = "https://test-emr.mainsite.example/#/reservation";//预约挂号

            service3001Url = dfsUrl + "3001/";
            service3003Url = dfsUrl + "3003/";
            service3004Url = dfsUrl + "3004/2/";
            service3008Url = dfsUrl + "3008/";
            service3009Url = dfsUrl + "3009/";
            service3010Url = dfsUrl + "3010/";
            service3013Url = dfsUrl + "3013/0/";
            service3017Url = dfsUrl + "3017/";
            service3019Url = dfsUrl + "3019/";

            uploadUrl = "http://test-dfs.mainsite.example:83/upload";
            aboutUrl = "http://test-help.mainsite.example/about.html";
            serviceFlowUrl = "http://test-help.mainsite.example/serviceFlow_new.html";
            questionUrl = "http://test-help.mainsite.example/question.html";
            serviceTermsUrl = "http://test-help.mainsite.example/serviceTerms.html";
            honorUrl = "http://test-help.mainsite.example/hornor.html";
            triageUrl = "http://test-help.mainsite.example/triage.html";
            serviceIntroUrl = "http://test-help.mainsite.example/service_introduction.html";
            cureProcessUrl = "http://test-help.mainsite.example/cure_process.html";
            serviceTermsPadUrl = "http://test-help.mainsite.example/serviceTerms_pad.html";
        } else if (entryHost.equals("test-entry.altsyte.example")) {//测试服务器
            gkPort = 25000;
            downloadUrl = "http://test-dl.altsite.example/";
            adWsUrl = "http://test-adws.altsite.example/";
            ndWsUrl = "http://test-ndws.altsite.example";
            dWsUrl = "http://test-dws.altsite.example/";
            dfsUrl = "http://test-dfs.altsite.example/";
            dpWsUrl = "http://test-dpws.altsite.example/";
            duWsUrl = "http://test-duws.altsite.example/";
            ivWsUrl = "http://test-ivws.altsite.example/";
            clientApiUrl = "http://test-clientapi.altsite.example/";

            // Derived from the dfsUrl assigned just above, as in the other branches.
            service3001Url = dfsUrl + "3001/";
            service3003Url = dfsUrl + "3003/";
            service3004Url = dfsUrl + "3004/2/";
            service3008Url = dfsUrl + "3008/";
            service3009Url = dfsUrl + "3009/";
            service3010Url = dfsUrl + "3010/";
            service3013Url = dfsUrl + "3013/0/";
            service3017Url = dfsUrl + "3017/";
            service3019Url = dfsUrl + "3019/";

            uploadUrl = "http://test-dfs.altsite.example:83/upload";
            aboutUrl = "http://test-help.altsite.example/about.html";
            serviceFlowUrl = "http://test-help.altsite.example/serviceFlow_new.html";
            questionUrl = "http://test-help.altsite.example/question.html";
            serviceTermsUrl = "http://test-help.altsite.example/serviceTerms.html";
            honorUrl = "http://test-help.altsite.example/hornor.html";
            triageUrl = "http://test-help.altsite.example/triage.html";
            serviceIntroUrl = "http://test-help.altsite.example/service_introduction.html";
            cureProcessUrl = "http://test-help.altsite.example/cure_process.html";
            serviceTermsPadUrl = "http://test-help.altsite.example/serviceTerms_pad.html";
        } else if (entryHost.equals("yg-entry.mainsite.example")) {
            downloadUrl = "http://yg-dl.mainsite.example/android/";
            ndWsUrl = "http://yg-ndws.mainsite.example";
            dWsUrl = "http://yg-dws.mainsite.example/";
            dfsUrl = "http://yg-dfs.mainsite.example/";
            dpWsUrl = "http://yg-dpws.mainsite.example/";
            duWsUrl = "http://yg-duws.mainsite.example/";
            ivWsUrl = "http://yg-ivws.mainsite.example/";
            clientApiUrl = "http://yg-clientapi.mainsite.example/";

            // Same derivation from the dfsUrl set just above, using the same path segments as the
            // other branches.
            service3001Url = dfsUrl + "3001/";
            service3003Url = dfsUrl + "3003/";

            service3004Url = dfsUrl + "3004/2/";
            service3008Url = dfsUrl + "3008/";
            service3009Url = dfsUrl + "3009/";

            service3010Url = dfsUrl + "3010/";
            service3013Url = dfsUrl + "3013/0/";

            service3017Url = dfsUrl + "3017/";

            service3019Url = dfsUrl + "3019/";

            uploadUrl = "http://yg-dfs.mainsite.example:81/upload";
            aboutUrl = "http://yg-help.mainsite.example/about.html";
            serviceFlowUrl = "http://yg-help.mainsite.example/serviceFlow_new.html";
            questionUrl = "http://yg-help.mainsite.example/question.html";
            serviceTermsUrl = "http://yg-help.mainsite.example/serviceTerms.html";
            honorUrl = "http://yg-help.mainsite.example/hornor.html";
            triageUrl = "http://yg-help.mainsite.example/triage.html";
            serviceIntroUrl = "http://yg-help.mainsite.example/service_introduction.html";
            cureProcessUrl = "http://yg-help.mainsite.example/cure_process.html";
            serviceTermsPadUrl = "http://yg-help.mainsite.example/serviceTerms_pad.html";
        }
    }
}
