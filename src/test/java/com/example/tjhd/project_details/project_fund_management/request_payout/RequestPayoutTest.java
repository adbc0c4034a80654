/*
 * Exercises the payout-request screens of a contract under Robolectric against the TestBackend
 * rule's server. The screens covered are the request list, switching contracts, the requirements
 * checklist, the archives tree, the details page with its payment records and the contract money
 * summary dialog. Each screen is opened with the extras its caller would pass, and the tests wait
 * on TestBackend.waitFor for asynchronous loads. Refreshes are driven by changing the server's
 * JSON data in place. Intents a screen starts are taken from its shadow to build the next screen,
 * and results are fed back through receiveResult.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import static com.example.tjhd.ViewTexts.find;
import static com.example.tjhd.ViewTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.project_details.project_fund_management.collect_money.ChangeContractActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.dialog.MoneyDetailsDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen keeps every request row attached as a child, which the getChildCount waits count
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RequestPayoutTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void login() {
        backend.loginAs("13800000001");
    }

    @Test
    public void listShowsTheContractsRequestsWithTheClearTipAndRefreshes() throws Exception {
        // Contract 301 is seeded with three requests.
        RequestPayoutListActivity list = openList("301");
        RecyclerView rows = list.findViewById(R.id.activity_request_payout_list_recycler);
        TestBackend.waitFor(() -> rows.getChildCount() == 3);
        // "(2/3)" counts the requirements a request meets out of its total.
        assertTrue(texts(rows).containsAll(List.of("预付款", "进度款", "结算款", "请款要求(2/3)", "含税金额：300000.00元")));
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_request_payout_list_TipsLinear).getVisibility());

        // deepCopy keeps the seeded entry unchanged when the copy gets a new id and contract.
        JsonObject added = payment(3).deepCopy();
        added.addProperty("id", "505");
        added.addProperty("contract_id", "301");
        backend.server.data().getAsJsonArray("contract_payments").add(added);
        ((SmartRefreshLayout) list.findViewById(R.id.activity_request_payout_list_smartRefresh)).autoRefresh();
        TestBackend.waitFor(() -> rows.getChildCount() == 4);
    }

    @Test
    public void aRefreshThatCannotReachTheServerEnds() throws Exception {
        RequestPayoutListActivity list = openList("301");
        TestBackend.waitFor(() -> ((RecyclerView) list.findViewById(R.id.activity_request_payout_list_recycler)).getChildCount() == 3);
        // Only the end of the refresh is checked here; no toast is asserted.
        backend.refreshWithoutServerEnds(list.findViewById(R.id.activity_request_payout_list_smartRefresh), list);
    }

    @Test
    public void anotherContractChosenThroughChangeContractReloadsForIt() throws Exception {
        RequestPayoutListActivity list = openList("301");
        RecyclerView rows = list.findViewById(R.id.activity_request_payout_list_recycler);
        TestBackend.waitFor(() -> rows.getChildCount() == 3);
        list.findViewById(R.id.activity_request_payout_list_name_linear).performClick();
        // The chooser is started only after a load, so the wait peeks without taking the intent,
        // which the next line then takes.
        TestBackend.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(list).getNextStartedActivity();

        ChangeContractActivity change = Robolectric.buildActivity(ChangeContractActivity.class, chooser).setup().get();
        ListView contracts = change.findViewById(R.id.activity_change_contract_list);
        // The list's current contract is preselected at position 0.
        assertEquals(0, contracts.getCheckedItemPosition());
        // Choosing position 1 finishes the chooser with the chosen contract in its result.
        contracts.performItemClick(null, 1, 1);
        assertTrue(change.isFinishing());
        shadowOf(list).receiveResult(chooser, Activity.RESULT_OK, shadowOf(change).getResultIntent());

        // The item count is used here because a single row may not be the only attached child.
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("当前合同：机电安装分包合同", text(list, R.id.activity_request_payout_list_name));
        // The tip strip is hidden for this contract.
        assertEquals(View.GONE, list.findViewById(R.id.activity_request_payout_list_TipsLinear).getVisibility());
    }

    @Test
    public void aContractTheServerNoLongerHasFallsBackToTheDefault() throws Exception {
        RequestPayoutListActivity list = openList("302");
        RecyclerView rows = list.findViewById(R.id.activity_request_payout_list_recycler);
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The list was opened on contract 302; removing the second contract entry leaves the
        // server without it.
        backend.server.data().getAsJsonArray("payment_contracts").remove(1);
        ((SmartRefreshLayout) list.findViewById(R.id.activity_request_payout_list_smartRefresh)).autoRefresh();

        // On refresh the list toasts that the contract is gone and reloads the default contract
        // with its three requests.
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("合同已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("当前合同：精装修施工合同", text(list, R.id.activity_request_payout_list_name));
    }

    @Test
    public void aRequestToMakeOpensTheChecklistAnyOtherTheDetails() throws Exception {
        RequestPayoutListActivity list = openList("301");
        RecyclerView rows = list.findViewById(R.id.activity_request_payout_list_recycler);
        TestBackend.waitFor(() -> rows.getChildCount() == 3);

        // Row 2 (id 503) is a request still to be made, so it opens the checklist with route "列表".
        rows.getChildAt(2).performClick();
        Intent checklist = shadowOf(list).getNextStartedActivity();
        assertEquals(RequestPayoutListItemActivity.class.getName(), checklist.getComponent().getClassName());
        assertEquals("503", checklist.getStringExtra("id"));
        assertEquals("列表", checklist.getStringExtra("route"));

        // Row 1 (id 502) opens the details page instead.
        rows.getChildAt(1).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(RequestPayoutDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("502", details.getStringExtra("id"));
    }

    @Test
    public void theChecklistAsksForPayoutOnlyWhenEveryRequirementPasses() {
        // Requirements come from the "detail" extra as JSON text; a single "false" result blocks
        // the payout.
        RequestPayoutListItemActivity unmet = openChecklist("[{\"name\":\"合同要求\",\"result\":\"true\"},{\"name\":\"发票要求\",\"result\":\"false\"}]");
        RecyclerView requirements = unmet.findViewById(R.id.activity_request_payout_list_item_recycler);
        assertEquals(2, requirements.getAdapter().getItemCount());
        unmet.findViewById(R.id.activity_request_payout_list_item_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("所有请款要求合规才能请款", ShadowToast.getTextOfLatestToast());
        // When blocked, only the toast appears and no activity is started.
        assertNull(shadowOf(unmet).getNextStartedActivity());

        // With every result "true", the button opens the payout form for the same request id, 504.
        RequestPayoutListItemActivity met = openChecklist("[{\"name\":\"合同要求\",\"result\":\"true\"}]");
        met.findViewById(R.id.activity_request_payout_list_item_button).performClick();
        Intent payout = shadowOf(met).getNextStartedActivity();
        assertEquals(RequestPayoutActivity.class.getName(), payout.getComponent().getClassName());
        assertEquals("504", payout.getStringExtra("id"));
    }

    @Test
    public void lookingAtTheUnmetArchivesOpensTheirRequirementsTree() throws Exception {
        // A failed archives requirement is the row that opens the requirements tree.
        RequestPayoutListItemActivity checklist = openChecklist("[{\"name\":\"档案要求\",\"desc\":\"竣工档案资料齐全\",\"result\":\"false\"}]");
        RecyclerView requirements = checklist.findViewById(R.id.activity_request_payout_list_item_recycler);
        TestBackend.waitFor(() -> requirements.getChildCount() == 1);
        requirements.getChildAt(0).performClick();
        Intent intent = shadowOf(checklist).getNextStartedActivity();
        assertEquals(ArchivesRequirementsItemActivity.class.getName(), intent.getComponent().getClassName());

        // The tree is loaded for the contract in this extra; 301 is the contract with seeded
        // archives.
        intent.putExtra("contract_id", "301");
        ArchivesRequirementsItemActivity archives = Robolectric.buildActivity(ArchivesRequirementsItemActivity.class, intent).setup().get();
        RecyclerView tree = archives.findViewById(R.id.activity_archives_requirements_item_recycler);
        TestBackend.waitFor(() -> tree.getChildCount() == 5);
        // The tree is flattened in order: each group is followed by its items.
        assertEquals(List.of("竣工资料", "竣工图", "竣工验收报告", "结算资料", "结算书"), texts(tree));
    }

    @Test
    public void detailsShowTheTipTheSectionsTheFlowAndAtTheEndThePayments() throws Exception {
        // Request 502 is still under approval. Its tip shows the planned date, and the page has no
        // payment section.
        RequestPayoutDetailsActivity waiting = openDetails("502");
        TestBackend.waitFor(() -> texts(waiting.findViewById(R.id.activity_request_payout_details_recycler)).contains("流程"));
        assertEquals("计划到账日期：2024年06月20日", text(waiting, R.id.activity_request_payout_details_tips_tv));
        List<String> shown = texts(waiting.findViewById(R.id.activity_request_payout_details_recycler));
        assertTrue(shown.containsAll(List.of("单据信息", "请款信息", "审批人 ：", "王敏", "(审批中)", "违规扣款：", "-12000.00元")));
        assertFalse(shown.contains("付款信息"));

        RequestPayoutDetailsActivity paid = openDetails("501");
        View recycler = paid.findViewById(R.id.activity_request_payout_details_recycler);
        // Request 501 is paid, so the page ends with a hint to pull up for its payment records.
        TestBackend.waitFor(() -> texts(recycler).contains("上拉查看付款记录"));
        assertEquals("实际到账日期：2024年03月15日", text(paid, R.id.activity_request_payout_details_tips_tv));
        assertTrue(texts(recycler).containsAll(List.of("付款信息", "付款日期：", "2024-03-15")));

        // Scrolls to the bottom so the drag layout takes the following upward pull.
        paid.<View>findViewById(R.id.activity_request_payout_details_cust).scrollTo(0, 100000);
        View drag = paid.findViewById(R.id.activity_request_payout_details_dragLayout);
        long now = SystemClock.uptimeMillis();
        // DOWN at y 400 and UP at y 100 within 100 ms make a 300-pixel upward swipe, which loads
        // the payment records.
        drag.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        TestBackend.waitFor(() -> texts(recycler).containsAll(List.of("付款记录", "第2次付款", "第1次付款", "含税金额 ：200000.00元")));
    }

    @Test
    public void aNewIntentShowsItsRequest() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPayoutDetailsActivity.class).putExtra("id", "502");
        // The controller is kept so a second intent can be delivered to the same activity.
        ActivityController<RequestPayoutDetailsActivity> controller = Robolectric.buildActivity(RequestPayoutDetailsActivity.class, intent).setup();
        TestBackend.waitFor(() -> text(controller.get(), R.id.activity_request_payout_details_tips_tv).startsWith("计划到账日期"));
        // The new intent's id replaces the shown request, so the tip switches to the paid
        // request's actual date.
        controller.newIntent(new Intent(intent).putExtra("id", "501"));
        TestBackend.waitFor(() -> text(controller.get(), R.id.activity_request_payout_details_tips_tv).equals("实际到账日期：2024年03月15日"));
    }

    @Test
    public void theContractsMoneySummaryOpensFromTheDetails() throws Exception {
        RequestPayoutDetailsActivity details = openDetails("501");
        View recycler = details.findViewById(R.id.activity_request_payout_details_recycler);
        TestBackend.waitFor(() -> texts(recycler).contains("合同名称："));
        View row = find(recycler, "合同名称：");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();

        // The dialog can appear before its data does, so the wait also requires all 12 texts (six
        // label/value pairs).
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MoneyDetailsDialog
                && texts(ShadowDialog.getLatestDialog().findViewById(R.id.money_details_dialog_recycler)).size() == 12);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("明细", ((TextView) dialog.findViewById(R.id.money_details_dialog_title)).getText().toString());
        assertEquals(List.of("合同含税金额：", "1200000.00元", "补充协议减项含税金额：", "-50000.00元", "累计已付含税金额：", "345000.00元",
                        "剩余未付含税金额：", "805000.00元", "可用发票剩余金额：", "455000.00元", "累计扣质保金：", "36000.00元"),
                texts(dialog.findViewById(R.id.money_details_dialog_recycler)));
    }

    /**
     * "duty" is passed as JSON array text, and auth "RW" is fixed for every list test.
     */
    private RequestPayoutListActivity openList(String contractId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPayoutListActivity.class)
                .putExtra("titleName", "请款管理").putExtra("contract_name", "精装修施工合同").putExtra("contract_id", contractId)
                .putExtra("global_id", "9001").putExtra("auth", "RW").putExtra("duty", "[\"项目经理\"]");
        return Robolectric.buildActivity(RequestPayoutListActivity.class, intent).setup().get();
    }

    /**
     * The checklist's requirements come only from the given detail JSON, not from the server.
     */
    private RequestPayoutListItemActivity openChecklist(String detail) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPayoutListItemActivity.class)
                .putExtra("route", "列表").putExtra("id", "504").putExtra("contract_id", "302").putExtra("global_project_id", "9001")
                .putExtra("auth", "RW").putExtra("duty", "[\"项目经理\"]").putExtra("name", "预付款").putExtra("detail", detail);
        return Robolectric.buildActivity(RequestPayoutListItemActivity.class, intent).setup().get();
    }

    private RequestPayoutDetailsActivity openDetails(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPayoutDetailsActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(RequestPayoutDetailsActivity.class, intent).setup().get();
    }

    /**
     * Returns the live element of the server data, so callers must copy it before changing it.
     */
    private JsonObject payment(int index) {
        JsonArray payments = backend.server.data().getAsJsonArray("contract_payments");
        return payments.get(index).getAsJsonObject();
    }

    /**
     * Reads a TextView's current text by id; it fails with a ClassCastException if the view is not
     * a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
