// Part of the backend replacement (see BackendServer): completion acceptance (验收) and problem reports.
// Data: "completed_bills" (acceptance applications by "code": type "1" 完工验收 / "2" 竣工验收, status
// "1" 待验收 "3" 待提交 "4" 验收合格, task, items: the application and the acceptance), "completed_rectifies"
// (a project's rectification items, by global_project_id and type) and "problem_bills" (problem reports and
// rectification bills by "code": status "1" recalled / "2" open / "3" closed, problem_status "1" to handle /
// "2" to confirm / "3" done, process, track comments; the user's todo is worked out from
// created_uid / handler_uid and the state).
package com.example.backend;

import static com.example.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class AcceptanceServices {

    static void register(BackendServer server) {
        server.add("V3Tj.CompletedBills.ApplyDetail", request -> byCode(server, "completed_bills", request).deepCopy());
        // the project's rectification items of the type ("1" 完工 / "2" 竣工, all when absent), page by page
        server.add("V3Tj.CompletedBills.RectifyList", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("completed_rectifies")) {
                JsonObject row = element.getAsJsonObject();
                if (str(row, "global_project_id").equals(request.param("global_id"))
                        && (request.param("type").isEmpty() || str(row, "type").equals(request.param("type")))) {
                    rows.add(row);
                }
            }
            int size = Integer.parseInt(request.param("size"));
            int from = (Integer.parseInt(request.param("page")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
                page.add(rows.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("items", page);
            return answer;
        });
        // an application waiting for acceptance goes back to 待提交
        server.add("V3Tj.CompletedBills.ApplyRecall", request -> {
            JsonObject bill = byCode(server, "completed_bills", request);
            if (!str(bill, "status").equals("1")) {
                throw new BackendServer.Failure(400, "当前状态不能撤回");
            }
            bill.addProperty("status", "3");
            return new JsonObject();
        });
        server.add("V3En.ProblemBills.Item", request -> {
            JsonObject bill = byCode(server, "problem_bills", request).deepCopy();
            bill.add("todo", todo(bill, request.user));
            return bill;
        });
        // status "1" is the recall, which only a bill still offering RECALL takes
        server.add("V3En.ProblemBills.ChangeStatus", request -> {
            JsonObject bill = byCode(server, "problem_bills", request);
            String status = request.param("status");
            if (!status.matches("[123]") || status.equals("1") && !todo(bill, request.user).contains(new JsonPrimitive("RECALL"))) {
                throw new BackendServer.Failure(400, "当前状态不能修改");
            }
            bill.addProperty("status", status);
            return new JsonObject();
        });
    }

    /** What the user can do on the bill: COMMENT while open, RECALL for its creator before any handling,
     *  DOING (and RESOLVED for a problem) for its handler, CONFIRM for its creator once handled, COPY once recalled or closed. */
    private static JsonArray todo(JsonObject bill, JsonObject user) {
        boolean creator = str(bill, "created_uid").equals(str(user, "id"));
        boolean handler = str(bill, "handler_uid").equals(str(user, "id"));
        String step = str(bill, "problem_status");
        JsonArray todo = new JsonArray();
        if (str(bill, "status").equals("2")) {
            todo.add("COMMENT");
            if (creator && bill.getAsJsonArray("process").size() == 0) todo.add("RECALL");
            if (handler && step.equals("1")) todo.add("DOING");
            if (handler && step.equals("1") && str(bill, "type").equals("problem")) todo.add("RESOLVED");
            if (creator && step.equals("2")) todo.add("CONFIRM");
        } else if (creator) {
            todo.add("COPY");
        }
        return todo;
    }

    /** The record of this kind named by the "code" field. */
    private static JsonObject byCode(BackendServer server, String kind, BackendServer.Request request) {
        for (JsonElement element : server.data().getAsJsonArray(kind)) {
            if (str(element.getAsJsonObject(), "code").equals(request.param("code"))) {
                return element.getAsJsonObject();
            }
        }
        throw new BackendServer.Failure(400, "单据不存在");
    }
}
