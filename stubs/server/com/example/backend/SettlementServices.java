// Part of the backend replacement (see BackendServer): settlements (结算单) under "settlements", a
// completion settlement (竣工结算) or a subcontract one ("type" FBJS, 分包结算, which adds rewards and
// deductions). A settlement is seen by its creator (created_uid) and its confirmer (confirm_uid); its
// sums, rates, retention and what is still to pay are worked out from its fee lines.
package com.example.backend;

import static com.example.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class SettlementServices {

    static void register(BackendServer server) {
        // the settlement by its code, in sections: contract, other fees, rewards, deductions, settlement
        server.add("V3Tj.Settlement.Detail", request -> {
            for (JsonElement element : server.data().getAsJsonArray("settlements")) {
                JsonObject record = element.getAsJsonObject();
                if (str(record, "code").equals(request.param("code"))
                        && (record.get("created_uid").equals(request.user.get("id")) || record.get("confirm_uid").equals(request.user.get("id")))) {
                    return detail(server, record);
                }
            }
            throw new BackendServer.Failure(400, "结算单不存在");
        });
    }

    private static JsonObject detail(BackendServer server, JsonObject record) {
        boolean subcontract = str(record, "type").equals("FBJS");
        JsonObject answer = copy(record, new JsonObject(), "code", "type", "status", "project_name", "area", "global_project_id", "change_ids", "created_at", "confirm_at");
        answer.addProperty("created_name", username(server, str(record, "created_uid")));
        answer.addProperty("confirm_name", username(server, str(record, "confirm_uid")));

        JsonObject contract = copy(record, new JsonObject(), "mall_group", "company_name", "type_name", "contract_name", "contract_amount", "contract_replenish");
        BigDecimal replenish = sum(record.getAsJsonArray("contract_replenish"));
        BigDecimal contractSum = number(record, "contract_amount").add(replenish);
        contract.addProperty("contract_replenish_amount", money(replenish));
        contract.addProperty("contract_sum", money(contractSum));
        answer.add("contract", contract);

        JsonObject other = copy(record, new JsonObject(), "other_content", "other_files");
        other.add("items", record.get("other_items"));
        other.addProperty("other_sum", money(sum(record.getAsJsonArray("other_items"))));
        answer.add("other", other);
        //申报金额：合同费用 + 其他费用，分包结算再加奖励费用和违规扣款
        BigDecimal total = contractSum.add(sum(record.getAsJsonArray("other_items")));
        if (subcontract) {
            JsonObject reward = new JsonObject();
            reward.add("items", record.get("reward_items"));
            reward.addProperty("reward_sum", money(sum(record.getAsJsonArray("reward_items"))));
            answer.add("reward", reward);
            JsonObject deduction = new JsonObject();
            deduction.add("items", record.get("deduction_items"));
            answer.add("deduction", deduction);
            total = total.add(sum(record.getAsJsonArray("reward_items"))).add(sum(record.getAsJsonArray("deduction_items")));
        }

        JsonObject settlement = copy(record, new JsonObject(), "settlement_confirm_amount", "charge_basis", "retention_rate", "retention_time", "content", "confirm_files", "confirm_content");
        BigDecimal confirmed = number(record, "settlement_confirm_amount");
        BigDecimal paid = number(record, "paid_amount");
        BigDecimal retention = confirmed.multiply(number(record, "retention_rate")).movePointLeft(2);
        String rate = contractSum.signum() == 0 ? "0.00" : money(paid.movePointRight(2).divide(contractSum, 2, RoundingMode.HALF_UP));
        settlement.addProperty("settlement_amount", money(total));
        settlement.addProperty(subcontract ? "payment_amount" : "received_amount", money(paid));
        settlement.addProperty(subcontract ? "payment_rate" : "received_rate", rate);
        settlement.addProperty("retention_money", money(retention));
        settlement.addProperty("nopayment_amount", money(confirmed.subtract(paid).subtract(retention)));
        answer.add("settlement", settlement);
        return answer;
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) to.add(key, from.get(key));
        }
        return to;
    }

    private static BigDecimal number(JsonObject object, String key) {
        return str(object, key).isEmpty() ? BigDecimal.ZERO : new BigDecimal(str(object, key));
    }

    private static BigDecimal sum(JsonArray lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement line : lines) {
            sum = sum.add(number(line.getAsJsonObject(), "amount"));
        }
        return sum;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String username(BackendServer server, String uid) {
        for (JsonElement user : server.data().getAsJsonArray("users")) {
            if (str(user.getAsJsonObject(), "id").equals(uid)) return str(user.getAsJsonObject(), "username");
        }
        return "";
    }
}
