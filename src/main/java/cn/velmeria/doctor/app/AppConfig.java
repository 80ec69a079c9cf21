/*
 * Holds process-wide endpoint settings as mutable statics. The service field holds one of the
 * seven server-address constants. setUrl compares it against them in a first-match chain and fills
 * the URL fields for that environment; for the two test addresses it also sets the port. Until
 * setUrl runs, the URL fields are null, so callers must assign service and then call setUrl before
 * reading any URL. If service matches no branch, nothing is assigned and every field keeps its
 * earlier value. A later setUrl call overwrites the fields in place for all readers.
 */
package cn.velmeria.doctor.app;

public class AppConfig {
	/**
	 * This field is static but not final, so any code can change the value that later readers see.
	 */
	public static String PAYECO_ENVIRONMENT = 	"01";//支付环境	
	
	/**
	 * These flags are compile-time false constants, so any code that checks them sees the same
	 * value for the life of the build.
	 */
	public static final boolean IS_DEBUG_MODE = false;
	public static final boolean IS_DEV_MODE = false;
	
	/**
	 * setUrl compares against these values with equals, so service must hold one of these exact
	 * strings for any URL to be filled in. Each of the seven has its own branch.
	 */
	public final static String SVR_ADDR_ISSUE = "issue-entry.medsvc-a.example";
	public final static String SVR_ADDR_TEST = "test-entry.medsvc-a.example";
	public final static String SVR_ADDR_NEW_TEST = "test-entry.medsvc-c.example";
	public final static String SVR_ADDR_BEIJING = "entry.medsvc-a.example";
	public final static String SVR_ADDR_NEW_BEIJING = "entry.medsvc-b.example";
	public final static String SVR_ADDR_SANDBOX = "10.254.33.109";
	public final static String SVR_ADDR_YG= "yg-entry.medsvc-a.example";
	
	/**
	 * This selects which branch setUrl takes. Changing it has no effect on the URL fields until
	 * setUrl is called again.
	 */
	public static String service = SVR_ADDR_BEIJING;

	/**
	 * These two URLs are fixed constants, and no branch of setUrl changes them.
	 */
	public static final String CONSULT_ONLINE_BASE_URL = "http://dft.zoosnet.net/LR/Chatpre.aspx?id=YOUR_CHAT_ID&lng=cn&e=";
	
	public static final String THIRD_SERVICE_URL = "http://my.portal-e.example/myWebService/thirdService.ashx";
	
	// 客户端数据传输版本，透传给其他客户端,标识该客户端的能力
	public static final int CLIENT_VERSION = 5012;

	/**
	 * All of these stay null until setUrl matches a branch. A caller that reads them before that
	 * gets null.
	 */
	public static String ADWS_URL = null;
	public static String DWS_URL = null;
	public static String NDWS_URL = null;
	public static String DFS_URL = null;
	public static String DPWS_URL = null;
	public static String DUWS_URL = null;
	public static String VERSION_UPDATE_XML_URL = null;
	public static String IVWS_URL = null;
	public static String CLIENTAPI_URL = null;
	/**
	 * The default is 15000. Only the SVR_ADDR_TEST and SVR_ADDR_NEW_TEST branches assign it
	 * (25000); no branch sets it back to 15000, so after a test branch has run, a later non-test
	 * branch leaves it at 25000.
	 */
	public static int SVR_PORT = 15000;

	/**
	 * These page and download URLs are null until setUrl fills them. The download ones are built
	 * from DFS_URL, so they share its host.
	 */
	public static String AGREE_URL = null;
	public static String CONSULT_PROCESS_URL = null;
	public static String SERVER_INTRODUCE_URL = null;
	public static String TRIAGE_INSTRUCTION_URL = null;
	public static String CREDENTIALS_HORNOR_NRU = null;  //资质荣誉
	public static String SERVER_AGREEMENT_URL = null; // 服务协议
	public static String COMMON_PROBLEM_URL = null; // 常见问题
	public static String DOCTOR_SERVICE_PROGRESS_URL = null; // 医生服务流程
	public static String ABOUT_DOCTOR_URL = null; // 关于页面
	public static String HOSPITAL_INTRODUCTION_URL = null; //医院介绍网址
	public static String NGINX_UPLOAD_URL = null; //NGINX外网上传地址
	public static String AVATAR_DOWNLOAD_URL = null; // 头像下载地址
	public static String DOCTOR_SIGN_PIC_URL = null; // 医生签名图片下载地址
	public static String MATERIAL_DOWNLOAD_URL = null;
	public static String BANNER_DOWNLOAD_URL = null; // banner图片下载地址
	public static String DOCTOR_MESSAGE_PIC_URL = null; // 医生站内信图片下载地址
	public static String DEPARTMENT_DOWNLOAD_URL = null; // 科室存储地址
	public static String ASSISTANT_DOWNLOAD_URL = null;
	public static String HOSPITAL_PICTURE_URL = null;
	public static String PATIENT_STORY_URL = null;

	// 根据当前服务器地址设置各服务URL
	public static void setUrl() {

		// Calling equals on service throws NullPointerException if service is null. The branch
		// order does not matter, because the seven constants are distinct strings.
		if (service.equals(SVR_ADDR_BEIJING)) {
			VERSION_UPDATE_XML_URL = "http://" + "dl.medsvc-a.example" + "/android/";
			ADWS_URL = "http://" + "adws.medsvc-a.example" + "/";
			// In this branch DWS_URL has no trailing slash, while the other base URLs end in one.
			// A caller appending a path to it must supply the separator.
			DWS_URL = "http://" + "ndws.medsvc-a.example";
			NDWS_URL = "http://" + "dws.medsvc-a.example" + "/";
			DFS_URL = "http://" + "dfs.medsvc-a.example" + "/";
			DPWS_URL = "http://" + "dpws.medsvc-a.example" + "/";
			DUWS_URL = "http://" + "duws.medsvc-a.example" + "/";
			IVWS_URL = "http://" + "ivws.medsvc-a.example" + "/";
			CLIENTAPI_URL = "http://clientapi.medsvc-a.example/";
			// These derived URLs read DFS_URL, so they must come after DFS_URL is assigned above.
			// Moving them earlier would build them from the previous DFS_URL, or from null, which
			// concatenation turns into the text "null". Because DFS_URL ends in a slash, each
			// result is DFS_URL, then its path segment, then a slash.
			AVATAR_DOWNLOAD_URL = DFS_URL + "3001/";
			BANNER_DOWNLOAD_URL = DFS_URL + "3003/";
			MATERIAL_DOWNLOAD_URL = DFS_URL + "3004/2/";
			DEPARTMENT_DOWNLOAD_URL = DFS_URL + "3008/";
			ASSISTANT_DOWNLOAD_URL = DFS_URL + "3009/";
			DOCTOR_MESSAGE_PIC_URL = DFS_URL + "3010/";
			PATIENT_STORY_URL = DFS_URL +"3013/0/";
			DOCTOR_SIGN_PIC_URL = DFS_URL +"3017/";
			HOSPITAL_PICTURE_URL = DFS_URL + "3019/";
			// Uploads go to port 81 on the file host, not through DFS_URL. This address has no
			// trailing slash.
			NGINX_UPLOAD_URL = "http://dfs.medsvc-a.example:81/upload";
			HOSPITAL_INTRODUCTION_URL = "http://www.medsvc-d.example/Home/Index/aboutus";
			ABOUT_DOCTOR_URL = "http://help.medsvc-a.example/about39.html";
			DOCTOR_SERVICE_PROGRESS_URL = "http://help.medsvc-a.example/serviceFlow_new.html";
			COMMON_PROBLEM_URL = "http://help.medsvc-a.example/question.html";
			SERVER_AGREEMENT_URL = "http://help.medsvc-a.example/serviceTerms.html";
			CREDENTIALS_HORNOR_NRU = "http://help.medsvc-a.example/hornor.html";
			TRIAGE_INSTRUCTION_URL = "http://help.medsvc-a.example/triage.html";
			SERVER_INTRODUCE_URL = "http://help.medsvc-a.example/service_introduction.html";
			CONSULT_PROCESS_URL = "http://help.medsvc-a.example/cure_process.html";
			// This is the only branch that gives this page an https URL; the other branches use
			// http.
			AGREE_URL = "https://help.medsvc-a.example/serviceTerms_pad.html";
			
		}else if (service.equals(SVR_ADDR_SANDBOX)) {
			VERSION_UPDATE_XML_URL = "http://" + "10.254.33.108" + "/iws/";
			ADWS_URL = "http://" + SVR_ADDR_SANDBOX + "/adws/";
			DWS_URL = "http://" + SVR_ADDR_SANDBOX + "/dws/";
			NDWS_URL = "http://" + SVR_ADDR_SANDBOX + "/ndws/";
			DFS_URL = "http://" + SVR_ADDR_SANDBOX + "/dfs/";
			DPWS_URL = "http://" + SVR_ADDR_SANDBOX + "/dpws/";
			DUWS_URL = "http://" + SVR_ADDR_SANDBOX + "/duws/";
			// NGINX_UPLOAD_URL is assigned the same value again further down in this branch, so
			// the later assignment decides the final value.
			NGINX_UPLOAD_URL = "http://" + SVR_ADDR_SANDBOX +":81" + "/upload";
			IVWS_URL = "http://" + SVR_ADDR_SANDBOX + "/ivws/";
			AVATAR_DOWNLOAD_URL = DFS_URL + "3001/";
			BANNER_DOWNLOAD_URL = DFS_URL + "3003/";
			MATERIAL_DOWNLOAD_URL = DFS_URL + "3004/2/";
			DEPARTMENT_DOWNLOAD_URL = DFS_URL + "3008/";
			ASSISTANT_DOWNLOAD_URL = DFS_URL + "3009/";
			DOCTOR_MESSAGE_PIC_URL = DFS_URL + "3010/";
			PATIENT_STORY_URL = DFS_URL +"3013/0/";
			DOCTOR_SIGN_PIC_URL = DFS_URL + "3017/";
			HOSPITAL_PICTURE_URL = DFS_URL + "3019/";
			NGINX_UPLOAD_URL = "http://" + SVR_ADDR_SANDBOX +":81" + "/upload";
			// The hospital introduction page comes from a host outside the sandbox address, unlike
			// the other help pages in this branch.
			HOSPITAL_INTRODUCTION_URL = "http://test.medsvc-f.example/tdws/Home/Index/aboutus";
			ABOUT_DOCTOR_URL = "http://" + SVR_ADDR_SANDBOX + "/help/about39.html";
			DOCTOR_SERVICE_PROGRESS_URL = "http://" + SVR_ADDR_SANDBOX + "/help/serviceFlow_new.html";
			COMMON_PROBLEM_URL = "http://" + SVR_ADDR_SANDBOX + "/help/question.html";
			SERVER_AGREEMENT_URL = "http://" + SVR_ADDR_SANDBOX + "/help/serviceTerms.html";
			CREDENTIALS_HORNOR_NRU = "http://" + SVR_ADDR_SANDBOX + "/help/hornor.html";
			TRIAGE_INSTRUCTION_URL = "http://" + SVR_ADDR_SANDBOX + "/help/triage.html";
			SERVER_INTRODUCE_URL = "http://" + SVR_ADDR_SANDBOX + "/help/service_introduction.html";
			CONSULT_PROCESS_URL = "http://" + SVR_ADDR_SANDBOX + "/help/cure_process.html";
			AGREE_URL = "http://" + SVR_ADDR_SANDBOX + "/serviceTerms_pad.html";
		}else if (service.equals(SVR_ADDR_YG)) {
			VERSION_UPDATE_XML_URL = "http://yg-dl.medsvc-a.example/android/";
			ADWS_URL = "http://yg-adws.medsvc-a.example/";
			DWS_URL = "http://yg-ndws.medsvc-a.example";
			NDWS_URL = "http://yg-dws.medsvc-a.example/";
			DFS_URL = "http://yg-dfs.medsvc-a.example/";
			DPWS_URL = "http://yg-dpws.medsvc-a.example/";
			DUWS_URL = "http://yg-duws.medsvc-a.example/";
			IVWS_URL = "http://yg-ivws.medsvc-a.example/";
			CLIENTAPI_URL = "http://yg-clientapi.medsvc-a.example/";
			AVATAR_DOWNLOAD_URL = DFS_URL + "3001/";
			BANNER_DOWNLOAD_URL = DFS_URL + "3003/";
			MATERIAL_DOWNLOAD_URL = DFS_URL + "3004/2/";
			DEPARTMENT_DOWNLOAD_URL = DFS_URL + "3008/";
			ASSISTANT_DOWNLOAD_URL = DFS_URL + "3009/";
			DOCTOR_MESSAGE_PIC_URL = DFS_URL + "3010/";
			PATIENT_STORY_URL = DFS_URL +"3013/0/";
			DOCTOR_SIGN_PIC_URL = DFS_URL +"3017/";
			HOSPITAL_PICTURE_URL = DFS_URL + "3019/";
			NGINX_UPLOAD_URL = "http://yg-dfs.medsvc-a.example:81/upload";
			HOSPITAL_INTRODUCTION_URL = "http://yg-www.medsvc-d.example/Home/Index/aboutus";
			ABOUT_DOCTOR_URL = "http://yg-help.medsvc-a.example/about39.html";
			DOCTOR_SERVICE_PROGRESS_URL = "http://yg-help.medsvc-a.example/serviceFlow_new.html";
			COMMON_PROBLEM_URL = "http://yg-help.medsvc-a.example/question.html";
			SERVER_AGREEMENT_URL = "http://yg-help.medsvc-a.example/serviceTerms.html";
			CREDENTIALS_HORNOR_NRU = "http://yg-help.medsvc-a.example/hornor.html";
			TRIAGE_INSTRUCTION_URL = "http://yg-help.medsvc-a.example/triage.html";
			SERVER_INTRODUCE_URL = "http://yg-help.medsvc-a.example/service_introduction.html";
			CONSULT_PROCESS_URL = "http://yg-help.medsvc-a.example/cure_process.html";
			AGREE_URL = "http://yg-help.medsvc-a.example/serviceTerms_pad.html";
		}else if (service.equals(SVR_ADDR_NEW_BEIJING)) {
			VERSION_UPDATE_XML_URL = "http://" + "dl.medsvc-b.example" + "/android/";
			ADWS_URL = "http://" + "adws.medsvc-b.example" + "/";
			DWS_URL = "http://" + "ndws.medsvc-b.example";
			NDWS_URL = "http://" + "dws.medsvc-b.example" + "/";
			DFS_URL = "http://" + "dfs.medsvc-b.example" + "/";
			DPWS_URL = "http://" + "dpws.medsvc-b.example" + "/";
			DUWS_URL = "http://" + "duws.medsvc-b.example" + "/";
			IVWS_URL = "http://" + "ivws.medsvc-b.example" + "/";
			CLIENTAPI_URL = "http://clientapi.medsvc-b.example/";
			AVATAR_DOWNLOAD_URL = DFS_URL + "3001/";
			BANNER_DOWNLOAD_URL = DFS_URL + "3003/";
			MATERIAL_DOWNLOAD_URL = DFS_URL + "3004/2/";
			DEPARTMENT_DOWNLOAD_URL = DFS_URL + "3008/";
			ASSISTANT_DOWNLOAD_URL = DFS_URL + "3009/";
			DOCTOR_MESSAGE_PIC_URL = DFS_URL + "3010/";
			PATIENT_STORY_URL = DFS_URL +"3013/0/";
			DOCTOR_SIGN_PIC_URL = DFS_URL + "3017/";
			HOSPITAL_PICTURE_URL = DFS_URL + "3019/";
			NGINX_UPLOAD_URL = "http://dfs.medsvc-b.example:81/upload";
			HOSPITAL_INTRODUCTION_URL = "http://www.medsvc-d.example/Home/Index/aboutus";
			ABOUT_DOCTOR_URL = "http://help.medsvc-b.example/about39.html";
			DOCTOR_SERVICE_PROGRESS_URL = "http://help.medsvc-b.example/serviceFlow_new.html";
			COMMON_PROBLEM_URL = "http://help.medsvc-b.example/question.html";
			SERVER_AGREEMENT_URL = "http://help.medsvc-b.example/serviceTerms.html";
			CREDENTIALS_HORNOR_NRU = "http://help.medsvc-b.example/hornor.html";
			TRIAGE_INSTRUCTION_URL = "http://help.medsvc-b.example/triage.html";
			SERVER_INTRODUCE_URL = "http://help.medsvc-b.example/service_introduction.html";
			CONSULT_PROCESS_URL = "http://help.medsvc-b.example/cure_process.html";
			AGREE_URL = "http://help.medsvc-b.example/serviceTerms_pad.html";
		}else if (service.equals(SVR_ADDR_ISSUE)) {
			VERSION_UPDATE_XML_URL = "http://" + "issue-dl.medsvc-a.example" + "/";
			ADWS_URL = "http://" + "issue-adws.medsvc-a.example" + "/";
			DWS_URL = "http://" + "issue-ndws.medsvc-a.example" + "/";
			NDWS_URL = "http://" + "issue-dws.medsvc-a.example" + "/";
			DFS_URL = "http://" + "issue-dfs.medsvc-a.example" + "/";
			DPWS_URL = "http://" + "issue-dpws.medsvc-a.example" + "/";
			DUWS_URL = "http://" + "issue-duws.medsvc-a.example" + "/";
			IVWS_URL = "http://" + "issue-ivws.medsvc-a.example" + "/";
			CLIENTAPI_URL = "http://issue-clientapi.medsvc-a.example/";
			AVATAR_DOWNLOAD_URL = DFS_URL + "3001/";
			BANNER_DOWNLOAD_URL = DFS_URL + "3003/";
			MATERIAL_DOWNLOAD_URL = DFS_URL + "3004/2/";
			DEPARTMENT_DOWNLOAD_URL = DFS_URL + "3008/";
			ASSISTANT_DOWNLOAD_URL = DFS_URL + "3009/";
			DOCTOR_MESSAGE_PIC_URL = DFS_URL + "3010/";
			PATIENT_STORY_URL = DFS_URL +"3013/0/";
			DOCTOR_SIGN_PIC_URL = DFS_URL +"3017/";
			HOSPITAL_PICTURE_URL = DFS_URL + "3019/";
			// This upload URL ends in a slash, unlike the upload URLs in the other branches.
			NGINX_UPLOAD_URL = "http://issue-dfs.medsvc-a.example:81/upload/";
			HOSPITAL_INTRODUCTION_URL = "http://issue.medsvc-a.example/Home/Index/aboutus";
			ABOUT_DOCTOR_URL = "http://issue-help.medsvc-a.example/about39.html";
			DOCTOR_SERVICE_PROGRESS_URL = "http://issue-help.medsvc-a.example/serviceFlow_new.html";
			COMMON_PROBLEM_URL = "http://issue-help.medsvc-a.example/question.html";
			SERVER_AGREEMENT_URL = "http://issue-help.medsvc-a.example/serviceTerms.html";
			CREDENTIALS_HORNOR_NRU = "http://issue-help.medsvc-a.example/hornor.html";
			TRIAGE_INSTRUCTION_URL = "http://issue-help.medsvc-a.example/triage.html";
			SERVER_INTRODUCE_URL = "http://issue-help.medsvc-a.example/service_introduction.html";
			CONSULT_PROCESS_URL = "http://issue-help.medsvc-a.example/cure_process.html";
			AGREE_URL = "http://issue-help.medsvc-a.example/serviceTerms_pad.html";
		} else if (service.equals(SVR_ADDR_TEST)) {
			SVR_PORT = 25000;

			VERSION_UPDATE_XML_URL = "http://" + "test-dl.medsvc-a.example" + "/";
			ADWS_URL = "http://" + "test-adws.medsvc-a.example" + "/";
			DWS_URL = "http://" + "test-ndws.medsvc-a.example";
			NDWS_URL = "http://" + "test-dws.medsvc-a.example" + "/";
			DFS_URL = "http://" + "test-dfs.medsvc-a.example" + "/";
			DPWS_URL = "http://" + "test-dpws.medsvc-a.example" + "/";
			DUWS_URL = "http://" + "test-duws.medsvc-a.example" + "/";
			IVWS_URL = "http://" + "test-ivws.medsvc-a.example" + "/";
			CLIENTAPI_URL = "http://test-clientapi.medsvc-a.example/";
			AVATAR_DOWNLOAD_URL = DFS_URL + "3001/";
			BANNER_DOWNLOAD_URL = DFS_URL + "3003/";
			MATERIAL_DOWNLOAD_URL = DFS_URL + "3004/2/";
			DEPARTMENT_DOWNLOAD_URL = DFS_URL + "3008/";
			ASSISTANT_DOWNLOAD_URL = DFS_URL + "3009/";
			DOCTOR_MESSAGE_PIC_URL = DFS_URL + "3010/";
			PATIENT_STORY_URL = DFS_URL +"3013/0/";
			DOCTOR_SIGN_PIC_URL = DFS_URL +"3017/";
			HOSPITAL_PICTURE_URL = DFS_URL + "3019/";
			// Test uploads use port 83, where the other non-sandbox branches use port 81.
			NGINX_UPLOAD_URL = "http://test-dfs.medsvc-a.example:83/upload";
			
			// This hospital introduction page uses https, while the other help pages in this
			// branch use http.
			HOSPITAL_INTRODUCTION_URL = "https://test-tdws.medsvc-a.example/Home/Index/aboutus";
			ABOUT_DOCTOR_URL = "http://test-help.medsvc-a.example/about39.html";
			DOCTOR_SERVICE_PROGRESS_URL = "http://test-help.medsvc-a.example/serviceFlow_new.html";
			COMMON_PROBLEM_URL = "http://test-help.medsvc-a.example/question.html";
			SERVER_AGREEMENT_URL = "http://test-help.medsvc-a.example/serviceTerms.html";
			CREDENTIALS_HORNOR_NRU = "http://test-help.medsvc-a.example/hornor.html";
			TRIAGE_INSTRUCTION_URL = "http://test-help.medsvc-a.example/triage.html";
			SERVER_INTRODUCE_URL = "http://test-help.medsvc-a.example/service_introduction.html";
			CONSULT_PROCESS_URL = "http://test-help.medsvc-a.example/cure_process.html";
			
			AGREE_URL = "http://test-help.medsvc-a.example/serviceTerms_pad.html";
			
		}else if (service.equals(SVR_ADDR_NEW_TEST)) {
			SVR_PORT = 25000;
			VERSION_UPDATE_XML_URL = "http://" + "test-dl.medsvc-b.example" + "/";
			ADWS_URL = "http://" + "test-adws.medsvc-b.example" + "/";
			// As in most branches, DWS_URL is left without a trailing slash.
			DWS_URL = "http://" + "test-ndws.medsvc-b.example";
			NDWS_URL = "http://" + "test-dws.medsvc-b.example" + "/";
			DFS_URL = "http://" + "test-dfs.medsvc-b.example" + "/";
			DPWS_URL = "http://" + "test-dpws.medsvc-b.example" + "/";
			DUWS_URL = "http://" + "test-duws.medsvc-b.example" + "/";
			IVWS_URL = "http://" + "test-ivws.medsvc-b.example" + "/";
			CLIENTAPI_URL = "http://test-clientapi.medsvc-b.example/";
			AVATAR_DOWNLOAD_URL = DFS_URL + "3001/";
			BANNER_DOWNLOAD_URL = DFS_URL + "3003/";
			MATERIAL_DOWNLOAD_URL = DFS_URL + "3004/2/";
			DEPARTMENT_DOWNLOAD_URL = DFS_URL + "3008/";
			ASSISTANT_DOWNLOAD_URL = DFS_URL + "3009/";
			DOCTOR_MESSAGE_PIC_URL = DFS_URL + "3010/";
			// The download URLs derive from DFS_URL as above, so they depend on the line that sets
			// DFS_URL in this branch.
			PATIENT_STORY_URL = DFS_URL +"3013/0/";
			DOCTOR_SIGN_PIC_URL = DFS_URL +"3017/";
			HOSPITAL_PICTURE_URL = DFS_URL + "3019/";
			NGINX_UPLOAD_URL = "http://test-dfs.medsvc-b.example:83/upload";
			HOSPITAL_INTRODUCTION_URL = "https://test-tdws.medsvc-b.example/Home/Index/aboutus";
			ABOUT_DOCTOR_URL = "http://test-help.medsvc-b.example/about39.html";
			DOCTOR_SERVICE_PROGRESS_URL = "http://test-help.medsvc-b.example/serviceFlow_new.html";
			COMMON_PROBLEM_URL = "http://test-help.medsvc-b.example/question.html";
			SERVER_AGREEMENT_URL = "http://test-help.medsvc-b.example/serviceTerms.html";
			CREDENTIALS_HORNOR_NRU = "http://test-help.medsvc-b.example/hornor.html";
			TRIAGE_INSTRUCTION_URL = "http://test-help.medsvc-b.example/triage.html";
			SERVER_INTRODUCE_URL = "http://test-help.medsvc-b.example/service_introduction.html";
			CONSULT_PROCESS_URL = "http://test-help.medsvc-b.example/cure_process.html";
			AGREE_URL = "http://test-help.medsvc-b.example/serviceTerms_pad.html";
		}
		
	}
}
