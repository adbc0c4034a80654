// Part of the backend replacement (see BackendServer): login (with whether the user is staff of a
// bidding unit, "is_bid_management") and the app's version check.
package com.example.backend;

import com.google.gson.JsonObject;

class AccountServices {
    static final String LOGIN = "Enterprise.User.Login";

    static void register(BackendServer server) {
        server.add(LOGIN, request -> {
            JsonObject user = server.userByPhone(request.param("phone"));
            if (user == null || !user.get("password").getAsString().equals(request.param("password"))) {
                throw new BackendServer.Failure(400, "手机号或密码错误");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("token", server.tokenFor(request.param("phone")));
            for (String key : new String[]{"username", "phone", "avatar", "is_bid_management"}) {
                answer.add(key, user.get(key));
            }
            return answer;
        });
        server.add("Tj.App.CheckVersion", request -> server.data().get("app_version"));
    }
}
