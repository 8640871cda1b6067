package com.nortevio.tdapp.module.im;

import com.belromex.loginprovider.data.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortevio.domain.StandInServer;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The other side of the tests' chats: a user signed in at the user server, and service accounts posting to the IM cloud. */
final class ImServer {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private ImServer() {
    }

    /** A user of the user server (signed in by WeChat, which needs no SMS code), with a session token. */
    static User signIn(String unionId) throws IOException {
        JsonObject reply = call(new Request.Builder().url(StandInServer.url("https://gateway.example/user/api/1/user/android/wx/login"))
                .post(new FormBody.Builder().add("unionid", unionId).add("accessToken", "at-" + unionId)
                        .add("nickname", "微信" + unionId).build()));
        return new Gson().fromJson(reply.get("data"), User.class);
    }

    /** Posts {to, chatType, type, body, ext} to the IM cloud as a service account of the data (td_service, td_analyst). */
    static void post(String account, String json) throws IOException {
        String password = account.equals("td_service") ? "service-2024" : "analyst-2024";
        JsonObject login = call(new Request.Builder().url(StandInServer.url("https://easemob.example/login"))
                .post(new FormBody.Builder().add("username", account).add("password", password).build()));
        call(new Request.Builder().url(StandInServer.url("https://easemob.example/messages"))
                .header("Authorization", "Bearer " + login.get("token").getAsString())
                .post(RequestBody.create(MediaType.parse("application/json"), json)));
    }

    private static JsonObject call(Request.Builder request) throws IOException {
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }
}
