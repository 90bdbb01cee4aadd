/*
 * Holds the base URLs of the backends and web hosts the app uses, plus relative paths of fixed H5
 * pages. The static block picks the URLs once, when the class is first loaded. The chosen set
 * comes from the first matching branch: the three build-type checks, then a host from the
 * api.server system property, then the production defaults.
 */
package unnamed;

/**
 * 项目所用 URl 配置
 */
public class UrlConfig {

    /**
     * The fields are public and non-final, so other code can overwrite a value after the static
     * block sets it. Every branch below assigns all fourteen fields, so no value is left over from
     * another branch.
     */
    public static String acgiUrl = "";
    //手持端H5 主域名
    public static String h5Url = "";
    public static String apiUrl = "";
    public static String passportUrl = "";
    public static String apiHostUrl = "";
    public static String archivesUrl = "";
    public static String baseApiUrl = "";
    public static String allH5Url = "";
    public static String bjAcgiUrl = "";
    public static String csAcgiUrl = "";
    public static String hybridUrl = "";
    public static String mallUrl = "";
    public static String activityH5Url = "";
    public static String bjCgiUrl = "";

    static {
        // Both sides of each equals() are string literals, so a branch runs only when its left
        // literal is "release"; as written, the first three never run. The system property
        // api.server (for example http://127.0.0.1:8090/) points the app at the local stub server.
        if ("debug".equals("release")) {
            acgiUrl = "http://app-gateway.dev.medapp.example/";
            h5Url = "https://bj-h5-dev.medapp.example/";
            apiUrl = "http://bj-api.d.medapp.example/";
            passportUrl = "http://passport-oauth2.tst.medapp.example/";
            apiHostUrl = "https://bjtest.medapp.example/";
            archivesUrl = "http://archives-api.d.medapp.example/";
            baseApiUrl = "http://bj-api.d.medapp.example/base/";
            allH5Url = "https://bj-allh5-dev.medapp.example/omyth/#/";
            bjAcgiUrl = "https://bj-acgi.d.medapp.example/";
            csAcgiUrl = "https://cs-acgi-bj.medapp.example/";
            hybridUrl = "http://app-hybrid.tst.medapp.example/";
            mallUrl = "http://mall-medapp-doctor.tst.medapp.example/kf/doctor-mall";
            activityH5Url = "http://activity-h5-dev.medapp.example/";
            bjCgiUrl = "https://bj-cgi-dev.medapp.example/";
        } else if ("typeTest".equals("release")) {
            acgiUrl = "http://acgi.tst.medapp.example/";
            h5Url = "https://bjtesth5.medapp.example/";
            apiUrl = "https://bjtest.medapp.example/";
            passportUrl = "http://passport-oauth2.tst.medapp.example/";
            apiHostUrl = "https://bjtest.medapp.example/";
            archivesUrl = "http://archives-test.medapp.example/";
            baseApiUrl = "https://bjtest.medapp.example/base/";
            allH5Url = "https://bjtest-allh5.medapp.example/omyth/#/";
            bjAcgiUrl = "https://bj-acgi-test.medapp.example/";
            csAcgiUrl = "https://cs-acgi-bj.medapp.example/";
            hybridUrl = "http://app-hybrid.tst.medapp.example/";
            mallUrl = "http://mall-medapp-doctor.tst.medapp.example/kf/doctor-mall";
            activityH5Url = "https://bjh5test.medapp.example/";
            bjCgiUrl = "https://bj-acgi-test.medapp.example/";
        } else if ("preRelease".equals("release")) {
            acgiUrl = "http://acgi.tst.medapp.example/";
            h5Url = "https://bj-h5-pre.medapp.example";
            apiUrl = "https://bj-pre.medapp.example/";
            passportUrl = "http://passport-oauth2.tst.medapp.example/";
            apiHostUrl = "https://bj-pre.medapp.example/";
            archivesUrl = "http://archives-test.medapp.example/";
            baseApiUrl = "https://bj-pre.medapp.example/base/";
            allH5Url = "https://bjtest-allh5.medapp.example/omyth/#/";
            bjAcgiUrl = "https://bj-acgi-pre.medapp.example/";
            csAcgiUrl = "https://cs-acgi-bj.medapp.example/";
            hybridUrl = "http://app-hybrid.tst.medapp.example/";
            mallUrl = "http://mall-medapp-doctor.tst.medapp.example/kf/doctor-mall";
            activityH5Url = "https://activity-h5-pre.medapp.example/";
            bjCgiUrl = "https://bj-acgi-pre.medapp.example/";
        } else if (System.getProperty("api.server") != null) {
            // Local stub server (stubs/api-server): every host is this one server, paths as above.
            String server = System.getProperty("api.server");
            // The chained assignment gives ten fields the same server value. That value needs a
            // trailing slash, because the four fields below append their paths straight onto it,
            // and Retrofit rejects a base URL that does not end in a slash.
            acgiUrl = h5Url = apiUrl = apiHostUrl = archivesUrl = bjAcgiUrl = csAcgiUrl = server;
            hybridUrl = activityH5Url = bjCgiUrl = server;
            passportUrl = server + "passport-oauth2/";
            baseApiUrl = server + "base/";
            allH5Url = server + "omyth/#/";
            // In every branch mallUrl has no trailing slash, so it cannot be used unchanged as a
            // Retrofit base URL.
            mallUrl = server + "kf/doctor-mall";
        } else {
            // Production hosts are used whenever no earlier branch matches, which includes every
            // run without the api.server property.
            acgiUrl = "https://acgi.medapp.example/";
            h5Url = "https://bj-h5.medapp.example/";
            apiUrl = "https://bj-api.medapp.example/";
            passportUrl = "https://auth.medapp.example/passport-oauth2/";
            apiHostUrl = "https://bj-api.medapp.example/";
            archivesUrl = "https://archives-api.medapp.example/";
            baseApiUrl = "https://bj-api.medapp.example/base/";
            allH5Url = "https://bj-allh5.medapp.example/omyth/#/";
            bjAcgiUrl = "https://bj-acgi.medapp.example/";
            csAcgiUrl = "https://acgi.medapp.example/";
            hybridUrl = "https://app-hybrid.medapp.example/";
            mallUrl = "https://v.medapp.example/kf/doctor-mall";
            activityH5Url = "https://activity-h5.medapp.example/";
            bjCgiUrl = "https://bj-cgi.medapp.example/";
        }
    }

    /**
     * 隐私政策
     */
    public static final String PRIVACY_POLICY_URL = "jkDoctorMini/doctorPrivacyPolicy.html";
    /**
     * 关于我们
     */
    public static final String ABOUT_US_URL = "jkDoctor/aboutUs.html";
    /**
     * 平台服务协议
     */
    public static final String PLATFORM_SERVICE_PROTOCOL_URL = "jkDoctorMini/PlatformServiceProtocol.html";

    /**
     * These page paths are relative and have no leading slash. Appended to a base that ends in a
     * slash, they give exactly one separator between host and path.
     */
    public static final String CONSULT_ONLINE_URL = "jkDoctorMini/consultOnline.html";

}
