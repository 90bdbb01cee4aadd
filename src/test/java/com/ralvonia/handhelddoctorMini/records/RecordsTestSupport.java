package com.ralvonia.handhelddoctorMini.records;

import com.ralvonia.handhelddoctorMini.TestScreens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Helpers of the records tests: a logged-in user, records kept on the stub server, waiting. */
final class RecordsTestSupport {
    /** The stub server's port: 8090 (another one may be given where 8090 is shared). */
    static final int PORT = Integer.getInteger("records.port", 8090);
    static final String SERVER = "http://127.0.0.1:" + PORT + "/";

    private RecordsTestSupport() {
    }

    /** Signs a new account in through the stub's OAuth server, as the login screen would; returns the token. */
    static String login(String phone) throws Exception {
        return TestScreens.signIn(SERVER, "rec" + phone, phone).getAccessToken();
    }

    /** The records the server keeps for the user of this token. */
    static List<JSONObject> stored(String token) {
        return apiserver.Records.recordsOfUser(apiserver.Accounts.accountOfToken(token).id);
    }

    /** A record created on the server for the user, as another device of theirs would. */
    static JSONObject createRecord(String token, String name, String sex, String birth, String idCard) throws Exception {
        JSONObject r = new JSONObject();
        r.put("name", name);
        r.put("sex", sex);
        r.put("birthDate", java.sql.Date.valueOf(birth).getTime());
        r.put("relation", "self");
        r.put("idCard", idCard);
        JSONObject answer = call(token, "archives/createRecord", r);
        return answer.getJSONObject("data");
    }

    static JSONObject call(String token, String path, JSONObject body) throws Exception {
        Request.Builder request = new Request.Builder().url(SERVER + path).header("X_JK_UID", token);
        if (body != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString()));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }
}
