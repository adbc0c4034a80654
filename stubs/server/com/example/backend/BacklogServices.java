// Part of the backend replacement (see BackendServer): what the backlog's jumps ask. GetMyConEid
// answers the user's bid partner eid as a plain string (CheckFreeze in BidServices takes it);
// Evaluate.Items lists the "evaluation_items" of a project (global_project_id) of one
// evaluation type, each a partner to evaluate with its mall_group.
package com.example.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class BacklogServices {

    static void register(BackendServer server) {
        server.add("V3En.Bid.GetMyConEid", request -> {
            if (!request.user.has("partner_eid")) {
                throw new BackendServer.Failure(400, "未加入投标单位");
            }
            return request.user.get("partner_eid");
        });
        server.add("V3En.Evaluate.Items", request -> {
            JsonArray items = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("evaluation_items")) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("global_project_id").getAsString().equals(request.param("global_project_id"))
                        && item.get("type").getAsString().equals(request.param("type"))) {
                    items.add(item);
                }
            }
            return items;
        });
    }
}
