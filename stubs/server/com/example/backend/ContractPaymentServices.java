// Part of the backend replacement (see BackendServer): payment requests on contracts (请款).
// Data: "payment_contracts" (a project's contracts, "uids" the users who see them), "contract_payments"
// (the requests, each with its requirement checklist "detail", "price", "flow" and payment "history")
// and "payment_archives" (each contract's archive requirements tree).
package com.example.backend;

import static com.example.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class ContractPaymentServices {

    static void register(BackendServer server) {
        // a contract's requests, with how many of their requirements are met
        server.add("V3En.ContractPayment.List", request -> {
            JsonArray rows = new JsonArray();
            JsonObject contract = projectContract(server, request);
            if (contract == null) return rows;
            for (JsonElement element : server.data().getAsJsonArray("contract_payments")) {
                JsonObject row = element.getAsJsonObject().deepCopy();
                if (str(row, "contract_id").equals(str(contract, "id"))) {
                    JsonArray detail = row.getAsJsonArray("detail");
                    int ok = 0;
                    for (JsonElement requirement : detail) {
                        if (str(requirement.getAsJsonObject(), "result").equals("true")) ok++;
                    }
                    row.addProperty("total_num", String.valueOf(detail.size()));
                    row.addProperty("ok_num", String.valueOf(ok));
                    rows.add(row);
                }
            }
            return rows;
        });
        // the project's contracts that the user sees, and the default one
        server.add("V3En.ContractPayment.GetDefaultContractId", request -> {
            JsonArray contracts = new JsonArray();
            String defaultId = "";
            for (JsonElement element : server.data().getAsJsonArray("payment_contracts")) {
                JsonObject contract = element.getAsJsonObject();
                if (str(contract, "global_project_id").equals(request.param("global_id")) && visible(contract, request)) {
                    JsonObject entry = new JsonObject();
                    for (String key : new String[]{"id", "type_name", "contract_code", "contract_name"}) {
                        entry.add(key, contract.get(key));
                    }
                    contracts.add(entry);
                    if (defaultId.isEmpty() || contract.get("is_default").getAsBoolean()) defaultId = str(contract, "id");
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("contract_id", defaultId);
            answer.add("contract", contracts);
            return answer;
        });
        // one request, with its contract's names
        server.add("V3En.ContractPayment.Detail", request -> {
            JsonObject payment = payment(server, request).deepCopy();
            JsonObject contract = contract(server, request, str(payment, "contract_id"));
            for (String key : new String[]{"project_name", "company_name", "contract_name"}) {
                payment.add(key, contract.get(key));
            }
            return payment;
        });
        // the archive requirements tree of a contract
        server.add("V3En.ContractPayment.GetFileSign", request -> {
            JsonArray tree = new JsonArray();
            JsonObject contract = projectContract(server, request);
            for (JsonElement element : server.data().getAsJsonArray("payment_archives")) {
                JsonObject archive = element.getAsJsonObject();
                if (contract != null && str(archive, "contract_id").equals(str(contract, "id"))) tree.add(archive);
            }
            return tree;
        });
        // the money summary of the request's contract: what is paid so far over all its requests
        server.add("V3En.ContractPayment.GetStartInfo", request -> {
            JsonObject contract = contract(server, request, str(payment(server, request), "contract_id"));
            BigDecimal paid = BigDecimal.ZERO;
            for (JsonElement element : server.data().getAsJsonArray("contract_payments")) {
                JsonObject payment = element.getAsJsonObject();
                if (str(payment, "contract_id").equals(str(contract, "id"))) {
                    for (JsonElement pay : payment.getAsJsonArray("history")) {
                        paid = paid.add(new BigDecimal(str(pay.getAsJsonObject(), "actual_amount")));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("contract_id", str(contract, "id"));
            for (String key : new String[]{"contract_amount", "supply_deduction_amount", "zbj_deduct"}) {
                answer.add(key, contract.get(key));
            }
            JsonObject price = new JsonObject();
            price.addProperty("accumulated_paid_amount", paid.setScale(2).toPlainString());
            price.addProperty("remain_paid_amount", new BigDecimal(str(contract, "contract_amount"))
                    .add(new BigDecimal(str(contract, "supply_deduction_amount"))).subtract(paid).setScale(2).toPlainString());
            price.addProperty("remain_receipt_amount", new BigDecimal(str(contract, "receipt_amount")).subtract(paid).setScale(2).toPlainString());
            answer.add("price", price);
            return answer;
        });
    }

    private static boolean visible(JsonObject contract, BackendServer.Request request) {
        return contract.getAsJsonArray("uids").contains(request.user.get("id"));
    }

    /** The contract with this id if the user sees it, else null. */
    private static JsonObject contract(BackendServer server, BackendServer.Request request, String id) {
        for (JsonElement element : server.data().getAsJsonArray("payment_contracts")) {
            JsonObject contract = element.getAsJsonObject();
            if (str(contract, "id").equals(id) && visible(contract, request)) return contract;
        }
        return null;
    }

    /** The contract named by the "contract_id" field, if it is on the project named by "global_id". */
    private static JsonObject projectContract(BackendServer server, BackendServer.Request request) {
        JsonObject contract = contract(server, request, request.param("contract_id"));
        return contract != null && str(contract, "global_project_id").equals(request.param("global_id")) ? contract : null;
    }

    /** The request named by the "id" field, on a contract the user sees. */
    private static JsonObject payment(BackendServer server, BackendServer.Request request) {
        for (JsonElement element : server.data().getAsJsonArray("contract_payments")) {
            JsonObject payment = element.getAsJsonObject();
            if (str(payment, "id").equals(request.param("id")) && contract(server, request, str(payment, "contract_id")) != null) {
                return payment;
            }
        }
        throw new BackendServer.Failure(400, "请款单不存在");
    }
}
