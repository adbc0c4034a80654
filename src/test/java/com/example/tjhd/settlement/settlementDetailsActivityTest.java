/*
 * Robolectric tests for settlementDetailsActivity, which opens a settlement by code and lists its
 * sections in one recycler. Each test logs in first, opens the screen and waits until the approval
 * section appears, then checks which texts are present or absent. The subcontract (FBJS) and
 * completion (JGJS) records show different sections, and lines without an amount are dropped.
 * click finds a text and climbs up to the nearest ancestor that has a click listener.
 */
package com.example.tjhd.settlement;

import static com.example.tjhd.ViewTexts.find;
import static com.example.tjhd.ViewTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.project_details.settlementManagement.SettlementChangeDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The very tall screen lets the recycler lay out every section, so texts reads the whole list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h5000dp")
public class settlementDetailsActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void login() {
        backend.loginAs("13800000001");
    }

    @Test
    public void aSubcontractSettlementShowsItsSectionsAndFlowAndOpensItsDetails() throws Exception {
        settlementDetailsActivity details = open("FBJS20240701001");
        List<String> shown = shown(details);
        assertTrue(shown.containsAll(List.of("基本信息", "3200㎡", "待确认",
                "合同费用", "装饰装修工程", "杭州建工装饰有限公司", "补充协议金额：", "50000.00元", "850000.00元",
                "奖励费用", "工期奖励：", "奖励总金额：", "违规扣款", "-2000.00元", "-500.00元", "处罚事项", "未佩戴安全帽：-500.00元",
                "其他费用", "变更明细", "夜间施工措施费：", "15000.00元",
                "结算信息", "867500.00元", "已支付金额：", "70.59%", "结算确认金额 * 3%",
                "26025.00元", "24个月", "241475.00元",
                "审批流程", "（已发起）", "2024-07-01 10:00", "结算确认：", "李华")));
        // This settlement is still 待确认, so it has no 质量奖励 line, no 结算确认 section and no 已确认 step.
        assertFalse(shown.contains("质量奖励：") || shown.contains("结算确认") || shown.contains("（已确认）"));

        click(details, "协议明细");
        Intent agreement = shadowOf(details).getNextStartedActivity();
        assertEquals(AgreementDetailsActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen receives the supplementary agreement text in its contract_replenish
        // extra.
        assertTrue(agreement.getStringExtra("contract_replenish").contains("补充协议一：增加大堂吊顶"));
        click(details, "变更明细");
        Intent changes = shadowOf(details).getNextStartedActivity();
        assertEquals(SettlementChangeDetailActivity.class.getName(), changes.getComponent().getClassName());
        // The change screen gets the project id, the change ids joined by commas, and the type
        // FBJS.
        assertEquals(List.of("9001", "21,22", "FBJS"), List.of(changes.getStringExtra("global_project_id"), changes.getStringExtra("change_ids"), changes.getStringExtra("type")));
    }

    @Test
    public void aConfirmedCompletionSettlementShowsTheReceiptsAndTheConfirmation() throws Exception {
        List<String> shown = shown(open("JGJS20240801001"));
        assertTrue(shown.containsAll(List.of("已生效", "合同类型：", "施工总承包合同", "变更减项", "1190000.00元",
                "已收款金额：", "840000.00元", "70.00%", "59000.00元", "281000.00元", "按合同结算",
                "结算确认", "确认金额：", "经审核确认", "李华", "张建国", "（已确认）", "2024-08-05 15:30")));
        // A completion settlement leaves out the reward, deduction, specialty and agreement rows
        // entirely.
        assertFalse(shown.contains("奖励费用") || shown.contains("违规扣款") || shown.contains("专业类型：") || shown.contains("协议明细"));
    }

    @Test
    public void aRewardOrDeductionLineWithoutAnAmountIsLeftOut() throws Exception {
        // settlements index 0 is the FBJS subcontract that the test reopens below.
        JsonObject subcontract = backend.server.data().getAsJsonArray("settlements").get(0).getAsJsonObject();
        // One reward line has no amount key at all, and one deduction line has an empty amount
        // string; neither may be shown.
        subcontract.getAsJsonArray("reward_items").add(JsonParser.parseString("{\"name\": \"安全奖励\"}"));
        subcontract.getAsJsonArray("deduction_items").add(JsonParser.parseString("{\"name\": \"其他扣款\", \"amount\": \"\", \"list\": []}"));
        List<String> shown = shown(open("FBJS20240701001"));
        assertTrue(shown.containsAll(List.of("工期奖励：", "奖励总金额：", "-2000.00元")));
        assertFalse(shown.contains("安全奖励：") || shown.contains("其他扣款："));
    }

    private settlementDetailsActivity open(String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), settlementDetailsActivity.class).putExtra("code", code);
        settlementDetailsActivity details = Robolectric.buildActivity(settlementDetailsActivity.class, intent).setup().get();
        // The approval flow section appears only once the asynchronous load has filled the
        // recycler.
        TestBackend.waitFor(() -> shown(details).contains("审批流程"));
        return details;
    }

    private static List<String> shown(settlementDetailsActivity details) {
        return texts(details.findViewById(R.id.activity_settlement_details_recycler));
    }

    private static void click(settlementDetailsActivity details, String link) {
        View row = find(details.findViewById(R.id.activity_settlement_details_recycler), link);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }
}
