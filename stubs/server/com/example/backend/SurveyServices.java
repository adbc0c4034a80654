// Part of the backend replacement (see BackendServer): site surveys (踏勘). Data: "survey_projects"
// (a project's name and "uids" the users who see it), "survey_forms" (each survey type's pages of
// form items; a 页内二级标题 item groups children that carry their "logic" rules) and "surveys" (the
// records: project, type, status 未提交/已生效 and the "values" by form item id).
package com.example.backend;

import static com.example.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class SurveyServices {

    static void register(BackendServer server) {
        // the form's pages with the survey's values; a new survey (id 0) has none
        server.add("V3En.ProjectSurvey.GetSurveyDetailNew", request -> {
            JsonObject project = project(server, request, request.param("project_id"));
            JsonObject survey = request.param("survey_id").equals("0") ? null : survey(server, request, request.param("survey_id"));
            JsonObject values = survey == null ? new JsonObject() : survey.getAsJsonObject("values");
            JsonArray pages = form(server, request.param("type")).getAsJsonArray("pages").deepCopy();
            for (JsonElement page : pages) {
                for (JsonObject item : items(page.getAsJsonObject())) {
                    item.addProperty("value", values.has(str(item, "id")) ? values.get(str(item, "id")).getAsString() : "");
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("project_name", project.get("project_name"));
            answer.addProperty("share_url", survey != null && request.param("need_share_url").equals("1") && str(survey, "status").equals("已生效")
                    ? server.baseUrl() + "share/survey/" + str(survey, "id") : "");
            answer.add("items", pages);
            return answer;
        });
        // stores the whole form's values and the status: the survey's id
        server.add("V3En.ProjectSurvey.SetProjectSurvey", request -> {
            project(server, request, request.param("project_id"));
            if (!request.param("status").equals("未提交") && !request.param("status").equals("已生效")) {
                throw new BackendServer.Failure(400, "状态错误");
            }
            JsonObject form = form(server, request.param("type"));
            JsonObject values = new JsonObject();
            for (JsonElement element : JsonParser.parseString(request.param("json")).getAsJsonArray()) {
                String id = str(element.getAsJsonObject(), "form_item_id");
                if (!hasItem(form, id)) {
                    throw new BackendServer.Failure(400, "表单项不存在：" + id);
                }
                values.addProperty(id, str(element.getAsJsonObject(), "value"));
            }
            JsonObject survey;
            if (request.param("survey_id").equals("0") || request.param("survey_id").isEmpty()) {
                JsonArray surveys = server.data().getAsJsonArray("surveys");
                String id = String.valueOf(BackendServer.nextId(surveys));
                survey = new JsonObject();
                survey.addProperty("id", id);
                survey.addProperty("project_id", request.param("project_id"));
                survey.addProperty("type", request.param("type"));
                survey.add("uid", request.user.get("id"));
                surveys.add(survey);
            } else {
                survey = survey(server, request, request.param("survey_id"));
            }
            survey.addProperty("status", request.param("status"));
            survey.add("values", values);
            return new JsonPrimitive(str(survey, "id"));
        });
        // true when the survey was there to delete
        server.add("V3En.ProjectSurvey.DeleteSurveyNew", request -> {
            JsonArray surveys = server.data().getAsJsonArray("surveys");
            for (int i = 0; i < surveys.size(); i++) {
                JsonObject survey = surveys.get(i).getAsJsonObject();
                if (str(survey, "id").equals(request.param("survey_id"))) {
                    project(server, request, str(survey, "project_id"));
                    surveys.remove(i);
                    return new JsonPrimitive(true);
                }
            }
            return new JsonPrimitive(false);
        });
    }

    /** A page's form items, the children of its 页内二级标题 groups in their place. */
    private static List<JsonObject> items(JsonObject page) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement child : page.getAsJsonArray("children")) {
            if (str(child.getAsJsonObject(), "layout_type").equals("页内二级标题")) {
                child.getAsJsonObject().getAsJsonArray("children").forEach(item -> items.add(item.getAsJsonObject()));
            } else {
                items.add(child.getAsJsonObject());
            }
        }
        return items;
    }

    private static boolean hasItem(JsonObject form, String id) {
        for (JsonElement page : form.getAsJsonArray("pages")) {
            for (JsonObject item : items(page.getAsJsonObject())) {
                if (str(item, "id").equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject form(BackendServer server, String type) {
        for (JsonElement form : server.data().getAsJsonArray("survey_forms")) {
            if (str(form.getAsJsonObject(), "type").equals(type)) {
                return form.getAsJsonObject();
            }
        }
        throw new BackendServer.Failure(400, "踏勘类型不存在");
    }

    /** The project with this id, if the user sees it. */
    private static JsonObject project(BackendServer server, BackendServer.Request request, String projectId) {
        for (JsonElement element : server.data().getAsJsonArray("survey_projects")) {
            JsonObject project = element.getAsJsonObject();
            if (str(project, "project_id").equals(projectId) && project.getAsJsonArray("uids").contains(request.user.get("id"))) {
                return project;
            }
        }
        throw new BackendServer.Failure(400, "项目不存在");
    }

    /** The survey with this id on the request's project. */
    private static JsonObject survey(BackendServer server, BackendServer.Request request, String id) {
        for (JsonElement element : server.data().getAsJsonArray("surveys")) {
            JsonObject survey = element.getAsJsonObject();
            if (str(survey, "id").equals(id) && str(survey, "project_id").equals(request.param("project_id"))) {
                return survey;
            }
        }
        throw new BackendServer.Failure(400, "踏勘不存在");
    }
}
