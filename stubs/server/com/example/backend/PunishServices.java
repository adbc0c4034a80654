// Part of the backend replacement (see BackendServer): penalties (处罚) on projects. Data:
// "punish_projects" (a project's name, "uids" the users who see it, "units" the enterprises on it
// that can be penalized), "punish_items" (the penalty standards, each with its "type" group),
// "punish_levels" (what the levels mean) and "punishments" (the records; a record names its
// project, standard, unit and files).
package com.example.backend;

import static com.example.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class PunishServices {
    private static final String[] PENALTIES = {"level", "points_penalty", "monetary_fine", "deposit_deduction", "freeze_days", "is_blacklisted"};

    static void register(BackendServer server) {
        // the project's records, newest first
        server.add("V3En.Punish.List", request -> {
            JsonObject project = project(server, request, request.param("global_project_id"));
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement element : server.data().getAsJsonArray("punishments")) {
                if (str(element.getAsJsonObject(), "global_project_id").equals(str(project, "global_project_id"))) {
                    records.add(element.getAsJsonObject());
                }
            }
            records.sort(Comparator.comparing((JsonObject record) -> str(record, "ctime"))
                    .thenComparing(record -> Long.parseLong(str(record, "id"))).reversed());
            JsonArray items = new JsonArray();
            for (JsonObject record : records) {
                JsonObject item = item(server, str(record, "item_id"));
                JsonObject row = new JsonObject();
                row.add("id", record.get("id"));
                row.add("punish_name", item.get("name"));
                for (String key : PENALTIES) {
                    row.add(key, item.get(key));
                }
                row.add("date", record.get("date"));
                items.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });
        // the standards: "list" one after another, "tree" grouped by type
        server.add("V3En.Punish.GetPunishItem", request -> {
            JsonArray items = server.data().getAsJsonArray("punish_items");
            if (request.param("format").equals("list")) {
                return items;
            }
            if (!request.param("format").equals("tree")) {
                throw new BackendServer.Failure(400, "参数错误");
            }
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonElement item : items) {
                groups.computeIfAbsent(str(item.getAsJsonObject(), "type"), type -> new JsonArray()).add(item);
            }
            JsonArray tree = new JsonArray();
            groups.forEach((type, group) -> {
                JsonObject node = new JsonObject();
                node.addProperty("type", type);
                node.add("items", group);
                tree.add(node);
            });
            return tree;
        });
        server.add("V3En.Punish.GetPunishLevel", request -> server.data().getAsJsonArray("punish_levels"));
        // the units of the project that can be penalized
        server.add("V3En.Punish.GetCmEnt", request -> project(server, request, request.param("global_project_id")).getAsJsonArray("units"));
        // a new record: its id
        server.add("V3En.Punish.Set", request -> {
            JsonObject project = project(server, request, request.param("global_project_id"));
            item(server, request.param("item_id"));
            unit(project, request.param("punish_eid"));
            if (request.param("content").isEmpty() || !request.param("date").matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new BackendServer.Failure(400, "请填写违规行为和违规日期");
            }
            JsonArray records = server.data().getAsJsonArray("punishments");
            String id = String.valueOf(BackendServer.nextId(records));
            Date now = new Date();
            JsonObject record = new JsonObject();
            record.addProperty("id", id);
            record.addProperty("code", "CF" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + id);
            for (String key : new String[]{"global_project_id", "item_id", "punish_eid", "punish_uid", "content", "date", "files"}) {
                record.addProperty(key, request.param(key));
            }
            record.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
            record.add("create_name", request.user.get("username"));
            records.add(record);
            return new JsonPrimitive(id);
        });
        // one record with its project, unit and standard; its files' keys become their addresses
        server.add("V3En.Punish.Detail", request -> {
            for (JsonElement element : server.data().getAsJsonArray("punishments")) {
                JsonObject record = element.getAsJsonObject();
                if (str(record, "id").equals(request.param("id"))) {
                    JsonObject project = project(server, request, str(record, "global_project_id"));
                    JsonObject answer = record.deepCopy();
                    if (!str(record, "files").isEmpty()) {
                        JsonArray files = JsonParser.parseString(str(record, "files")).getAsJsonArray();
                        files.forEach(file -> server.fileUrl(file.getAsJsonObject()));
                        answer.addProperty("files", files.toString());
                    }
                    answer.add("project_name", project.get("project_name"));
                    answer.add("enterprise_name", unit(project, str(record, "punish_eid")).getAsJsonObject("ent_info").get("enterprise_name"));
                    answer.add("punish_info", item(server, str(record, "item_id")));
                    return answer;
                }
            }
            throw new BackendServer.Failure(400, "处罚单不存在");
        });
    }

    /** The project with this global id, if the user sees it. */
    private static JsonObject project(BackendServer server, BackendServer.Request request, String globalId) {
        for (JsonElement element : server.data().getAsJsonArray("punish_projects")) {
            JsonObject project = element.getAsJsonObject();
            if (str(project, "global_project_id").equals(globalId) && project.getAsJsonArray("uids").contains(request.user.get("id"))) {
                return project;
            }
        }
        throw new BackendServer.Failure(400, "项目不存在");
    }

    private static JsonObject item(BackendServer server, String id) {
        for (JsonElement item : server.data().getAsJsonArray("punish_items")) {
            if (str(item.getAsJsonObject(), "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        throw new BackendServer.Failure(400, "处罚类型不存在");
    }

    private static JsonObject unit(JsonObject project, String eid) {
        for (JsonElement unit : project.getAsJsonArray("units")) {
            if (str(unit.getAsJsonObject(), "eid").equals(eid)) {
                return unit.getAsJsonObject();
            }
        }
        throw new BackendServer.Failure(400, "被处罚单位不在项目上");
    }
}
