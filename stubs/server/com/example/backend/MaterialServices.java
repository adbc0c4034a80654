// Part of the backend replacement (see BackendServer): material control (材料管控). Data:
// "material_projects" (a project's name, address, stage, "uids" the users who see it, "managers" those
// who may create and add materials, "team" the parties that bear costs) and "materials" (the project's
// materials, each with its supply mode, cost bearer "cost_type" and "sub_uids" the users who follow it).
package com.example.backend;

import static com.example.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class MaterialServices {
    private static final Map<String, String> SUPPLY_MODES = Map.of("1", "甲供", "2", "乙供", "3", "甲指乙供");

    static void register(BackendServer server) {
        // one page of the project's materials that pass the filters, with the project and what the user may do
        server.add("Task.Material.Items", request -> {
            JsonObject project = null;
            for (JsonElement element : server.data().getAsJsonArray("material_projects")) {
                JsonObject candidate = element.getAsJsonObject();
                if (str(candidate, "global_id").equals(request.param("global_id")) && candidate.getAsJsonArray("uids").contains(request.user.get("id"))) {
                    project = candidate;
                }
            }
            if (project == null) {
                throw new BackendServer.Failure(400, "项目不存在");
            }
            int perpage = Math.max(1, number(request.param("perpage"), 10));
            int skip = (Math.max(1, number(request.param("page"), 1)) - 1) * perpage;
            String keyword = request.param("keyword");
            JsonArray items = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("materials")) {
                JsonObject material = element.getAsJsonObject();
                if (!str(material, "global_id").equals(request.param("global_id"))
                        || request.param("only_sub").equals("1") && !material.getAsJsonArray("sub_uids").contains(request.user.get("id"))
                        || !matches(material, "supply_mode", request.param("supply_mode"))
                        || !matches(material, "cost_type", request.param("cost_type"))
                        || !(str(material, "name").contains(keyword) || str(material, "code").contains(keyword))
                        || skip-- > 0 || items.size() == perpage) {
                    continue;
                }
                JsonObject item = material.deepCopy();
                item.addProperty("supply_mode_name", SUPPLY_MODES.getOrDefault(str(material, "supply_mode"), ""));
                items.add(item);
            }
            JsonArray button = new JsonArray();
            if (project.getAsJsonArray("managers").contains(request.user.get("id"))) {
                button.add("新建");
            }
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"project_name", "project_address", "project_stage", "team"}) {
                answer.add(key, project.get(key));
            }
            answer.add("items", items);
            answer.add("button", button);
            return answer;
        });
    }

    /** A filter that is not set lets every material pass. */
    private static boolean matches(JsonObject material, String key, String wanted) {
        return wanted.isEmpty() || str(material, key).equals(wanted);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
