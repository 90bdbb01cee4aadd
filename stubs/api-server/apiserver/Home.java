/*
 * MISC area routes of the stub server: home notices (banners), the mini-doctor config, the app's
 * version info with the APK download.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class Home {

    /** The APK the version info points at (its bytes; the md5 is worked out from them). */
    public static final String APK_PATH = "/app/download/jkdoctormini.apk";
    static final String APK_BODY = "PK-stub-apk-of-the-mini-doctor-app";

    /** Banner positions: positionCode -> banners (title, url), as the operators set them. */
    static final List<JSONObject> positions = new ArrayList<>();
    /** The mini-doctor config items (confType, confStatus). */
    static final JSONArray config = new JSONArray();
    /** The newest version the server offers, and the flags for the app asking. */
    static final JSONObject version = new JSONObject(true);

    public static synchronized void reset() {
        positions.clear();
        config.clear();
        version.clear();
        setNotices("健康资讯：春季过敏防护", "用药提醒：处方药请遵医嘱", "平台公告：服务时间调整");
        addConfig("updateLayer", "0");
        addConfig("buyButton", "1");
        setVersion(false, false);
    }

    /** The homepageCenter notices: a title each, opening a page on the server. */
    public static synchronized void setNotices(String... titles) {
        positions.removeIf(p -> "homepageCenter".equals(p.getString("positionCode")));
        if (titles.length == 0) {
            return;
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < titles.length; i++) {
            JSONObject banner = new JSONObject(true);
            banner.put("title", titles[i]);
            // The page's path; the answer puts the asking request's host before it.
            banner.put("url", "/h5/notice/" + (i + 1) + ".html");
            list.add(banner);
        }
        JSONObject position = new JSONObject(true);
        position.put("positionCode", "homepageCenter");
        position.put("bannerList", list);
        positions.add(position);
    }

    public static synchronized void addConfig(String confType, String confStatus) {
        config.removeIf(o -> confType.equals(((JSONObject) o).getString("confType")));
        JSONObject item = new JSONObject(true);
        item.put("confType", confType);
        item.put("confStatus", confStatus);
        config.add(item);
    }

    /** force: the app must update; prompt: an update is offered. */
    public static synchronized void setVersion(boolean force, boolean prompt) {
        version.put("versionCode", 200);
        version.put("versionName", "2.0.0");
        version.put("md5file", md5(APK_BODY));
        version.put("description", "1. 新增处方续方\n2. 修复已知问题");
        version.put("fourceUpGradeFlag", force);
        version.put("promtUpGradeFlag", prompt);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The mini-doctor config (all its items: updateLayer, buyButton, ...); calling this again makes
     * this list the answer.
     */
    public static void registerConfig() {
        ApiServer.route("GET /base/init/miniDoctorConf", req -> {
            synchronized (Home.class) {
                return ApiServer.ok(config.clone());
            }
        });
    }

    public static void register() {
        reset();
        ApiServer.route("GET /base/banner/list", req -> {
            String code = req.param("positionCode");
            if (code == null || code.isEmpty()) {
                return ApiServer.fail(400, "positionCode is required");
            }
            JSONArray out = new JSONArray();
            synchronized (Home.class) {
                for (JSONObject p : positions) {
                    if (code.equals(p.getString("positionCode"))) {
                        JSONObject position = new JSONObject(true);
                        position.putAll(p);
                        JSONArray banners = new JSONArray();
                        for (Object b : p.getJSONArray("bannerList")) {
                            JSONObject banner = new JSONObject(true);
                            banner.putAll((JSONObject) b);
                            banner.put("url", "http://" + req.header("Host") + banner.getString("url"));
                            banners.add(banner);
                        }
                        position.put("bannerList", banners);
                        out.add(position);
                    }
                }
            }
            return ApiServer.ok(out);
        });
        registerConfig();
        ApiServer.route("GET /core/api/version/info", req -> {
            synchronized (Home.class) {
                JSONObject answer = version.clone();
                answer.put("url", "http://" + req.header("Host") + APK_PATH);
                return ApiServer.ok(answer);
            }
        });
        ApiServer.route("GET " + APK_PATH, req -> ApiServer.raw(200, APK_BODY));
        ApiServer.route("GET /h5/notice/*", req -> ApiServer.raw(200, "<html><body>公告 " + req.path + "</body></html>"));
    }
}
