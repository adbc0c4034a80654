/*
 * Routes a to-do item to the screen for its module and, for some modules, to a screen chosen by
 * its "redirect" value. ActivityJump reads the item's JSON and returns early when "redirect" is
 * empty or "撤回". Otherwise it writes shared static state on MyApplication (backlog flags, project
 * ids, enterprise ids, data-management auth), then builds an Intent for the matching module and
 * launches it through registerResult. Bid items, and project evaluations that lack partner data,
 * first go through network requests (GetMyConEid then postCheckFreeze, or postEvaluateItems) and
 * open their screen or dialog from the callback. startOperationSuccess later reads the project id
 * and bid flag that ActivityJump stored.
 */
package com.example.tjhd.fragment.backlog;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.dialog.HintDialogBase;
import com.example.tjhd.fragment.mainFragmentBidList;
import com.example.tjhd.fragment.mine.school.MyIntegralActivity;
import com.example.tjhd.fragment.mine.security_deposit.MineSecurityDepositActivity;
import com.example.tjhd.fragment.mine.security_deposit.RefundDetailsActivity;
import com.example.tjhd.multiple_projects.evaluation.project_evaluation_list_details_Activity;
import com.example.tjhd.project_details.ProjectWorkTableActivity;
import com.example.tjhd.project_details.brief.BriefDetailActivity;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.ApplyForAcceptanceActivity;
import com.example.tjhd.project_details.completion_acceptance.CompletionAcceptanceDetailsActivity;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;
import com.example.tjhd.project_details.material_control_new.MaterialNewDetailsActivity;
import com.example.tjhd.project_details.material_tracking.BuyOrderDetailsActivity;
import com.example.tjhd.project_details.material_tracking.CustOrderDetailsActivity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.example.tjhd.project_details.procurement.Commodity_list_Activity;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.RequestPayoutListItemActivity;
import com.example.tjhd.project_details.project_fund_management.security_deposit.SecurityDepositListActivity;
import com.example.tjhd.project_details.project_reconnaissance.SurveyManagementActivity;
import com.example.tjhd.project_details.quality_acceptance.activity.Quality_acceptance_details_Activity;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.example.tjhd.settlement.settlementDetailsActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 跳转到对应的界面
 */
public class BacklogJump {
    /**
     * Context for every Intent, toast, dialog and direct startActivity call in this class.
     */
    private Activity act;
    /**
     * Launcher for the detail screens, so the caller receives their result. The two-argument
     * constructor assigns it, and since it is public it can also be set directly.
     */
    public ActivityResultLauncher<Intent> registerResult;

    /**
     * Leaves registerResult unassigned. Every branch that opens a screen, both in ActivityJump and
     * in the request callbacks, calls registerResult.launch, so the launcher has to be set before
     * those paths run.
     */
    public BacklogJump(Activity act) {
        this.act = act;
    }

    public BacklogJump(Activity act, ActivityResultLauncher<Intent> result) {
        this.act = act;
        registerResult = result;
    }

    /**
     * 跳转到对应的界面
     *
     * @param isBacklog   是否为企业待办
     * @param module      模块名
     * @param data        数据
     * @param redirectLog 是否为待办跳转过来的（"true" 时只读）
     */
    public void ActivityJump(boolean isBacklog, String module, JSONObject data, String redirectLog) {
        // The redirect value decides whether the item can be opened at all, and inside several
        // modules it picks the detail screen. An empty value returns silently. "撤回" shows a toast
        // and returns, before any shared state is touched.
        String str_redirect = Utils_Json.getStrVal(data, "redirect");
        if (str_redirect.equals("") || str_redirect.equals("撤回")) {
            if (str_redirect.equals("撤回")) {
                Util.showToast(act, "此单据已撤回");
            }
            return;
        }
        // Cleared on every jump and set true only by the bid branch, so startOperationSuccess
        // reports whether the most recent jump was a bid.
        MyApplication.isBacklogBid = false;
        MyApplication.isEnterpriseBacklog = isBacklog ? 1 : 2;//是否是企业代办 1是 2不是
        String global_project_id;
        String project_id;
        global_project_id = Utils_Json.getStrVal(data, "global_project_id");
        project_id = Utils_Json.getStrVal(data, "project_id");
        // Taken from the entry whose id is "102" in the item's "auth" array. It is an empty string
        // when no entry has that id.
        MyApplication.DataManagementAuth = getAuth(data, "102");
        MyApplication.DataManagementGlobal_project_id = global_project_id;
        // Only enterprise to-do items overwrite the backlog project id and the enterprise ids. For
        // other items, global_project_idBacklog keeps whatever an earlier jump stored.
        if (isBacklog) {
            MyApplication.global_project_idBacklog = global_project_id;
            MyApplication.setEnterpriseId(Utils_Json.getStrVal(data, "enterprise_id"), Utils_Json.getStrVal(data, "eid"));
        }
        StatisticsBase.current_module_title = "待办-";
        // Modules are matched by exact string equality in this chain. When no module matches and
        // redirect is not "项目评价", nothing opens, but the shared state above has already been
        // written.
        if (module.equals("交底记录")) {//交底记录
            String id = Utils_Json.getStrVal(data, "id");
            //打开详情
            Intent intent = new Intent(act, BriefDetailActivity.class);
            intent.putExtra("id", id);
            registerResult.launch(intent);
        } else if (module.equals("踏勘管理")) {//新的踏勘详情
            // Read-only by default. When redirectLog is not "true", the auth comes from entry
            // "88". Example: redirectLog "false" with auth [{"id":"88","auth":"RW"}] gives "RW";
            // with no "88" entry it gives "".
            String auth = "R";
            if (!redirectLog.equals("true")) {
                auth = getAuth(data, "88");
            }
            Intent intent_survey = new Intent(act, SurveyManagementActivity.class);
            intent_survey.putExtra("titleName", module);
            intent_survey.putExtra("auth", auth);
            intent_survey.putExtra("xm_id", project_id);
            registerResult.launch(intent_survey);
        } else if (module.equals("投标管理")) {//投标管理
            // Set before the request starts, so a later startOperationSuccess passes isBacklogBid
            // as true.
            MyApplication.isBacklogBid = true;
            String bid_id = Utils_Json.getStrVal(data, "bid_id");
            String status = Utils_Json.getStrVal(data, "status");
            // Nothing opens synchronously for bids. GetMyConEid fetches a value, and
            // postCheckFreeze decides between the tender screen and a warning dialog.
            GetMyConEid(bid_id, status);
        } else if (module.equals("请款管理")) {//请款管理
            String id = Utils_Json.getStrVal(data, "id");
            String contract_id = Utils_Json.getStrVal(data, "contract_id");
            // Unlike the survey branch, this does not consult the auth array. It is "RW" unless
            // redirectLog is "true".
            String auth = "RW";
            if (redirectLog.equals("true")) {//是待办跳转过来的
                auth = "R";
            }
            // The duty array is passed as its JSON text, not as a structured extra.
            JSONArray jsonArray_duty = Utils_Json.getJSONArrayVal(data, "duty");
            Intent intent = new Intent(act, RequestPayoutListItemActivity.class);
            intent.putExtra("route", "待办");
            intent.putExtra("id", id);
            intent.putExtra("contract_id", contract_id);
            intent.putExtra("global_project_id", global_project_id);
            intent.putExtra("auth", auth);
            intent.putExtra("duty", jsonArray_duty.toString());
            registerResult.launch(intent);
        } else if (module.equals("保证金")) {//保证金
            String auth = "RW";
            if (redirectLog.equals("true")) {//是待办跳转过来的
                auth = "R";
            }
            Intent intent = new Intent(act, SecurityDepositListActivity.class);
            intent.putExtra("project_id", project_id);
            intent.putExtra("global_id", global_project_id);
            intent.putExtra("titleName", "保证金");
            intent.putExtra("auth", auth);
            registerResult.launch(intent);
        } else if (module.equals("扣质保金")) {//扣质保金
            StatisticsBase.setCurrent_module("待办-扣质保金");
            String id = Utils_Json.getStrVal(data, "id");
            Intent intent = new Intent(act, CollectMoneyDetailsActivity.class);
            intent.putExtra("type", "扣款");
            intent.putExtra("id", id);
            // A boolean extra, unlike the "1" string that other modules use for the same
            // redirect-log case.
            intent.putExtra("message", redirectLog.equals("true"));
            registerResult.launch(intent);
        } else if (module.equals("施工日志")) {//施工日志
            String date = Utils_Json.getStrVal(data, "date");
            // The shared menu entry "tbsgrz" is granted "RW" only for the "施工日志填报" redirect.
            // Otherwise it is replaced with null, so an entry left by an earlier jump does not
            // carry over to this item.
            if (str_redirect.equals("施工日志填报")) {
                MyApplication.mGetMenu.put("tbsgrz", new GetMenuAuth("tbsgrz", "填报施工日志", "RW"));
            } else {
                MyApplication.mGetMenu.put("tbsgrz", null);
            }

            Intent intent = new Intent(act, Construction_of_the_log_details_Activity.class);
            intent.putExtra("date", date);
            intent.putExtra("project_id", project_id);
            if (redirectLog.equals("true")) {//是待办跳转过来的
                // "message" is set to "1" only when opened from the redirect log. Otherwise the
                // extra is absent.
                intent.putExtra("message", "1");
            }
            registerResult.launch(intent);
        } else if (module.equals("材料管控")) {//材料管控
            // Three redirect values are handled inside material control. Any other value opens
            // nothing.
            if (str_redirect.equals("材料追踪详情")) {//材料追踪详情
                String code = Utils_Json.getStrVal(data, "code");
                String project_name = Utils_Json.getStrVal(data, "project_name");
                String address = Utils_Json.getStrVal(data, "address");
                JSONArray jsonArray_duty = Utils_Json.getJSONArrayVal(data, "duty");
                String version = Utils_Json.getStrVal(data, "version");
                // The version string goes through Util.convertInt. Example: "2" or "3" opens
                // MaterialNewDetailsActivity, "1" opens the older
                // material_control_details_Activity.
                if (Util.convertInt(version) >= 2) {//打开新版材料追踪
                    Intent intent = new Intent(act, MaterialNewDetailsActivity.class);
                    intent.putExtra("code", code);
                    if (redirectLog.equals("true")) {//是待办跳转过来的
                        intent.putExtra("show_button", false);
                    }
                    if (!isBacklog) {//不是企业待办点击的 不能返回到主页材料管控列表
                        intent.putExtra("is_jump_materials_list", false);
                    }
                    registerResult.launch(intent);
                } else {
                    Intent intent = new Intent(act, material_control_details_Activity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("project_name", project_name);
                    intent.putExtra("address", address);
                    intent.putExtra("global_id", global_project_id);
                    intent.putExtra("duty", jsonArray_duty.toString());
                    // The older screen always gets an empty mType and show_button true. Read-only
                    // mode reaches it only through auth "R", which is added just for redirect-log
                    // opens.
                    intent.putExtra("mType", "");
                    intent.putExtra("show_button", true);
                    if (redirectLog.equals("true")) {//是待办跳转过来的
                        intent.putExtra("auth", "R");
                    }
                    registerResult.launch(intent);
                }
            } else if (str_redirect.equals("e购下单")) {//下单行为
                // Same pattern as the survey branch, but the auth entry id is "95".
                String auth = "R";
                if (!redirectLog.equals("true")) {
                    auth = getAuth(data, "95");
                }
                Intent intent_ecommerce = new Intent(act, Commodity_list_Activity.class);
                intent_ecommerce.putExtra("global_id", global_project_id);
                intent_ecommerce.putExtra("auth", auth);
                intent_ecommerce.putExtra("project_id", project_id);
                registerResult.launch(intent_ecommerce);
            } else if (str_redirect.equals("e购跟踪")) {//订单跟踪
                String order_sn = Utils_Json.getStrVal(data, "ordersn");
                String mtype = Utils_Json.getStrVal(data, "mtype");
                // Only the exact value "标准品" opens the standard order screen. Any other mtype,
                // including an empty one, opens the custom order screen.
                if (mtype.equals("标准品")) {
                    Intent intent = new Intent(act, BuyOrderDetailsActivity.class);
                    intent.putExtra("ordersn", order_sn);
                    if (redirectLog.equals("true")) {//是待办跳转过来的
                        intent.putExtra("show_button", false);
                    }
                    registerResult.launch(intent);
                } else {
                    Intent intent = new Intent(act, CustOrderDetailsActivity.class);
                    intent.putExtra("ordersn", order_sn);
                    if (redirectLog.equals("true")) {//是待办跳转过来的
                        intent.putExtra("show_button", false);
                    }
                    registerResult.launch(intent);
                }
            }
        } else if (module.equals("变更洽商")) {//变更洽商
            String code = Utils_Json.getStrVal(data, "code");
            Intent intent = new Intent(act, ChangeDetailsActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("project_id", project_id);
            intent.putExtra("global_id", global_project_id);
            if (redirectLog.equals("true")) {//是待办跳转过来的
                intent.putExtra("message", "1");
            }
            registerResult.launch(intent);
        } else if (module.equals("问题提报") || module.equals("销项整改")) {//问题提报、销项整改
            String code = Utils_Json.getStrVal(data, "code");
            Intent intent = new Intent(act, Look_question_Activity.class);
            intent.putExtra("code", code);
            intent.putExtra("xm_id", project_id);
            if (redirectLog.equals("true")) {//是待办跳转过来的
                intent.putExtra("message", "1");
            }
            registerResult.launch(intent);
        } else if (module.equals("过程验收")) {//分包工程验收，过程验收
            String main_id = Utils_Json.getStrVal(data, "main_id");
            String mall_group = Utils_Json.getStrVal(data, "mall_group");
            // A missing mall_group defaults to "2" before any of the three screens is chosen.
            if (mall_group.isEmpty()) {
                mall_group = "2";
            }
            // "新过程验收详情" and "销项整改详情" open dedicated screens. Any other redirect falls through to
            // the quality acceptance screen.
            if (str_redirect.equals("新过程验收详情")) {//新过程验收详情
                Intent intent = new Intent(act, processAcceptanceDetailsActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("main_id", main_id);
                intent.putExtra("mall_group", mall_group);
                if (redirectLog.equals("true")) {
                    intent.putExtra("displayButton", false);
                }
                registerResult.launch(intent);
            } else if (str_redirect.equals("销项整改详情")) {
                String code = Utils_Json.getStrVal(data, "code");
                Intent intent = new Intent(act, Look_question_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("xm_id", project_id);
                if (redirectLog.equals("true")) {
                    intent.putExtra("message", "1");
                }
                registerResult.launch(intent);
            } else {
                Intent intent = new Intent(act, Quality_acceptance_details_Activity.class);
                intent.putExtra("global_id", global_project_id);
                // True unless redirectLog is "true", so the redirect log shows this screen without
                // its buttons.
                intent.putExtra("show_button", !redirectLog.equals("true"));//是待办跳转过来的
                intent.putExtra("main_id", main_id);
                registerResult.launch(intent);
            }

        } else if (module.equals("竣工验收")) {//竣工验收
            // Read once for all completion branches. It is passed to the "完工验收详情", "整改详情" and
            // "竣工验收详情" screens.
            JSONArray jsonArray_duty = Utils_Json.getJSONArrayVal(data, "duty");
            // Opens the same screen as a new process acceptance, with the same "2" default for
            // mall_group.
            if (str_redirect.equals("新完工验收详情")) {//新完工验收详情
                String main_id = Utils_Json.getStrVal(data, "main_id");
                String mall_group = Utils_Json.getStrVal(data, "mall_group");
                if (mall_group.isEmpty()) {
                    mall_group = "2";
                }
                Intent intent = new Intent(act, processAcceptanceDetailsActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("main_id", main_id);
                intent.putExtra("mall_group", mall_group);
                if (redirectLog.equals("true")) {
                    intent.putExtra("displayButton", false);
                }
                registerResult.launch(intent);
            } else if (str_redirect.equals("销项整改详情")) {//销项整改
                String code = Utils_Json.getStrVal(data, "code");
                Intent intent = new Intent(act, Look_question_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("xm_id", project_id);
                if (redirectLog.equals("true")) {//是待办跳转过来的
                    intent.putExtra("message", "1");
                }
                registerResult.launch(intent);
            } else if (str_redirect.equals("申请验收")) {
                Intent intent = new Intent(act, ApplyForAcceptanceActivity.class);
                intent.putExtra("type", "完工验收");
                intent.putExtra("tag", "申请验收");
                intent.putExtra("global_id", global_project_id);

                registerResult.launch(intent);
            } else if (str_redirect.equals("完工验收详情")) {//完工验收详情
                String code = Utils_Json.getStrVal(data, "code");
                String project_name = Utils_Json.getStrVal(data, "project_name");

                // "完工验收详情" and "竣工验收详情" open the same screen with identical extras apart from
                // "type".
                Intent intent = new Intent(act, AcceptanceRectificationDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("duty", jsonArray_duty.toString());
                intent.putExtra("type", "完工验收");
                intent.putExtra("global_id", global_project_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("project_id", project_id);
                intent.putExtra("showRight", "true");

                if (redirectLog.equals("true")) {//是待办跳转过来的
                    intent.putExtra("message", "1");
                }
                registerResult.launch(intent);
            } else if (str_redirect.equals("整改详情")) {//整改
                String id = Utils_Json.getStrVal(data, "id");
                String project_name = Utils_Json.getStrVal(data, "project_name");
                // The rectification screen is keyed by "id", whereas the acceptance detail screens
                // use "code".
                Intent intent = new Intent(act, CompletionAcceptanceDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("duty", jsonArray_duty.toString());
                intent.putExtra("global_id", global_project_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("project_id", project_id);

                if (redirectLog.equals("true")) {//是待办跳转过来的
                    intent.putExtra("message", "1");
                }
                registerResult.launch(intent);
            } else if (str_redirect.equals("竣工验收详情")) {//竣工验收详情
                String code = Utils_Json.getStrVal(data, "code");
                String project_name = Utils_Json.getStrVal(data, "project_name");
                Intent intent = new Intent(act, AcceptanceRectificationDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("duty", jsonArray_duty.toString());
                intent.putExtra("type", "竣工验收");
                intent.putExtra("global_id", global_project_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("project_id", project_id);
                intent.putExtra("showRight", "true");


                if (redirectLog.equals("true")) {//是待办跳转过来的
                    intent.putExtra("message", "1");
                }
                registerResult.launch(intent);
            }
        } else if (module.equals("竣工结算") || module.equals("分包结算")) {//竣工结算
            String code = Utils_Json.getStrVal(data, "code");
            Intent intent = new Intent(act, settlementDetailsActivity.class);
            intent.putExtra("code", code);
            registerResult.launch(intent);
        } else if (str_redirect.equals("项目评价")) {
            String auth = "";
            // A redirect-log open is always read-only. Otherwise, a non-empty
            // ProjectWorkTableActivity.projectEvaluationAuth wins over entry "104". Example:
            // redirectLog "false", static value "", auth [{"id":"104","auth":"RW"}] gives "RW".
            if (ProjectWorkTableActivity.projectEvaluationAuth.isEmpty()) {
                if (!redirectLog.equals("true")) {
                    auth = getAuth(data, "104");
                } else {
                    auth = "R";
                }
            } else {
                if (!redirectLog.equals("true")) {
                    auth = ProjectWorkTableActivity.projectEvaluationAuth;
                } else {
                    auth = "R";
                }
            }

            String partner_eid = Utils_Json.getStrVal(data, "partner_eid");
            String mall_group = Utils_Json.getStrVal(data, "mall_group");
            // When either partner_eid or mall_group is missing, the evaluation list is requested
            // and its first item supplies both values. Otherwise the screen opens directly with
            // the item's own values.
            if (partner_eid.isEmpty() || mall_group.isEmpty()) {//请求列表接口，取第一项
                postEvaluateItems(global_project_id, auth);
            } else {
                Intent intent = new Intent(act, project_evaluation_list_details_Activity.class);
                intent.putExtra("type", "施工方");
                intent.putExtra("global_id", global_project_id);
                intent.putExtra("partner_eid", partner_eid);
                intent.putExtra("auth", auth);
                intent.putExtra("mall_group", mall_group);
                registerResult.launch(intent);
            }
        }
    }

    /**
     * Scans the item's "auth" array in order and returns the "auth" string of the first entry
     * whose "id" equals the given id. It returns "" when the array is missing or no entry matches.
     * Example: id "88" against [{"id":"95","auth":"R"},{"id":"88","auth":"RW"}] returns "RW".
     */
    private String getAuth(JSONObject data, String id) {//获取权限
        JSONArray array_auth = Utils_Json.getJSONArrayVal(data, "auth");
        for (int i = 0; i < array_auth.length(); i++) {
            JSONObject contList = null;
            try {
                contList = array_auth.getJSONObject(i);
            } catch (JSONException e) {
            }
            String auth_id = Utils_Json.getStrVal(contList, "id");
            if (auth_id.equals(id)) {
                return Utils_Json.getStrVal(contList, "auth");
            }
        }
        return "";
    }

    /**
     * 投标管理跳转
     * V3En.Bid.GetMyConEid
     */
    private void GetMyConEid(String bid_id, String status) {
        // This loading dialog stays open through the follow-up postCheckFreeze request. It is
        // dismissed here on an error code or failure, and by postCheckFreeze on its response.
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        apiService.postMyConEid("V3En.Bid.GetMyConEid")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            // The raw "data" string is forwarded unchanged to CheckFreeze and
                            // later to the tender screen as "constructionId". It stays "" if the
                            // body cannot be parsed.
                            String data = "";
                            try {
                                data = new JSONObject(body).getString("data");
                            } catch (JSONException e) {
                            }
                            postCheckFreeze(bid_id, status, data);
                        } else if (code.equals("10101")) {
                            Util.dialog_dismiss();
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            act.startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.dialog_dismiss();
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.dialog_dismiss();
                    }
                });
    }

    /**
     * V3En.Bid.CheckFreeze
     */
    private void postCheckFreeze(String bid_id, String status, String data) {
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        apiService.postV3En_Bid_CheckFreeze("V3En.Bid.CheckFreeze", data)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        // Dismissed before branching, so the dialog from GetMyConEid closes on
                        // every response code.
                        Util.dialog_dismiss();
                        if (code.equals("200")) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(body).getJSONObject("data");
                            } catch (JSONException e) {
                            }
                            String remark = Utils_Json.getStrVal(jsonObject, "remark");
                            String type = Utils_Json.getStrVal(jsonObject, "type");
                            // An empty remark means the bid may be opened. The to-do "status" is
                            // passed to the tender screen as its "type".
                            if (remark.isEmpty()) {
                                Intent intent = new Intent(act, TendersDetailsActivity.class);
                                intent.putExtra("type", status);
                                intent.putExtra("bid_id", bid_id);
                                intent.putExtra("constructionId", data);
                                registerResult.launch(intent);
                            } else {
                                // Each known remark type shows a two-button dialog. The listener
                                // compares the clicked label with the action label, so "知道了" leads
                                // to no navigation.
                                if (type.equals("积分不足")) {
                                    HintDialogBase.showDialog(act, remark, "立即前往", "知道了");
                                    // The listener is registered through a static setter on
                                    // HintDialogBase, right after the dialog is shown.
                                    HintDialogBase.setOnClickListener(result -> {
                                        if (result.equals("立即前往")) {
                                            Intent intent = new Intent(act, MyIntegralActivity.class);
                                            act.startActivity(intent);
                                        }
                                    });
                                } else if (type.equals("申退")) {
                                    // The refund record id comes from the CheckFreeze response,
                                    // not from the to-do item.
                                    String id = Utils_Json.getStrVal(jsonObject, "id");
                                    HintDialogBase.showDialog(act, remark, "前往撤回", "知道了");
                                    HintDialogBase.setOnClickListener(result -> {
                                        if (result.equals("前往撤回")) {
                                            //撤回
                                            Intent intent = new Intent(act, RefundDetailsActivity.class);
                                            intent.putExtra("id", id);
                                            act.startActivity(intent);
                                        }
                                    });
                                } else if (type.equals("补缴")) {
                                    HintDialogBase.showDialog(act, remark, "前往补缴", "知道了");
                                    HintDialogBase.setOnClickListener(result -> {
                                        if (result.equals("前往补缴")) {
                                            //前往保证金界面
                                            Intent intent = new Intent(act, MineSecurityDepositActivity.class);
                                            act.startActivity(intent);
                                        }
                                    });
                                } else if (type.equals("冻结")) {
                                    // The phone number comes from the response and is handed to
                                    // mainFragmentBidList.callPhone only when "呼叫专员" is clicked.
                                    String phone = Utils_Json.getStrVal(jsonObject, "phone");
                                    HintDialogBase.showDialog(act, remark, "呼叫专员", "知道了");
                                    HintDialogBase.setOnClickListener(result -> {
                                        if (result.equals("呼叫专员")) {
                                            mainFragmentBidList.callPhone(phone, act);
                                        }
                                    });
                                } else {
                                    //不能跳转
                                    HintDialogBase.showDialog(act, remark, "知道了");
                                }
                            }
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            act.startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.dialog_dismiss();
                    }
                });
    }

    /**
     * V3En.Evaluate.Items
     */
    private void postEvaluateItems(String global_id, String auth) {
        // Unlike the bid flow, this request owns its dialog alone and dismisses it on every
        // outcome.
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        // Requests the evaluation items for this global project id, passing the fixed value "2"
        // with it.
        apiService.postV3En_Evaluate_Items("V3En.Evaluate.Items", global_id, "2")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        Util.dialog_dismiss();
                        if (code.equals("200")) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(body);
                            } catch (JSONException e) {
                            }
                            JSONArray jsonArray = Utils_Json.getJSONArrayVal(jsonObject, "data");
                            String partner_eid = "";
                            String mall_group = "";
                            // An empty list leaves partner_eid and mall_group as "", and the
                            // screen still opens with those empty values. A JSON error on the
                            // first item can leave one or both of them empty.
                            if (jsonArray.length() != 0) {
                                try {
                                    partner_eid = jsonArray.getJSONObject(0).getString("partner_eid");
                                    mall_group = jsonArray.getJSONObject(0).getString("mall_group");
                                } catch (JSONException e) {
                                }
                            }
                            // Same target and extras as the direct branch in ActivityJump, with
                            // values taken from the first list item.
                            Intent intent = new Intent(act, project_evaluation_list_details_Activity.class);
                            intent.putExtra("type", "施工方");
                            intent.putExtra("global_id", global_id);
                            intent.putExtra("partner_eid", partner_eid);
                            intent.putExtra("auth", auth);
                            intent.putExtra("mall_group", mall_group);
                            registerResult.launch(intent);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            act.startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.dialog_dismiss();
                    }
                });
    }

    /**
     * 打开待办操作成功界面
     */
    public void startOperationSuccess() {
        // The flag is set before the success screen starts, so it is already true when that screen
        // runs.
        BacklogJump.setOperationSuccess();//标记待办操作成功
        Intent intent = new Intent(act, backlogOperationSuccessActivity.class);
        // Both values come from the last ActivityJump call. The project id is updated only for
        // enterprise to-do items, and the bid flag only by a bid jump.
        intent.putExtra("global_id", MyApplication.global_project_idBacklog);
        intent.putExtra("isBacklogBid", MyApplication.isBacklogBid);
        act.startActivity(intent);
    }

    /**
     * 标记待办操作成功
     */
    public static void setOperationSuccess() {
        // Static, so other screens can mark an operation as done without a BacklogJump instance.
        // This method only sets the flag and never resets it.
        MyApplication.backlogOperationSuccess = true;
    }
}
