/*
 * Drives BacklogJump.ActivityJump with one fixed backlog item and checks which screen it starts,
 * with which extras, and which MyApplication statics it leaves behind, using Robolectric's record
 * of started activities. Each test builds a bare FragmentActivity and a BacklogJump tied to an
 * activity-result launcher registered on that activity. The data helper merges per-case fields
 * over DATA, and check runs one jump and consumes the next started Intent. The bid and evaluation
 * cases call the TestBackend server after loginAs, so they wait for the screen or dialog instead
 * of reading it at once. Tests that depend on statics shared between cases either preset them or
 * reset them afterwards.
 */
package com.example.tjhd.fragment.backlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.example.application.MyApplication;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.TestBackend;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.fragment.mine.security_deposit.MineSecurityDepositActivity;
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

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BacklogJumpTest {
    /**
     * Keys are unquoted and values single-quoted, which org.json's parser accepts. No redirect is
     * set, so every case supplies its own. The auth array pairs ids with auth strings, and the
     * expectations below show which id each screen uses: RW88 for survey, RW95 for the e-purchase
     * order, RW102 for DataManagementAuth and RW104 for project evaluation.
     */
    private static final String DATA = "{id:'7',code:'BG01',project_id:'51',global_project_id:'9001',contract_id:'301',"
            + "duty:['项目经理'],date:'2024-05-01',project_name:'万象城',address:'杭州',version:'2',ordersn:'SN9',mtype:'标准品',"
            + "main_id:'M3',mall_group:'',enterprise_id:'E1',eid:'EID1',partner_eid:'E3001',"
            + "auth:[{id:'88',auth:'RW88'},{id:'95',auth:'RW95'},{id:'102',auth:'RW102'},{id:'104',auth:'RW104'}]}";
    /**
     * The duty array as JSON text, which is the form the duty extra is expected to hold.
     */
    private static final String DUTY = "[\"项目经理\"]";

    @Rule
    public TestBackend backend = new TestBackend();

    private FragmentActivity activity;
    private BacklogJump jump;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The launcher is registered straight on the registry under the key "backlog" with an
        // empty callback, so results from screens started through it are dropped.
        jump = new BacklogJump(activity, activity.getActivityResultRegistry()
                .register("backlog", new ActivityResultContracts.StartActivityForResult(), result -> {
                }));
    }

    /**
     * A fresh parse of DATA on every call keeps one case's overrides from leaking into the next.
     * Same-named fields replace DATA values; for example, "version:'1'" turns version '2' into '1'
     * and selects the older material screen.
     */
    private static JSONObject data(String fields) throws Exception {
        JSONObject data = new JSONObject(DATA);
        JSONObject more = new JSONObject("{" + fields + "}");
        for (Iterator<String> keys = more.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, more.get(key));
        }
        return data;
    }

    /** Jumps with DATA and fields, then checks the one screen started and all its extras (none started when target is null). */
    private void check(boolean isBacklog, String module, String fields, boolean readOnly, Class<?> target, Object... extras) throws Exception {
        // readOnly is passed as the text "true" or "false", which is the form ActivityJump takes.
        jump.ActivityJump(isBacklog, module, data(fields), String.valueOf(readOnly));
        // getNextStartedActivity removes the intent from the shadow queue, so each check sees only
        // what its own jump started. It returns null when nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Every assertion message starts with this row, so a failure names the module, the fields
        // and the flag of its case.
        String row = module + " " + fields + " " + readOnly;
        if (target == null) {
            assertNull(row, started);
            return;
        }
        assertEquals(row, target.getName(), started.getComponent().getClassName());
        // getExtras is null for an intent with no extras. The empty Bundle makes a target given no
        // extra pairs expect a size of 0.
        Bundle bundle = started.getExtras() == null ? new Bundle() : started.getExtras();
        // extras holds key/value pairs, so half its length is the exact count. For example,
        // BriefDetailActivity with "id","7" must carry one extra. Any unexpected key fails the
        // check, and the message lists the actual keys.
        assertEquals(row + " " + bundle.keySet(), extras.length / 2, bundle.size());
        for (int i = 0; i < extras.length; i += 2) {
            // Bundle.get returns boxed values, so types must match: "message", true (a Boolean) is
            // a different expectation from "message", "1".
            assertEquals(row + " " + extras[i], extras[i + 1], bundle.get((String) extras[i]));
        }
    }

    @Test
    public void eachModuleOpensItsScreenWithTheExtrasOfTheItem() throws Exception {
        check(true, "交底记录", "redirect:'详情'", false, BriefDetailActivity.class, "id", "7");
        check(true, "踏勘管理", "redirect:'详情'", false, SurveyManagementActivity.class, "titleName", "踏勘管理", "auth", "RW88", "xm_id", "51");
        // With readOnly true the item's auth RW88 is replaced by "R". Other modules here likewise
        // get "R" when read-only and the item auth or "RW" otherwise.
        check(true, "踏勘管理", "redirect:'详情'", true, SurveyManagementActivity.class, "titleName", "踏勘管理", "auth", "R", "xm_id", "51");
        check(true, "请款管理", "redirect:'详情'", false, RequestPayoutListItemActivity.class, "route", "待办", "id", "7",
                "contract_id", "301", "global_project_id", "9001", "auth", "RW", "duty", DUTY);
        check(true, "保证金", "redirect:'详情'", true, SecurityDepositListActivity.class, "project_id", "51", "global_id", "9001",
                "titleName", "保证金", "auth", "R");
        check(true, "扣质保金", "redirect:'详情'", true, CollectMoneyDetailsActivity.class, "type", "扣款", "id", "7", "message", true);
        check(true, "施工日志", "redirect:'施工日志填报'", false, Construction_of_the_log_details_Activity.class, "date", "2024-05-01", "project_id", "51");
        // Together with the two asserts after the next check, this shows that the fill-in redirect
        // stores a non-null "tbsgrz" menu entry. The details redirect then overwrites it with null
        // rather than removing the key.
        assertNotNull(MyApplication.mGetMenu.get("tbsgrz"));
        check(true, "施工日志", "redirect:'施工日志详情'", true, Construction_of_the_log_details_Activity.class, "date", "2024-05-01",
                "project_id", "51", "message", "1");
        assertTrue(MyApplication.mGetMenu.containsKey("tbsgrz"));
        assertNull(MyApplication.mGetMenu.get("tbsgrz"));
        // With isBacklog false the material screen also gets show_button and
        // is_jump_materials_list set to false. With isBacklog true and readOnly false, as in the
        // next case, it gets the code alone.
        check(false, "材料管控", "redirect:'材料追踪详情'", true, MaterialNewDetailsActivity.class, "code", "BG01", "show_button", false,
                "is_jump_materials_list", false);
        check(true, "材料管控", "redirect:'材料追踪详情'", false, MaterialNewDetailsActivity.class, "code", "BG01");
        // Overriding version to '1' switches the target from MaterialNewDetailsActivity to
        // material_control_details_Activity, which takes a much larger set of extras.
        check(true, "材料管控", "redirect:'材料追踪详情',version:'1'", true, material_control_details_Activity.class, "code", "BG01",
                "project_name", "万象城", "address", "杭州", "global_id", "9001", "duty", DUTY, "mType", "", "show_button", true, "auth", "R");
        check(true, "材料管控", "redirect:'e购下单'", false, Commodity_list_Activity.class, "global_id", "9001", "auth", "RW95", "project_id", "51");
        // DATA's non-empty mtype leads to BuyOrderDetailsActivity, while the next case empties
        // mtype and gets CustOrderDetailsActivity.
        check(true, "材料管控", "redirect:'e购跟踪'", true, BuyOrderDetailsActivity.class, "ordersn", "SN9", "show_button", false);
        check(true, "材料管控", "redirect:'e购跟踪',mtype:''", false, CustOrderDetailsActivity.class, "ordersn", "SN9");
        // A redirect with no screen for its module starts nothing, so the target is null.
        check(true, "材料管控", "redirect:'材料清单'", false, null);
        check(true, "变更洽商", "redirect:'详情'", true, ChangeDetailsActivity.class, "code", "BG01", "project_id", "51", "global_id", "9001", "message", "1");
        check(true, "问题提报", "redirect:'详情'", false, Look_question_Activity.class, "code", "BG01", "xm_id", "51");
        check(true, "销项整改", "redirect:'详情'", true, Look_question_Activity.class, "code", "BG01", "xm_id", "51", "message", "1");
        // DATA's mall_group is empty, yet this screen gets "2". The 竣工验收 case below supplies
        // mall_group '5' and gets "5". displayButton false appears only in the read-only case.
        check(true, "过程验收", "redirect:'新过程验收详情'", true, processAcceptanceDetailsActivity.class, "project_id", "51", "main_id", "M3",
                "mall_group", "2", "displayButton", false);
        check(true, "过程验收", "redirect:'销项整改详情'", true, Look_question_Activity.class, "code", "BG01", "xm_id", "51", "message", "1");
        check(true, "过程验收", "redirect:'过程验收详情'", false, Quality_acceptance_details_Activity.class, "global_id", "9001", "show_button", true, "main_id", "M3");
        check(true, "竣工验收", "redirect:'新完工验收详情',mall_group:'5'", false, processAcceptanceDetailsActivity.class, "project_id", "51",
                "main_id", "M3", "mall_group", "5");
        check(true, "竣工验收", "redirect:'销项整改详情'", false, Look_question_Activity.class, "code", "BG01", "xm_id", "51");
        check(true, "竣工验收", "redirect:'申请验收'", true, ApplyForAcceptanceActivity.class, "type", "完工验收", "tag", "申请验收", "global_id", "9001");
        check(true, "竣工验收", "redirect:'完工验收详情'", true, AcceptanceRectificationDetailsActivity.class, "code", "BG01", "duty", DUTY,
                "type", "完工验收", "global_id", "9001", "project_name", "万象城", "project_id", "51", "showRight", "true", "message", "1");
        check(true, "竣工验收", "redirect:'整改详情'", false, CompletionAcceptanceDetailsActivity.class, "id", "7", "duty", DUTY,
                "global_id", "9001", "project_name", "万象城", "project_id", "51");
        check(true, "竣工验收", "redirect:'竣工验收详情'", false, AcceptanceRectificationDetailsActivity.class, "code", "BG01", "duty", DUTY,
                "type", "竣工验收", "global_id", "9001", "project_name", "万象城", "project_id", "51", "showRight", "true");
        check(true, "竣工验收", "redirect:'项目评价'", false, null);
        check(true, "竣工结算", "redirect:'详情'", true, settlementDetailsActivity.class, "code", "BG01");
        check(true, "分包结算", "redirect:'详情'", false, settlementDetailsActivity.class, "code", "BG01");
        check(true, "项目管理", "redirect:'项目评价',mall_group:'1'", false, project_evaluation_list_details_Activity.class, "type", "施工方",
                "global_id", "9001", "partner_eid", "E3001", "auth", "RW104", "mall_group", "1");
        // A non-empty projectEvaluationAuth replaces the item's auth RW104 with "RW", or "R" when
        // read-only. The finally block empties it again so later tests are not affected.
        ProjectWorkTableActivity.projectEvaluationAuth = "RW";
        try {
            check(true, "项目管理", "redirect:'项目评价',mall_group:'1'", false, project_evaluation_list_details_Activity.class, "type", "施工方",
                    "global_id", "9001", "partner_eid", "E3001", "auth", "RW", "mall_group", "1");
            check(true, "项目管理", "redirect:'项目评价',mall_group:'1'", true, project_evaluation_list_details_Activity.class, "type", "施工方",
                    "global_id", "9001", "partner_eid", "E3001", "auth", "R", "mall_group", "1");
        } finally {
            ProjectWorkTableActivity.projectEvaluationAuth = "";
        }
        check(true, "项目管理", "redirect:'详情'", false, null);
    }

    @Test
    public void anEmptyRedirectOpensNothingAndARecalledOneSaysSo() throws Exception {
        // Presetting 0 shows that neither an empty redirect nor 撤回 assigns isEnterpriseBacklog,
        // whereas a normal jump sets it to 1.
        MyApplication.isEnterpriseBacklog = 0;
        check(true, "交底记录", "redirect:''", false, null);
        assertEquals(0, MyApplication.isEnterpriseBacklog);
        // An empty redirect is silent. Only 撤回 shows the toast asserted next.
        assertNull(ShadowToast.getTextOfLatestToast());
        check(true, "交底记录", "redirect:'撤回'", false, null);
        assertEquals("此单据已撤回", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MyApplication.isEnterpriseBacklog);
    }

    @Test
    public void aJumpSetsTheGlobalFieldsOfItsItem() throws Exception {
        // Presetting true shows that a non-bid jump clears isBacklogBid. The bid test later shows
        // a bid jump leaving it true.
        MyApplication.isBacklogBid = true;
        check(true, "交底记录", "redirect:'详情'", false, BriefDetailActivity.class, "id", "7");
        assertFalse(MyApplication.isBacklogBid);
        assertEquals(1, MyApplication.isEnterpriseBacklog);
        assertEquals("9001", MyApplication.global_project_idBacklog);
        // The enterprise fields are read by name through reflection rather than through an
        // accessor.
        assertEquals("E1", ReflectionHelpers.getField(MyApplication.mGlobalEnterprise, "enterprise_id"));
        assertEquals("EID1", ReflectionHelpers.getField(MyApplication.mGlobalEnterprise, "enterprise_eid"));
        // RW102 is the auth that DATA pairs with id 102.
        assertEquals("RW102", MyApplication.DataManagementAuth);
        assertEquals("9001", MyApplication.DataManagementGlobal_project_id);
        assertEquals("待办-", StatisticsBase.current_module_title);
        // not an enterprise backlog: the project and enterprise of the last enterprise jump stay
        check(false, "未知模块", "redirect:'详情',global_project_id:'9002',enterprise_id:'E2',auth:[]", false, null);
        // A jump with isBacklog false sets the flag to 2. DataManagementGlobal_project_id still
        // follows the new item (9002), and the emptied auth array leaves DataManagementAuth as "".
        assertEquals(2, MyApplication.isEnterpriseBacklog);
        assertEquals("9001", MyApplication.global_project_idBacklog);
        assertEquals("E1", ReflectionHelpers.getField(MyApplication.mGlobalEnterprise, "enterprise_id"));
        assertEquals("", MyApplication.DataManagementAuth);
        assertEquals("9002", MyApplication.DataManagementGlobal_project_id);
    }

    /**
     * The bid and evaluation jumps finish after a backend answer. The method polls with peek,
     * which leaves the intent queued, and then consumes the intent with get.
     */
    private Intent awaitStarted() throws Exception {
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aBidOpensItsDetailsAfterGetMyConEidAndCheckFreeze() throws Exception {
        backend.loginAs("13800000001");
        // The status field comes back as the type extra "1". constructionId P1001 is not in the
        // item, so it comes from the backend answer.
        jump.ActivityJump(true, "投标管理", data("redirect:'投标详情',bid_id:'B2001',status:'1'"), "false");
        Intent details = awaitStarted();
        assertEquals(TendersDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("type"));
        assertEquals("B2001", details.getStringExtra("bid_id"));
        assertEquals("P1001", details.getStringExtra("constructionId"));
        assertTrue(MyApplication.isBacklogBid);
        // No dialog is left showing once the details screen has started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBlockedBidShowsTheDialogOfItsCheck() throws Exception {
        backend.loginAs("13800000001");
        // A min_deposit of 80000 in the server's first partner blocks the bid, and the dialog
        // quotes that amount.
        backend.server.data().getAsJsonArray("partners").get(0).getAsJsonObject().addProperty("min_deposit", "80000");
        jump.ActivityJump(true, "投标管理", data("redirect:'投标详情',bid_id:'B2001',status:'1'"), "false");
        // The wait ends once the latest dialog is no longer the ProgressDialog, meaning the
        // check's AlertDialog has replaced it.
        TestBackend.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保证金不足80000元，补缴后才能投标", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's posted work run before the started screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MineSecurityDepositActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // a user outside any bid partner is told so by GetMyConEid
        backend.loginAs("13800000002");
        jump.ActivityJump(true, "投标管理", data("redirect:'投标详情',bid_id:'B2001',status:'1'"), "false");
        TestBackend.waitFor(() -> "未加入投标单位".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEvaluationWithoutItsPartnerTakesTheFirstOfTheProjectsItems() throws Exception {
        backend.loginAs("13800000001");
        // partner_eid is emptied so the jump must ask the backend. partner_eid E3002 and
        // mall_group "3" come from the first item of the answer, while auth stays RW104 from the
        // item's own auth array.
        jump.ActivityJump(true, "项目管理", data("redirect:'项目评价',partner_eid:''"), "false");
        Intent details = awaitStarted();
        assertEquals(project_evaluation_list_details_Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("施工方", details.getStringExtra("type"));
        assertEquals("9001", details.getStringExtra("global_id"));
        assertEquals("E3002", details.getStringExtra("partner_eid"));
        assertEquals("3", details.getStringExtra("mall_group"));
        assertEquals("RW104", details.getStringExtra("auth"));
    }

    @Test
    public void operationSuccessOpensItsScreenWithTheBacklogProject() throws Exception {
        check(true, "交底记录", "redirect:'详情'", false, BriefDetailActivity.class, "id", "7");
        MyApplication.backlogOperationSuccess = false;
        // This instance gets only the activity and no item. The global_id it passes, 9001, is
        // therefore the project of the jump just before, and the test depends on that jump having
        // run first.
        new BacklogJump(activity).startOperationSuccess();
        assertTrue(MyApplication.backlogOperationSuccess);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(backlogOperationSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("9001", success.getStringExtra("global_id"));
        // A default of true makes the check fail if the extra is missing, so it proves
        // isBacklogBid is present and false.
        assertFalse(success.getBooleanExtra("isBacklogBid", true));
    }
}
