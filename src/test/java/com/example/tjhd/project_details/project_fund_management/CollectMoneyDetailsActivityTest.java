/*
 * Tests CollectMoneyDetailsActivity, which shows one finance document chosen by "type" and "id"
 * intent extras, against a TestBackend whose finance_documents data the tests edit. open launches
 * the screen and waits until "流程" appears in its list, taken as the sign that loading has
 * finished. Tests read the list's texts through shown and the action bar's labels through buttons.
 * They then press labelled buttons to check confirmation dialogs, toasts, server results and
 * started screens. document finds a stored record so a test can change its status before opening
 * or acting, which steers the buttons shown and the server's answer.
 */
package com.example.tjhd.project_details.project_fund_management;

import static com.example.tjhd.ViewTexts.find;
import static com.example.tjhd.ViewTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.fragment.mine.security_deposit.ReplenishReportActivity;
import com.example.tjhd.project_details.project_fund_management.buckle_warranty_money.NewBuckleWarrantyMoneyActivity;
import com.example.tjhd.project_details.project_fund_management.collect_money.NewCollectMoneyActivity;
import com.example.tjhd.project_details.project_fund_management.collect_money.adapter.CollectMoneyDetailsAdapter;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.invoice.NewInvoiceActivity;
import com.example.tjhd.project_details.project_fund_management.request_payout.dialog.MoneyDetailsDialog;
import com.example.tjhd.project_details.project_fund_management.security_deposit.NewSecurityDepositActivity;
import com.example.tjhd.project_details.settlementManagement.CompletionSettlementApprovalActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CollectMoneyDetailsActivityTest {
    /**
     * JUnit makes a new test instance for each test, so status edits through document do not leak
     * between tests.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void login() {
        // Every test runs as this user unless it switches with loginAs.
        backend.loginAs("13800000001");
    }

    @Test
    public void aCollectionShowsItsReceiptOnlyOnceCollected() throws Exception {
        // Collection 601 has been collected, so its 收款信息 section and receipt flow show.
        CollectMoneyDetailsActivity collected = open("收款", "601", false);
        assertEquals("查看收款", ((TextView) collected.findViewById(R.id.activity_collect_money_details_title)).getText().toString());
        assertTrue(shown(collected).containsAll(List.of("单据信息", "凭证信息", "收款信息", "流程", "品牌方：", "万象商业管理有限公司",
                "付款比例(%)：", "70.00", "应收含税金额：", "840000.00元", "累计已收含税金额：", "840000.00元", "剩余未收含税金额：", "360000.00元",
                "收款日期：", "2024-03-20", "发起人", "审批人", "收款人", "财务部", "(已收款)", "2024-03-20 15:00")));

        // Collection 602 is still awaiting approval: it has no 收款信息 section and offers only 撤回.
        CollectMoneyDetailsActivity waiting = open("收款", "602", false);
        assertTrue(shown(waiting).containsAll(List.of("凭证信息", "付款比例(%)：", "30.00", "应收含税金额：", "360000.00元", "(审批中)")));
        assertFalse(shown(waiting).contains("收款信息"));
        assertEquals(List.of("撤回"), buttons(waiting));
    }

    @Test
    public void anInvoiceShowsItsContractAndTheRejection() throws Exception {
        // The rejected invoice 612 shows its supplementary agreements joined by a blank line, the
        // rejection note, and the resubmit and delete buttons.
        CollectMoneyDetailsActivity invoice = open("发票", "612", false);
        assertTrue(shown(invoice).containsAll(List.of("单据信息", "发票信息", "审批拒绝", "补充协议：", "补充协议一：增加大堂吊顶\n\n补充协议二：调整工期",
                "合同含税金额：", "1200000.00元", "剩余未付含税金额：", "700000.00元", "累计已开发票金额：", "500000.00元", "本次发票金额：", "200000.00元",
                "审批人", "(已拒绝)", "发票抬头有误")));
        assertEquals(List.of("再次提交", "删除"), buttons(invoice));
    }

    @Test
    public void aDeductionShowsItsPenaltiesAndOffersItsApproverTheApproval() throws Exception {
        // For deduction 621, awaiting approval, the logged-in user gets only the 审批 button, and no
        // 合作状态 row is shown.
        CollectMoneyDetailsActivity deduction = open("扣款", "621", false);
        assertTrue(shown(deduction).containsAll(List.of("单据信息", "扣款信息", "待审批", "承包方：    ", "杭州恒安机电工程有限公司",
                "当前质保金：", "12000.00元", "扣减积分：", "-2分", "扣保证金：", "-1000.00元", "冻结投标：", "7天", "扣款金额：", "3000.00元")));
        assertFalse(shown(deduction).contains("合作状态："));
        assertEquals(List.of("审批"), buttons(deduction));
    }

    @Test
    public void aDepositShowsItsPaymentAndAReplenishmentItsDue() throws Exception {
        // Deposit 631 shows the payment layout. Replenishment 633 swaps the 单据信息 and 缴纳信息 sections
        // for 保证金信息 and 补缴信息.
        CollectMoneyDetailsActivity deposit = open("保证金", "631", false);
        assertTrue(shown(deposit).containsAll(List.of("单据信息", "缴纳信息", "项目体量：", "1200万", "承包方 ：", "建国装饰施工队", "保证金详情",
                "应缴纳保证金：", "50000.00元", "开户银行：", "中国工商银行杭州分行", "收款人")));

        CollectMoneyDetailsActivity replenish = open("保证金", "633", false);
        List<String> shown = shown(replenish);
        assertTrue(shown.containsAll(List.of("保证金信息", "补缴信息", "承包方 ：", "保证金详情", "应补缴保证金：", "40000.00元", "补缴详情",
                "本次补缴保证金：", "20000.00元", "备注：", "分两次补缴")));
        assertFalse(shown.contains("单据信息") || shown.contains("缴纳信息"));
    }

    @Test
    public void openedFromAMessageTheButtonsStayHidden() throws Exception {
        // Passing true for the message extra hides the whole button bar, even for a document that
        // would offer 撤回.
        CollectMoneyDetailsActivity activity = open("收款", "602", true);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_collect_money_details_recycler_button).getVisibility());
    }

    @Test
    public void withdrawingAsksThenReloadsWithTheNewStatus() throws Exception {
        // The test waits for "撤回人", which only appears once the document has been reloaded after
        // the withdrawal. The reloaded document shows its withdrawn status and trades 撤回 for 再次提交
        // and 删除.
        CollectMoneyDetailsActivity activity = open("保证金", "633", false);
        AlertDialog ask = press(activity, "撤回");
        assertEquals("是否撤回？撤回后无法恢复", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestBackend.waitFor(() -> shown(activity).contains("撤回人"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity).containsAll(List.of("已撤回", "张建国", "(已撤回)")));
        assertFalse(shown(activity).contains("(审批中)"));
        assertEquals(List.of("再次提交", "删除"), buttons(activity));
    }

    @Test
    public void aWithdrawalTheServerRefusesTellsWhyAndKeepsTheDocument() throws Exception {
        CollectMoneyDetailsActivity activity = open("收款", "602", false);
        // The status is changed after the screen has loaded, so 撤回 is still offered while the
        // server now refuses the request.
        document("Finance", "602").addProperty("status", "已收款");
        press(activity, "撤回").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> "当前单据不能撤回".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal only shows a toast and the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deletingAsksThenDeletesAndCloses() throws Exception {
        // The 发票 record 612 is stored under the Receipt kind, so that is where the deletion is
        // checked.
        CollectMoneyDetailsActivity activity = open("发票", "612", false);
        AlertDialog ask = press(activity, "删除");
        assertEquals("是否删除当前发票？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestBackend.waitFor(activity::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertNull(document("Receipt", "612"));
    }

    /**
     * Each case edits the stored status before opening, so the matching 再次提交 or 审批 button appears,
     * then checks which screen starts and with which extras.
     */
    @Test
    public void resubmittingAndApprovingOpenTheirScreens() throws Exception {
        Intent invoice = started(open("发票", "612", false), "再次提交", NewInvoiceActivity.class);
        // The invoice resubmission passes the project ids, the button's label as status, and the
        // document id.
        assertEquals(List.of("9001", "F301", "7001", "再次提交", "612"), extras(invoice, "global_id", "contract_id", "project_id", "status", "id"));

        document("Finance", "602").addProperty("status", "已撤回");
        Intent collection = started(open("收款", "602", false), "再次提交", NewCollectMoneyActivity.class);
        assertEquals(List.of("7001", "再次提交", "602"), extras(collection, "project_id", "status", "id"));

        document("Deposit", "631").addProperty("status", "审批拒绝");
        Intent deposit = started(open("保证金", "631", false), "再次提交", NewSecurityDepositActivity.class);
        // Deposit resubmission carries global_id and project_id but no contract_id.
        assertEquals(List.of("9001", "7001"), extras(deposit, "global_id", "project_id"));
        assertFalse(deposit.hasExtra("contract_id"));

        document("Deposit", "633").addProperty("status", "审批拒绝");
        Intent replenish = started(open("保证金", "633", false), "再次提交", ReplenishReportActivity.class);
        assertEquals("C1001", replenish.getStringExtra("construction_eid"));
        // The replenishment screen gets the whole record as a JSON string in jsonObjectStr, so its
        // code is read from the parsed string.
        assertEquals("BZJ20240801003", new JSONObject(replenish.getStringExtra("jsonObjectStr")).getString("code"));

        Intent approval = started(open("扣款", "621", false), "审批", CompletionSettlementApprovalActivity.class);
        assertEquals(List.of("扣质保金", "621"), extras(approval, "type", "code"));

        // The later part runs as the second user, who gets 再次提交 once the deduction's status is
        // "2".
        backend.loginAs("13800000002");
        document("WarrantyDeposit", "621").addProperty("status", "2");
        Intent deduction = started(open("扣款", "621", false), "再次提交", NewBuckleWarrantyMoneyActivity.class);
        assertEquals(List.of("7001", "分包扣款", "621"), extras(deduction, "project_id", "activity_type", "id"));
    }

    @Test
    public void theDepositAndReplenishmentLinksOpenTheirFigures() throws Exception {
        // Each link opens a MoneyDetailsDialog whose figures arrive asynchronously. The waits
        // count dialog texts, 7 and then 13, before comparing them.
        CollectMoneyDetailsActivity activity = open("保证金", "633", false);
        row(activity, "补缴详情").performClick();
        TestBackend.waitFor(() -> dialogTexts().size() == 7);
        assertEquals(List.of("补缴详情", "累计已扣减：", "-5000.00元", "累计已退还：", "0.00元", "累计已补缴：", "+15000.00元"), dialogTexts());

        row(activity, "保证金详情").performClick();
        TestBackend.waitFor(() -> dialogTexts().size() == 13);
        assertEquals(List.of("保证金详情", "工队承接体量：", "B", "保证金标准：", "100000", "当前保证金：", "60000元",
                "累计已缴纳：", "65000.00元", "累计已扣减：", "-5000.00元", "累计已退还：", "0.00元"), dialogTexts());
    }

    @Test
    public void aNewIntentShowsItsDocument() throws Exception {
        // open is not used because this test needs the controller to deliver the new intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectMoneyDetailsActivity.class).putExtra("type", "收款").putExtra("id", "602");
        ActivityController<CollectMoneyDetailsActivity> controller = Robolectric.buildActivity(CollectMoneyDetailsActivity.class, intent).setup();
        TestBackend.waitFor(() -> shown(controller.get()).contains("凭证信息"));
        // The new intent swaps both the shown document and the title to the invoice version.
        controller.newIntent(new Intent(intent).putExtra("type", "发票").putExtra("id", "612"));
        TestBackend.waitFor(() -> shown(controller.get()).contains("发票信息"));
        assertEquals("查看发票", ((TextView) controller.get().findViewById(R.id.activity_collect_money_details_title)).getText().toString());
    }

    @Test
    public void rowsWhoseAmountIsMissingStillShow() throws Exception {
        // Feeds the adapter directly. A settlement row with only contract_name still renders. A
        // collection row whose contract has no amount still shows the ratio 30 from the plan entry
        // named like payment_name as "30.00", and the amount as "0.00元".
        CollectMoneyDetailsActivity activity = open("收款", "602", false);
        CollectMoneyDetailsAdapter adapter = (CollectMoneyDetailsAdapter) ((RecyclerView) activity.findViewById(R.id.activity_collect_money_details_recycler)).getAdapter();
        adapter.upDataList(new ArrayList<>(List.of(new CollectMoney(1, "结算信息", new JSONObject("{contract_name:'精装修施工合同'}")))), "分包结算_结算确认书");
        TestBackend.waitFor(() -> shown(activity).contains("精装修施工合同"));
        adapter.upDataList(new ArrayList<>(List.of(new CollectMoney(1, "单据信息", new JSONObject("{payment_name:'预付款',contract:{payment_plan:'[{paymentName:预付款,value:30}]'}}")))), "收款");
        TestBackend.waitFor(() -> shown(activity).containsAll(List.of("付款比例(%)：", "30.00", "应收含税金额：", "0.00元")));
    }

    /**
     * The message extra is always set, false in most tests, so hidden-button behaviour is tested
     * only where asked for.
     */
    private CollectMoneyDetailsActivity open(String type, String id, boolean message) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectMoneyDetailsActivity.class)
                .putExtra("type", type).putExtra("id", id).putExtra("message", message);
        CollectMoneyDetailsActivity activity = Robolectric.buildActivity(CollectMoneyDetailsActivity.class, intent).setup().get();
        // "流程" is used as the end-of-load signal. A document whose layout lacks that section would
        // make this wait never finish.
        TestBackend.waitFor(() -> shown(activity).contains("流程"));
        return activity;
    }

    /**
     * Returns the live JsonObject from the backend data, so property edits change what the server
     * serves next. It returns null when no record has the id, which the deletion test checks for.
     */
    private JsonObject document(String kind, String id) {
        for (JsonElement element : backend.server.data().getAsJsonObject("finance_documents").getAsJsonArray(kind)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    /**
     * Clicks the labelled button in the action bar and casts the newest dialog to AlertDialog, so
     * it only suits buttons that ask for confirmation.
     */
    private static AlertDialog press(CollectMoneyDetailsActivity activity, String button) {
        find(activity.findViewById(R.id.activity_collect_money_details_recycler_button), button).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fails the test if the started screen is not the expected class, then returns the intent for
     * extra checks.
     */
    private static Intent started(CollectMoneyDetailsActivity activity, String button, Class<?> screen) {
        find(activity.findViewById(R.id.activity_collect_money_details_recycler_button), button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Intent.getStringExtra gives null for an absent or non-string extra, so such values show up
     * as null in the compared list.
     */
    private static List<String> extras(Intent intent, String... names) {
        List<String> values = new ArrayList<>();
        for (String name : names) values.add(intent.getStringExtra(name));
        return values;
    }

    private static List<String> buttons(CollectMoneyDetailsActivity activity) {
        View bar = activity.findViewById(R.id.activity_collect_money_details_recycler_button);
        // A hidden bar yields an empty list, so tests can assert that no buttons are offered.
        return bar.getVisibility() == View.VISIBLE ? texts(bar) : List.of();
    }

    /** The row of the details list that shows this text. */
    private static View row(CollectMoneyDetailsActivity activity, String text) {
        View row = find(activity.findViewById(R.id.activity_collect_money_details_recycler), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The assertion also requires that the dialog is still showing, so a dialog dismissed by
        // an error is not read.
        assertTrue(dialog instanceof MoneyDetailsDialog && dialog.isShowing());
        // Title texts come first, then the recycler's rows, matching the expected lists.
        List<String> texts = texts(dialog.findViewById(R.id.money_details_dialog_title));
        texts.addAll(texts(dialog.findViewById(R.id.money_details_dialog_recycler)));
        return texts;
    }

    private static List<String> shown(CollectMoneyDetailsActivity activity) {
        // Only the details list is read, not the title or the button bar.
        return texts(activity.findViewById(R.id.activity_collect_money_details_recycler));
    }
}
