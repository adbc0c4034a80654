/*
 * Runs MainActivity under Robolectric against TestBackend's server to exercise the bid list
 * fragment. The tests cover its tab counts and rows, paging by refresh and load-more, keyword
 * search through ProjectSearchActivity, the checks a row tap runs before opening bid details, and
 * the call popup. open logs in, builds the activity, then settles until the loading dialog closes
 * and delayed UI work has run. Many tests change the server's data through backend.server.data(),
 * and changes made after open show in later requests. Helpers read views by adapter position, so
 * the rows they read must be laid out.
 */
package com.example.tjhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.LoginActivity;
import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.fragment.mine.school.MyIntegralActivity;
import com.example.tjhd.fragment.mine.security_deposit.MineSecurityDepositActivity;
import com.example.tjhd.fragment.mine.security_deposit.RefundDetailsActivity;
import com.example.tjhd.fragment.project.ProjectSearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class mainFragmentBidListTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private MainActivity activity;

    private void open() throws Exception {
        // Login comes before the activity is built so that its first requests carry a session.
        // Without it the activity goes to LoginActivity, as the first test shows.
        backend.loginAs("13800000001");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    // the loading dialog closes when the list's answer is in
    private void settle() throws Exception {
        // The dialog closes on the answer from another thread, hence the polling. The two-second
        // idle then runs delayed main-looper work such as refresh animations.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private RecyclerView recycler(int id) {
        return activity.findViewById(id);
    }

    /**
     * An id of 0 means the item view itself is the TextView, as in the tab list.
     * findViewHolderForAdapterPosition is null for rows that are not laid out, so asking for such
     * a row throws.
     */
    private String text(RecyclerView recycler, int position, int id) {
        View item = recycler.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) (id == 0 ? item : item.findViewById(id))).getText().toString();
    }

    private void tapRow(int position) throws Exception {
        recycler(R.id.main_fragment_bid_list_recyclerview).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject partner() {
        // This is the enterprise record that the row-tap checks read. Adding properties to it is
        // how tests trigger each blocking state.
        return backend.server.data().getAsJsonArray("partners").get(0).getAsJsonObject();
    }

    private int rows() {
        return recycler(R.id.main_fragment_bid_list_recyclerview).getAdapter().getItemCount();
    }

    @Test
    public void startedWithoutSessionLandsOnLogin() throws Exception {
        // No loginAs here, so the activity starts without a session.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsTheBiddingTabWithItsCounts() throws Exception {
        open();
        RecyclerView tabs = recycler(R.id.main_fragment_bid_list_recycler_tab);
        assertEquals("投标报名(1)", text(tabs, 0, 0));
        assertEquals("投标中(2)", text(tabs, 1, 0));
        RecyclerView list = recycler(R.id.main_fragment_bid_list_recyclerview);
        // The row count matches the 投标中 count of 2, so that tab's list is the one loaded first.
        // twoPages adds to this same tab.
        assertEquals(2, rows());
        assertEquals("万科城三期精装修工程", text(list, 0, R.id.adapter_fragment_bid_list_name));
        assertEquals("未投标", text(list, 0, R.id.adapter_fragment_bid_list_status));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_fragment_bid_list_unread).getVisibility());
        assertEquals("已投标", text(list, 1, R.id.adapter_fragment_bid_list_status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_fragment_bid_list_tip).getVisibility());
    }

    private mainFragmentBidList fragment() {
        return (mainFragmentBidList) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** 23 more rows on the 投标中 tab: 25 in all, 20 on the first page. */
    private void twoPages() {
        JsonArray invites = backend.server.data().getAsJsonArray("bid_invites");
        for (int i = 0; i < 23; i++) {
            // Each copy is a deep copy of the first invite, so editing one copy leaves the
            // original and the others unchanged. Every copy gets bid_id B2002.
            JsonObject invite = invites.get(0).getAsJsonObject().deepCopy();
            invite.addProperty("bid_id", "B2002");
            invites.add(invite);
        }
    }

    @Test
    public void tabsRefreshAndLoadMorePageThroughTheRows() throws Exception {
        twoPages();
        open();
        assertEquals(20, rows());
        SmartRefreshLayout refresh = activity.findViewById(R.id.main_fragment_bid_list_smartRefresh);
        refresh.autoLoadMore();
        // Load-more appends the remaining 5 rows to the first page of 20.
        TestBackend.waitFor(() -> rows() == 25);
        // the refresh starts once the load-more animation has ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        refresh.autoRefresh();
        // A refresh reloads only the first page, bringing the list back from 25 to 20 rows.
        TestBackend.waitFor(() -> rows() == 20);
        settle();
        // Tapping the third tab replaces the list with that tab's single row.
        recycler(R.id.main_fragment_bid_list_recycler_tab).findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        assertEquals(1, rows());
        assertEquals("金地自在城公区精装修", text(recycler(R.id.main_fragment_bid_list_recyclerview), 0, R.id.adapter_fragment_bid_list_name));
    }

    @Test
    public void aLoadMoreThatFailsOnTheNetworkAsksForTheSamePageAgain() throws Exception {
        twoPages();
        open();
        SmartRefreshLayout refresh = activity.findViewById(R.id.main_fragment_bid_list_smartRefresh);
        // A one-element array lets the listener lambda record that it ran while still delegating
        // to the fragment's onLoadMore.
        boolean[] asked = {false};
        refresh.setOnLoadMoreListener(layout -> {
            asked[0] = true;
            fragment().onLoadMore(layout);
        });
        // nothing listens on that port: the load-more fails on the network
        try (ServerSocket closed = new ServerSocket(0)) {
            // The try block frees the port as soon as it has been read. The test relies on each
            // request reading api.base_url at the time it is made.
            System.setProperty("api.base_url", "http://localhost:" + closed.getLocalPort() + "/");
        }
        refresh.autoLoadMore();
        // The wait ends once the listener has run and the layout is back to None, meaning the
        // failed load-more has ended.
        TestBackend.waitFor(() -> asked[0] && refresh.getState() == RefreshState.None);
        System.setProperty("api.base_url", backend.server.baseUrl());
        refresh.autoLoadMore();
        // Reaching 25 rows shows that the retry asked for the second page again. With 25 rows and
        // 20 per page, a later page would add nothing.
        TestBackend.waitFor(() -> rows() == 25);
    }

    @Test
    public void searchesByKeywordThroughProjectSearch() throws Exception {
        open();
        activity.findViewById(R.id.main_fragment_bid_list_search).performClick();
        // The search screen is started for a result, and the hint extra sets its placeholder text.
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("请输入项目名称", search.getStringExtra("hint"));
        ProjectSearchActivity searchActivity = Robolectric.buildActivity(ProjectSearchActivity.class, search).setup().get();
        ((EditText) searchActivity.findViewById(R.id.act_project_search_edit)).setText("绿城");
        searchActivity.findViewById(R.id.act_project_search_button).performClick();
        ShadowActivity shadowSearch = shadowOf(searchActivity);
        // The search activity's result is handed back to the main activity as if the search screen
        // had finished.
        shadowOf(activity).receiveResult(search, shadowSearch.getResultCode(), shadowSearch.getResultIntent());
        settle();
        assertEquals("绿城", ((TextView) activity.findViewById(R.id.main_fragment_bid_list_search)).getText().toString());
        assertEquals(1, rows());
        assertEquals("绿城桂语里样板间装修", text(recycler(R.id.main_fragment_bid_list_recyclerview), 0, R.id.adapter_fragment_bid_list_name));
    }

    @Test
    public void aRowOpensTheDetailsWhenNothingBlocksTheBid() throws Exception {
        open();
        tapRow(0);
        // A row tap runs backend checks first, so the details screen starts only after their
        // answers arrive.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TendersDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("B2001", details.getStringExtra("bid_id"));
        assertEquals("P1001", details.getStringExtra("constructionId"));
    }

    // each state of the enterprise blocks the bid with its dialog, whose button leads on
    @Test
    public void aBlockedBidShowsWhyAndTheButtonLeadsOn() throws Exception {
        // Each state is added on top of the earlier ones, which stay set. The order of dialogs
        // therefore shows precedence: freezing wins over a pending refund, a refund over a low
        // deposit, and a low deposit over low points.
        open();
        partner().addProperty("integral", "10");
        assertEquals(MyIntegralActivity.class.getName(), blockedAndTap("积分不足60分，不能投标", "立即前往").getComponent().getClassName());
        partner().addProperty("min_deposit", "80000");
        assertEquals(MineSecurityDepositActivity.class.getName(), blockedAndTap("保证金不足80000元，补缴后才能投标", "前往补缴").getComponent().getClassName());
        JsonObject deposit = backend.server.data().getAsJsonArray("deposits").get(0).getAsJsonObject();
        deposit.addProperty("status", "退款中");
        deposit.addProperty("refund_id", "RF3001");
        Intent refund = blockedAndTap("保证金正在申请退款，撤回申请后才能投标", "前往撤回");
        assertEquals(RefundDetailsActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals("RF3001", refund.getStringExtra("id"));
        partner().addProperty("frozen", "1");
        blockedAndTap("本单位的投标资格已被冻结，请联系专员", "呼叫专员");
        // 呼叫专员 asks for CALL_PHONE instead of starting a screen, so the intent returned for it is
        // not checked.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Taps the first row, checks the dialog's message and taps its first button: what that starts. */
    private Intent blockedAndTap(String remark, String button) throws Exception {
        tapRow(0);
        // ProgressDialog is a subclass of AlertDialog, so the test also excludes it and waits for
        // the blocking dialog to be showing.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(remark, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("知道了", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(button, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void callPhoneAsksForThePermissionAndShowsTheCallPopup() throws Exception {
        open();
        mainFragmentBidList.callPhone("400-820-1688", activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer permission requests itself, so the test grants the
        // permission and delivers the result to the activity by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("呼叫  400-820-1688", ((TextView) popup.getContentView().findViewById(R.id.tx_chatlist_call)).getText().toString());
        // The window is dimmed to half alpha while the popup shows, and the assert after the tap
        // checks it is back to 1.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);
        // Tapping the call row starts an ACTION_CALL intent whose tel: URI holds the number passed
        // to callPhone.
        popup.getContentView().findViewById(R.id.rela_chatlist_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-1688", call.getDataString());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
    }
}
