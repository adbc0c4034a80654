// Part of the backend replacement (see BackendServer): the user's own screens. The avatar (an
// uploaded object key), the name, the bid partner of the user ("partner_eid" -> "partners", whose
// is_receive_bid the user switches) and the deposit of the user's construction team
// ("construction_eid" -> "deposits": total paid, max_deposit, ent_level, refund status).
package com.example.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MineServices {

    static void register(BackendServer server) {
        server.add("Enterprise.User.SetAvatar", request -> {
            String avatar = request.param("avatar");
            if (!UploadServices.stored(server, avatar)) {
                throw new BackendServer.Failure(400, "头像文件不存在");
            }
            request.user.addProperty("avatar", avatar);
            return new JsonObject();
        });
        server.add("Enterprise.User.SetUsername", request -> {
            if (request.param("username").isEmpty()) {
                throw new BackendServer.Failure(400, "请输入姓名");
            }
            request.user.addProperty("username", request.param("username"));
            return new JsonObject();
        });
        server.add("V3En.Bid.GetMyConEid2", request -> {
            if (!request.user.has("partner_eid")) {
                throw new BackendServer.Failure(400, "未加入投标单位");
            }
            JsonObject answer = new JsonObject();
            answer.add("partner_eid", request.user.get("partner_eid"));
            return answer;
        });
        server.add("App.Enterprise.GetIsReceiveBid", request -> {
            JsonObject answer = new JsonObject();
            answer.add("is_receive_bid", ownRecord(server, request, "partners", "partner_eid").get("is_receive_bid"));
            return answer;
        });
        server.add("App.Enterprise.UpdateBid", request -> {
            JsonObject partner = ownRecord(server, request, "partners", "partner_eid");
            if (!request.param("field").equals("is_receive_bid") || !request.param("value").matches("[01]")) {
                throw new BackendServer.Failure(400, "参数错误");
            }
            partner.addProperty("is_receive_bid", request.param("value"));
            return new JsonObject();
        });
        server.add("V3Tj.Deposit.MyRefundList", request -> {
            JsonObject answer = new JsonObject();
            JsonObject deposit = record(server, "deposits", request.user.has("construction_eid") ? request.user.get("construction_eid").getAsString() : "");
            if (deposit != null) {
                for (String key : new String[]{"eid", "total", "ent_level", "status"}) {
                    answer.add(key, deposit.get(key));
                }
            }
            return answer;
        });
        server.add("V3Tj.Deposit.CheckReplenishButtonStatus", request -> {
            JsonObject deposit = ownRecord(server, request, "deposits", "construction_eid");
            JsonObject answer = new JsonObject();
            String hint = "";
            String button = "normal";
            if (total(deposit) >= Double.parseDouble(deposit.get("max_deposit").getAsString())) {
                button = "hide";
            } else if (!deposit.get("status").getAsString().isEmpty()) {
                button = "gray";
                hint = "保证金" + deposit.get("status").getAsString() + "，暂不能补缴";
            }
            answer.addProperty("button", button);
            answer.addProperty("hint", hint);
            return answer;
        });
    }

    /** The record of the list whose eid the request names; it must be the user's own (user[field]). */
    static JsonObject ownRecord(BackendServer server, BackendServer.Request request, String list, String field) {
        JsonObject record = record(server, list, request.param(field));
        if (record == null || !request.user.has(field) || !request.user.get(field).getAsString().equals(request.param(field))) {
            throw new BackendServer.Failure(400, "没有这个单位");
        }
        return record;
    }

    /** What the team has paid; "" (nothing yet) counts as 0. */
    static double total(JsonObject deposit) {
        String total = deposit.get("total").getAsString();
        return total.isEmpty() ? 0 : Double.parseDouble(total);
    }

    static JsonObject record(BackendServer server, String list, String eid) {
        for (JsonElement item : server.data().getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("eid").getAsString().equals(eid)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
