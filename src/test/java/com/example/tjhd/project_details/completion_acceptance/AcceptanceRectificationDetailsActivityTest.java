/*
 * Exercises the completion-acceptance details screen through the test backend on a tall screen.
 * open builds the activity from an intent with the bill code, role list, showRight and message
 * extras. openLoaded also waits until the list has rows, and label reads the bottom button's text,
 * or null when its bar is hidden. Tests edit backend arrays before opening, such as a bill's
 * status or extra rectification rows, to steer the button label and paging. Others follow the
 * button or a rectification row to the screen it starts and check the extras passed on. One test
 * points the API base URL at a closed port so that a load-more fails.
 */
package com.example.tjhd.project_details.completion_acceptance;

import static com.example.tjhd.ViewTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.project_details.completion_acceptance.adapter.CompletionAcceptanceDetailsAdapter;
import com.example.tjhd.project_details.completion_acceptance.constructor.AcceptanceDetail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 1600dp height lets the RecyclerView lay out enough rows for texts(rows) and getChildAt(3) to
 * reach the later cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AcceptanceRectificationDetailsActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void login() {
        // Every test here runs as the first test account.
        backend.loginAs("13800000001");
    }

    @Test
    public void showsTheApplicationTheAcceptanceAndTheRectificationsAndLoadsMorePastTwenty() throws Exception {
        JsonArray rectifies = backend.server.data().getAsJsonArray("completed_rectifies");
        // Twenty copies of the second rectification, each with its own id, push the total past one
        // page, so a further page can be loaded.
        for (int i = 0; i < 20; i++) {
            JsonObject row = rectifies.get(1).getAsJsonObject().deepCopy();
            row.addProperty("id", "9" + i);
            rectifies.add(row);
        }
        AcceptanceRectificationDetailsActivity details = open("WG20240410002", "[\"项目经理\"]", "true", null);
        RecyclerView rows = details.findViewById(R.id.activity_acceptance_rectification_details_recycler);
        // 2 titles, 2 detail rows, a page of 20 rectifications and the trailer
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 25);
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.containsAll(List.of("申请信息", "验收合格", "验收项名称：完工验收", "2024-04-10 14:00", "张建国-13800000001",
                "二层吊顶完工", "验收信息", "2024-04-12", "李华-13800000002", "合格", "满意", "收方单：\r\r\r\r", "整改项 1", "待整改", "卫生间墙砖空鼓，需返工")));
        // Child 3 holds the satisfaction rating bar, expected at four stars within 0.01.
        assertEquals(4f, ((RatingBar) rows.getChildAt(3).findViewById(R.id.adapter_completion_acceptance_details_item_float)).getRating(), 0.01f);
        // For a project manager on this bill the action bar stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.activity_acceptance_rectification_details_button_linear).getVisibility());

        ((SmartRefreshLayout) details.findViewById(R.id.activity_acceptance_rectification_details_smartRefresh)).autoLoadMore();
        // The next page adds two rows, taking the count from 25 to 27.
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 27);
    }

    @Test
    public void aCompletionBillShowsItsApplicationForm() throws Exception {
        AcceptanceRectificationDetailsActivity details = open("JG20240601001", "[\"项目经理\"]", "true", null);
        RecyclerView rows = details.findViewById(R.id.activity_acceptance_rectification_details_recycler);
        // The application form loads asynchronously, so the test waits for its title before
        // reading the other texts.
        TestBackend.waitFor(() -> texts(rows).contains("竣工验收申请书"));
        assertTrue(texts(rows).containsAll(List.of("张建国", "2024-06-01", "非常满意")));
        assertTrue(texts(rows).toString().contains("万象城三期精装修工程已按合同完成全部施工内容，申请竣工验收。"));
    }

    @Test
    public void theButtonFollowsTheRoleAndTheStatus() throws Exception {
        // Same bill, different roles: a list that includes production manager gets 撤回, project
        // manager alone gets 验收, and brand owner alone hides the bar.
        assertEquals("撤回", label("WG20240501001", "[\"生产经理\",\"项目经理\"]"));
        assertEquals("验收", label("WG20240501001", "[\"项目经理\"]"));
        assertNull(label("WG20240501001", "[\"品牌方负责人\"]"));
        assertEquals("上传验收单", label("JG20240601001", "[\"项目经理\"]"));
        // Setting the third bill to status 1 lets a brand owner accept the completion bill.
        bill(2).addProperty("status", "1");
        assertEquals("验收", label("JG20240601001", "[\"品牌方负责人\"]"));
        // With the first bill at status 3 a worker is offered 编辑.
        bill(0).addProperty("status", "3");
        assertEquals("编辑", label("WG20240501001", "[\"工人\"]"));
    }

    @Test
    public void recallAsksThenRecallsAndCloses() throws Exception {
        AcceptanceRectificationDetailsActivity details = openLoaded("WG20240501001", "[\"工人\"]", null);
        details.findViewById(R.id.activity_acceptance_rectification_details_button).performClick();
        // The recall button first asks for confirmation; the negative button leaves the bill at
        // status 1.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("1", bill(0).get("status").getAsString());

        // The positive button recalls the bill: it moves to status 3, a success toast shows and
        // the screen finishes.
        details.findViewById(R.id.activity_acceptance_rectification_details_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(details::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", bill(0).get("status").getAsString());
    }

    @Test
    public void theOtherLabelsOpenTheirScreensWithTheBillsExtras() throws Exception {
        AcceptanceRectificationDetailsActivity accept = openLoaded("WG20240501001", "[\"项目经理\"]", null);
        accept.findViewById(R.id.activity_acceptance_rectification_details_button).performClick();
        // Returns the started intent together with its request code, here 2 for the submit screen.
        ShadowActivity.IntentForResult submit = shadowOf(accept).getNextStartedActivityForResult();
        assertEquals(2, submit.requestCode);
        assertEquals(CompletionAcceptanceSubmitActivity.class.getName(), submit.intent.getComponent().getClassName());
        assertExtras(submit.intent, "code", "WG20240501001", "type", "完工验收", "tag", "申请验收", "global_id", "9001",
                "duty", "[\"项目经理\"]", "project_name", "万象城三期", "project_id", "77");
        // A result carrying accept set to 1 closes the screen, even with result code 0.
        shadowOf(accept).receiveResult(submit.intent, 0, new Intent().putExtra("accept", "1"));
        assertTrue(accept.isFinishing());

        // With the bill at status 3 a production manager is offered edit, which opens the apply
        // screen with request code 1 and the bill's JSON in ApplyDetail.
        bill(0).addProperty("status", "3");
        AcceptanceRectificationDetailsActivity edit = openLoaded("WG20240501001", "[\"生产经理\"]", null);
        edit.findViewById(R.id.activity_acceptance_rectification_details_button).performClick();
        ShadowActivity.IntentForResult apply = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1, apply.requestCode);
        assertEquals(ApplyForAcceptanceActivity.class.getName(), apply.intent.getComponent().getClassName());
        assertExtras(apply.intent, "type", "完工验收", "tag", "编辑", "global_id", "9001");
        assertTrue(apply.intent.getStringExtra("ApplyDetail").contains("WG20240501001"));

        // A brand owner on the completion bill uploads a receipt; that screen is started without a
        // request code, so getNextStartedActivity is used.
        AcceptanceRectificationDetailsActivity upload = openLoaded("JG20240601001", "[\"品牌方负责人\"]", null);
        upload.findViewById(R.id.activity_acceptance_rectification_details_button).performClick();
        Intent receipt = shadowOf(upload).getNextStartedActivity();
        assertEquals(ReceiptSubmitActivity.class.getName(), receipt.getComponent().getClassName());
        assertExtras(receipt, "code", "JG20240601001", "tag", "竣工验收", "global_id", "9001", "duty", "[\"品牌方负责人\"]",
                "project_name", "万象城三期", "project_id", "77");
    }

    @Test
    public void messageOneHidesTheButton() throws Exception {
        // A message of 1 keeps the label at 撤回 but hides the bar.
        AcceptanceRectificationDetailsActivity details = openLoaded("WG20240501001", "[\"生产经理\"]", "1");
        assertEquals("撤回", ((Button) details.findViewById(R.id.activity_acceptance_rectification_details_button)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.activity_acceptance_rectification_details_button_linear).getVisibility());
    }

    @Test
    public void aRectificationOpensItsDetailsOnlyWhenShowRightIsTrue() throws Exception {
        // With showRight true, tapping the rectification opens its details for a result, passing
        // its id 801.
        AcceptanceRectificationDetailsActivity details = open("WG20240501001", "[\"项目经理\"]", "true", null);
        View row = rectificationName(details);
        row.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(CompletionAcceptanceDetailsActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertExtras(opened.intent, "id", "801", "duty", "[\"项目经理\"]", "global_id", "9001", "project_name", "万象城三期", "project_id", "77");

        // With showRight false the arrow is gone and the tap starts nothing.
        AcceptanceRectificationDetailsActivity plain = open("WG20240501001", "[\"项目经理\"]", "false", null);
        View name = rectificationName(plain);
        assertEquals(View.GONE, name.findViewById(R.id.adapter_completion_acceptance_details_rectification_nameImage).getVisibility());
        name.performClick();
        assertNull(shadowOf(plain).getNextStartedActivityForResult());
    }

    @Test
    public void aRowReboundWithoutShowRightNoLongerOpensDetails() throws Exception {
        AcceptanceRectificationDetailsActivity details = open("WG20240501001", "[\"项目经理\"]", "true", null);
        View name = rectificationName(details);
        RecyclerView rows = details.findViewById(R.id.activity_acceptance_rectification_details_recycler);
        ((CompletionAcceptanceDetailsAdapter) rows.getAdapter()).updataList(new ArrayList<>(List.of(new AcceptanceDetail(3, "整改项 1", "{\"id\":\"802\"}", "false"))));
        TestBackend.waitFor(() -> name.findViewById(R.id.adapter_completion_acceptance_details_rectification_nameImage).getVisibility() == View.GONE);
        name.performClick();
        assertNull(shadowOf(details).getNextStartedActivityForResult());
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgainByTheNext() throws Exception {
        JsonArray rectifies = backend.server.data().getAsJsonArray("completed_rectifies");
        for (int i = 0; i < 20; i++) {
            // Unlike the first test these copies keep the same id; paging depends only on the
            // count.
            rectifies.add(rectifies.get(1).deepCopy());
        }
        AcceptanceRectificationDetailsActivity details = open("WG20240410002", "[\"项目经理\"]", "true", null);
        RecyclerView rows = details.findViewById(R.id.activity_acceptance_rectification_details_recycler);
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 25);
        SmartRefreshLayout refresh = details.findViewById(R.id.activity_acceptance_rectification_details_smartRefresh);
        // Opening a ServerSocket on port 0 gives a free port, and closing it leaves nothing
        // listening there, so requests to it fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The API client picks up this property on the next request, since the change takes
            // effect while the screen is already open.
            System.setProperty("api.base_url", "http://localhost:" + closed.getLocalPort() + "/");
        }
        refresh.autoLoadMore();
        // Waits for both the error toast and the refresh layout returning to None, so that the
        // next load-more is accepted.
        TestBackend.waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()) && refresh.getState() == RefreshState.None);
        // Points requests back at the backend before retrying.
        System.setProperty("api.base_url", backend.server.baseUrl());
        refresh.autoLoadMore();
        // The retry fetches the page the failed call missed, taking the count from 25 to 27.
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 27);
    }

    /**
     * The rectification row is bound asynchronously, so this waits until its name view exists and
     * returns the first one found.
     */
    private View rectificationName(AcceptanceRectificationDetailsActivity details) throws InterruptedException {
        TestBackend.waitFor(() -> details.findViewById(R.id.adapter_completion_acceptance_details_rectification_nameLinear) != null);
        return details.findViewById(R.id.adapter_completion_acceptance_details_rectification_nameLinear);
    }

    /**
     * A live entry of completed_bills, so edits here change what the screen loads next.
     */
    private JsonObject bill(int index) {
        return backend.server.data().getAsJsonArray("completed_bills").get(index).getAsJsonObject();
    }

    /** The button's label once the bill is shown, null when the button is hidden. */
    private String label(String code, String duty) throws Exception {
        AcceptanceRectificationDetailsActivity details = openLoaded(code, duty, null);
        // A hidden bar counts as no label, even though the button keeps its text.
        boolean shown = details.findViewById(R.id.activity_acceptance_rectification_details_button_linear).getVisibility() == View.VISIBLE;
        return shown ? ((Button) details.findViewById(R.id.activity_acceptance_rectification_details_button)).getText().toString() : null;
    }

    /**
     * Always opens with showRight true; the button tests read the bar right after this returns.
     */
    private AcceptanceRectificationDetailsActivity openLoaded(String code, String duty, String message) throws Exception {
        AcceptanceRectificationDetailsActivity details = open(code, duty, "true", message);
        RecyclerView rows = details.findViewById(R.id.activity_acceptance_rectification_details_recycler);
        // the trailer comes last, with the rectification list
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return details;
    }

    /**
     * The type is taken from the code prefix: codes starting with WG get 完工验收 and the rest get
     * 竣工验收. A null message is put as a null extra.
     */
    private AcceptanceRectificationDetailsActivity open(String code, String duty, String showRight, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcceptanceRectificationDetailsActivity.class)
                .putExtra("code", code).putExtra("duty", duty).putExtra("type", code.startsWith("WG") ? "完工验收" : "竣工验收")
                .putExtra("global_id", "9001").putExtra("project_name", "万象城三期").putExtra("project_id", "77")
                .putExtra("showRight", showRight).putExtra("message", message);
        return Robolectric.buildActivity(AcceptanceRectificationDetailsActivity.class, intent).setup().get();
    }

    private static void assertExtras(Intent intent, String... namesAndValues) {
        // Takes name and value pairs; an odd count fails with an index error at the last name.
        // Each extra's name is used as the failure message.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            assertEquals(namesAndValues[i], namesAndValues[i + 1], intent.getStringExtra(namesAndValues[i]));
        }
    }
}
