// Part of the backend replacement (see BackendServer): requests to adjust an enterprise's
// information. "App.EnterpriseAdjust.Apply" takes the request JSON the app builds (personalInfo,
// serviceInfo, enterpriseInfo, behalfInfo) for the user's enterprise "eid" (the user's partner_eid),
// checks that every image it names is an uploaded object, stores it under "enterprise_adjustments"
// and answers the new request's id.
package com.example.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class EnterpriseServices {

    static void register(BackendServer server) {
        server.add("App.EnterpriseAdjust.Apply", request -> {
            String eid = request.param("eid");
            if (MineServices.record(server, "partners", eid) == null || !request.user.has("partner_eid")
                    || !request.user.get("partner_eid").getAsString().equals(eid)) {
                throw new BackendServer.Failure(400, "没有这个单位");
            }
            JsonObject content;
            List<String> images = new ArrayList<>();
            try {
                content = JsonParser.parseString(request.param("json")).getAsJsonObject();
                JsonObject info = content.getAsJsonObject("enterpriseInfo");
                for (String key : new String[]{"leader_card_img", "license_img", "authorization_letter", "labour", "construction"}) {
                    images.add(info.get(key).getAsString());
                }
                for (JsonElement behalf : content.getAsJsonArray("behalfInfo")) {
                    for (JsonElement file : behalf.getAsJsonObject().getAsJsonArray("files")) {
                        images.add(file.getAsJsonObject().get("url").getAsString());
                    }
                }
            } catch (RuntimeException e) {
                throw new BackendServer.Failure(400, "申请内容不完整");
            }
            for (String image : images) {
                if (!image.isEmpty() && !UploadServices.stored(server, image)) {
                    throw new BackendServer.Failure(400, "文件不存在：" + image);
                }
            }
            JsonArray records = server.data().getAsJsonArray("enterprise_adjustments");
            String id = String.valueOf(BackendServer.nextId(records));
            JsonObject record = new JsonObject();
            record.addProperty("id", id);
            record.addProperty("eid", eid);
            record.add("uid", request.user.get("id"));
            record.add("content", content);
            record.addProperty("status", "待审核");
            record.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            records.add(record);
            return new JsonPrimitive(id);
        });
    }
}
