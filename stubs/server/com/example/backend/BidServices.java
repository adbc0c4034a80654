// Part of the backend replacement (see BackendServer): bids. "bids" are the tenders (their fields
// as the details screen reads them; attachments are object keys served under /files/), and
// "bid_invites" link a bid to a bid partner with the partner's state for it ("state": the row
// status, which also gives the list tab and the details' status 0/1/4), whether it was read, and
// the partner's own bid (SubmitBid records it, RefuseBid the refusal). CheckFreeze reads the
// partner (frozen, integral, min_deposit) and the deposit of the user's construction team (refund
// under way, total).
package com.example.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

class BidServices {
    static final String FILES = "/files/";
    private static final String[] ENTERPRISE_KEYS = {"avg_score", "competence_key", "bid_time", "tuser", "bid_price", "bid_tax",
            "bid_price_tax", "remark", "result_remark", "point_level", "composite_level"};

    static void register(BackendServer server) {
        server.add("V3En.Bid.GetList", request -> {
            JsonObject partner = MineServices.ownRecord(server, request, "partners", "partner_eid");
            String tab = request.param("tab");
            String keyword = request.param("keyword");
            JsonArray rows = new JsonArray();
            JsonObject count = new JsonObject();
            count.addProperty("投标报名", 0);
            count.addProperty("投标中", 0);
            for (JsonElement element : server.data().getAsJsonArray("bid_invites")) {
                JsonObject invite = element.getAsJsonObject();
                if (!invite.get("partner_eid").getAsString().equals(partner.get("eid").getAsString())) {
                    continue;
                }
                String inviteTab = tabOf(invite.get("state").getAsString());
                if (count.has(inviteTab)) {
                    count.addProperty(inviteTab, count.get(inviteTab).getAsInt() + 1);
                }
                JsonObject bid = MineServices.record(server, "bids", invite.get("bid_id").getAsString());
                String name = bid.get("name").getAsString();
                if (inviteTab.equals(tab) && (name.contains(keyword) || bid.get("code").getAsString().contains(keyword))) {
                    JsonObject row = new JsonObject();
                    row.add("bid_id", bid.get("eid"));
                    row.addProperty("type", bid.get("is_pre").getAsString().equals("1") ? "预招标" : "招标");
                    row.add("code", bid.get("code"));
                    row.addProperty("name", name);
                    row.add("deadline", bid.get("deadline"));
                    row.add("status", invite.get("state"));
                    row.add("is_read", invite.get("read"));
                    rows.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", page(rows, request));
            answer.add("count", count);
            answer.addProperty("msg", partner.get("is_receive_bid").getAsString().equals("0") ? "您已关闭接收招标，开启后才能收到新的招标信息" : "");
            return answer;
        });
        server.add("V3En.Bid.CheckFreeze", request -> {
            JsonObject partner = MineServices.ownRecord(server, request, "partners", "partner_eid");
            JsonObject deposit = MineServices.record(server, "deposits", request.user.has("construction_eid") ? request.user.get("construction_eid").getAsString() : "");
            JsonObject answer = new JsonObject();
            String type = "";
            String remark = "";
            if (partner.get("frozen").getAsString().equals("1")) {
                type = "冻结";
                remark = "本单位的投标资格已被冻结，请联系专员";
                answer.add("phone", partner.get("agent_phone"));
            } else if (deposit != null && deposit.get("status").getAsString().equals("退款中")) {
                type = "申退";
                remark = "保证金正在申请退款，撤回申请后才能投标";
                answer.add("id", deposit.get("refund_id"));
            } else if (deposit == null || MineServices.total(deposit) < partner.get("min_deposit").getAsDouble()) {
                type = "补缴";
                remark = "保证金不足" + partner.get("min_deposit").getAsString() + "元，补缴后才能投标";
            } else if (partner.get("integral").getAsInt() < partner.get("min_integral").getAsInt()) {
                type = "积分不足";
                remark = "积分不足" + partner.get("min_integral").getAsString() + "分，不能投标";
            }
            answer.addProperty("type", type);
            answer.addProperty("remark", remark);
            return answer;
        });
        server.add("V3En.Bid.GetMyBidDetail", request -> {
            JsonObject invite = invite(server, request);
            JsonObject answer = MineServices.record(server, "bids", request.param("bid_id")).deepCopy();
            if (answer.has("price_file")) {
                server.fileUrl(answer.getAsJsonObject("price_file"));
            }
            if (!answer.has("other_file")) {
                answer.add("other_file", new JsonArray());
            }
            for (JsonElement file : answer.getAsJsonArray("other_file")) {
                server.fileUrl(file.getAsJsonObject());
            }
            JsonObject enterprise = new JsonObject();
            for (String key : ENTERPRISE_KEYS) {
                enterprise.addProperty(key, invite.has(key) ? invite.get(key).getAsString() : "");
            }
            String state = invite.get("state").getAsString();
            enterprise.addProperty("status", state.equals("已中标") ? "4" : state.matches("已投标|已报名|未中标") ? "1" : "0");
            answer.add("enterprise", enterprise);
            return answer;
        });
        server.add("V3En.Bid.ReadBid", request -> {
            invite(server, request).addProperty("read", "1");
            return new JsonObject();
        });
        server.add("V3En.Bid.SubmitBid", request -> {
            JsonObject invite = answer(server, request, "已报名", "已投标");
            for (String key : new String[]{"bid_price", "bid_tax", "bid_price_tax"}) {
                invite.addProperty(key, request.param(key));
            }
            invite.addProperty("bid_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            invite.add("tuser", request.user.get("username"));
            return new JsonObject();
        });
        server.add("V3En.Bid.RefuseBid", request -> {
            answer(server, request, "未报名", "未参与");
            return new JsonObject();
        });
    }

    /** GET /files/<object key>: an uploaded or stored object. */
    static void get(BackendServer server, HttpExchange exchange) throws IOException {
        JsonElement object;
        synchronized (server.data()) {
            JsonObject objects = server.data().getAsJsonObject("oss_objects");
            object = objects == null ? null : objects.get(exchange.getRequestURI().getPath().substring(FILES.length()));
        }
        byte[] body = object == null ? new byte[0] : Base64.getDecoder().decode(object.getAsString());
        exchange.sendResponseHeaders(object == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The list tab of a row status. */
    private static String tabOf(String state) {
        return state.matches("待报名|已报名|未报名") ? "投标报名" : state.matches("未投标|已投标") ? "投标中" : state;
    }

    /** Rows 20(n-1)+1 to 20n for page n and perpage 20; all rows without page. */
    private static JsonArray page(JsonArray rows, BackendServer.Request request) {
        if (request.param("page").isEmpty()) {
            return rows;
        }
        int perpage = Integer.parseInt(request.param("perpage"));
        JsonArray page = new JsonArray();
        for (int i = (Integer.parseInt(request.param("page")) - 1) * perpage; i >= 0 && i < rows.size() && page.size() < perpage; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** The invite of the request's bid_id for its partner_eid, which must be the user's own. */
    private static JsonObject invite(BackendServer server, BackendServer.Request request) {
        MineServices.ownRecord(server, request, "partners", "partner_eid");
        for (JsonElement element : server.data().getAsJsonArray("bid_invites")) {
            JsonObject invite = element.getAsJsonObject();
            if (invite.get("bid_id").getAsString().equals(request.param("bid_id"))
                    && invite.get("partner_eid").getAsString().equals(request.param("partner_eid"))) {
                return invite;
            }
        }
        throw new BackendServer.Failure(400, "没有这个招标");
    }

    /** The invite answers its bid: a pre-bid still 待报名 takes the first state, a bid still 未投标 the second. */
    private static JsonObject answer(BackendServer server, BackendServer.Request request, String preState, String state) {
        JsonObject invite = invite(server, request);
        boolean pre = MineServices.record(server, "bids", request.param("bid_id")).get("is_pre").getAsString().equals("1");
        if (!invite.get("state").getAsString().equals(pre ? "待报名" : "未投标")) {
            throw new BackendServer.Failure(400, "当前状态为" + invite.get("state").getAsString() + "，不能提交");
        }
        invite.addProperty("state", pre ? preState : state);
        return invite;
    }
}
