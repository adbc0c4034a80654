// Part of the backend replacement (see BackendServer): a project's finance documents (单据), kept by kind
// under "finance_documents": collections (收款, "Finance"), invoices (发票, "Receipt"), warranty deductions
// (扣款, "WarrantyDeposit", numeric status) and deposit payments (保证金, "Deposit", by construction team
// "eid"). "finance_contracts" holds the contracts they are on, "deposits" the teams' deposit accounts.
// A document is seen by its creator (created_uid) and its approver (approver_uid). The creator withdraws
// it while it waits for approval, and resubmits or deletes it once withdrawn or rejected.
package com.example.backend;

import static com.example.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.Predicate;

class FinanceServices {
    private static final List<String> WAITING = List.of("审批中", "0");
    private static final List<String> CLOSED = List.of("已撤回", "审批拒绝", "3", "2");
    private static final List<String> APPROVED = List.of("已收款", "审批通过", "1");

    static void register(BackendServer server) {
        for (String kind : new String[]{"Finance", "Receipt", "WarrantyDeposit", "Deposit"}) {
            server.add("V3Tj." + kind + ".Detail", request -> detail(server, kind, request));
            server.add("V3Tj." + kind + (kind.equals("Deposit") ? ".Revocation" : ".Withdraw"), request -> {
                JsonObject document = own(server, kind, request, WAITING, "当前单据不能撤回");
                document.addProperty("status", kind.equals("WarrantyDeposit") ? "3" : "已撤回");
                // the steps still waiting give way to the withdrawal
                JsonArray flow = document.getAsJsonArray("flow");
                for (int i = flow.size() - 1; i >= 0; i--) {
                    if (str(flow.get(i).getAsJsonObject(), "color").equals("blue")) flow.remove(i);
                }
                JsonObject step = new JsonObject();
                step.add("name", request.user.get("username"));
                step.addProperty("ad_name", "已撤回");
                step.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                step.addProperty("color", "gray");
                flow.add(step);
                return new JsonObject();
            });
            server.add("V3Tj." + kind + ".Delete", request -> {
                documents(server, kind).remove(own(server, kind, request, CLOSED, "当前单据不能删除"));
                return new JsonObject();
            });
        }
        // a team's deposit account: what it paid (approved payments), what was deducted and refunded
        server.add("V3Tj.Deposit.GetDepositDetail", request -> {
            String eid = request.param("eid");
            JsonObject account = account(server, eid);
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"ent_level", "max_deposit", "total"}) {
                answer.add(key, account.get(key));
            }
            answer.addProperty("accumulated_deposited_amount", approvedSum(server, "Deposit", d -> str(d, "eid").equals(eid)));
            answer.add("accumulated_deduct_amount", account.get("deduct_amount"));
            answer.add("accumulated_refund_amount", account.get("refund_amount"));
            return answer;
        });
    }

    /** The document with its contract's figures and the buttons this user has on it. */
    private static JsonObject detail(BackendServer server, String kind, BackendServer.Request request) {
        JsonObject document = visible(server, kind, request).deepCopy();
        String contractId = str(document, "contract_id");
        JsonObject contract = contract(server, contractId);
        Predicate<JsonObject> onContract = d -> str(d, "contract_id").equals(contractId);
        switch (kind) {
            case "Finance": {
                String received = approvedSum(server, kind, onContract);
                document.add("contract", contract);
                document.addProperty("accumulated_received_amount", received);
                document.addProperty("remain_amount", money(number(contract, "amount").subtract(new BigDecimal(received))));
                break;
            }
            case "Receipt": {
                String receipted = approvedSum(server, kind, onContract);
                document.add("company_name", contract.get("company_name"));
                document.add("main_contract_name", contract.get("contract_name"));
                document.add("side_contract_name", contract.get("side_contract_names"));
                document.addProperty("accumulated_amount_key", "合同含税金额");
                document.add("accumulated_amount", contract.get("amount"));
                document.add("accumulated_paid_amount", contract.get("paid_amount"));
                document.addProperty("remain_amount", money(number(contract, "amount").subtract(number(contract, "paid_amount"))));
                document.addProperty("accumulated_receipted_amount", receipted);
                document.addProperty("remain_receipt_amount", money(number(contract, "amount").subtract(new BigDecimal(receipted))));
                break;
            }
            case "WarrantyDeposit": {
                String deducted = approvedSum(server, kind, onContract);
                document.add("contract", contract);
                document.addProperty("total_amount", money(number(contract, "retention_amount").subtract(new BigDecimal(deducted))));
                break;
            }
            default: {
                String eid = str(document, "eid");
                JsonObject account = account(server, eid);
                document.add("enterprise_name", account.get("enterprise_name"));
                document.add("accumulated_deduct_amount", account.get("deduct_amount"));
                document.add("accumulated_refund_amount", account.get("refund_amount"));
                document.addProperty("accumulated_replenish_amount",
                        approvedSum(server, kind, d -> str(d, "eid").equals(eid) && str(d, "type").equals("4")));
            }
        }
        String uid = str(request.user, "id");
        String status = str(document, "status");
        boolean creator = str(document, "created_uid").equals(uid);
        JsonObject button = new JsonObject();
        button.addProperty("撤回", creator && WAITING.contains(status));
        button.addProperty("再次提交", creator && CLOSED.contains(status));
        button.addProperty("删除", creator && CLOSED.contains(status));
        button.addProperty("审批", str(document, "approver_uid").equals(uid) && WAITING.contains(status));
        document.add("button", button);
        return document;
    }

    private static JsonArray documents(BackendServer server, String kind) {
        return server.data().getAsJsonObject("finance_documents").getAsJsonArray(kind);
    }

    /** The document named by the "id" field, if this user created it or approves it. */
    private static JsonObject visible(BackendServer server, String kind, BackendServer.Request request) {
        String uid = str(request.user, "id");
        for (JsonElement element : documents(server, kind)) {
            JsonObject document = element.getAsJsonObject();
            if (str(document, "id").equals(request.param("id"))
                    && (str(document, "created_uid").equals(uid) || str(document, "approver_uid").equals(uid))) {
                return document;
            }
        }
        throw new BackendServer.Failure(400, "单据不存在");
    }

    /** The user's own document, if its status is one of these. */
    private static JsonObject own(BackendServer server, String kind, BackendServer.Request request, List<String> statuses, String refusal) {
        JsonObject document = visible(server, kind, request);
        if (!str(document, "created_uid").equals(str(request.user, "id")) || !statuses.contains(str(document, "status"))) {
            throw new BackendServer.Failure(400, refusal);
        }
        return document;
    }

    private static JsonObject contract(BackendServer server, String id) {
        for (JsonElement element : server.data().getAsJsonArray("finance_contracts")) {
            if (str(element.getAsJsonObject(), "id").equals(id)) return element.getAsJsonObject();
        }
        return new JsonObject();
    }

    private static JsonObject account(BackendServer server, String eid) {
        for (JsonElement element : server.data().getAsJsonArray("deposits")) {
            if (str(element.getAsJsonObject(), "eid").equals(eid)) return element.getAsJsonObject();
        }
        throw new BackendServer.Failure(400, "没有这个单位");
    }

    /** The amounts of the approved documents of this kind that the filter takes. */
    private static String approvedSum(BackendServer server, String kind, Predicate<JsonObject> which) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement element : documents(server, kind)) {
            JsonObject document = element.getAsJsonObject();
            if (APPROVED.contains(str(document, "status")) && which.test(document)) {
                sum = sum.add(number(document, kind.equals("Finance") ? "actual_amount" : "amount"));
            }
        }
        return money(sum);
    }

    private static BigDecimal number(JsonObject object, String key) {
        return str(object, key).isEmpty() ? BigDecimal.ZERO : new BigDecimal(str(object, key));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2).toPlainString();
    }
}
