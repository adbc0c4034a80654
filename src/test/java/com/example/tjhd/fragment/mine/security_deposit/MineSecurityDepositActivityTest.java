/*
 * Checks the security-deposit screen through the test backend. open logs in a chosen account,
 * builds the activity and waits for its loading dialog to close; tap clicks a view and returns the
 * activity that click started. The two accounts have a paid deposit and one with a refund under
 * way, and one test edits a record's total before opening the screen again. The last test builds
 * the screen without calling loginAs and expects the session-expired answer to send the user back
 * to login.
 */
package com.example.tjhd.fragment.mine.security_deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.project_details.settlementManagement.ContactLetterActivity;
import com.example.utils.Utils_Sp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineSecurityDepositActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Takes the account's phone; loginAs must come before setup because the activity asks for its
     * data while it is being created.
     */
    private MineSecurityDepositActivity open(String phone) throws Exception {
        backend.loginAs(phone);
        MineSecurityDepositActivity activity = Robolectric.setupActivity(MineSecurityDepositActivity.class);
        // the loading dialog closes when the second answer (the top-up button's state) is in
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only what
     * its own click started.
     */
    private Intent tap(MineSecurityDepositActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheDepositAndItsButtonsLeadOn() throws Exception {
        MineSecurityDepositActivity activity = open("13800000001");
        // The amount comes back with thousands separators and two decimals.
        assertEquals("60,000.00", ((TextView) activity.findViewById(R.id.activity_mine_security_deposit_price)).getText().toString());
        assertEquals("B类工队", ((TextView) activity.findViewById(R.id.activity_mine_security_deposit_tag)).getText().toString());
        // With no refund under way the refund badge is gone and the top-up button is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_mine_security_deposit_refund).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_mine_security_deposit_button).getVisibility());

        Intent replenish = tap(activity, R.id.activity_mine_security_deposit_button);
        assertEquals(ReplenishReportActivity.class.getName(), replenish.getComponent().getClassName());
        // The top-up screen receives the team's construction id from the deposit record.
        assertEquals("C1001", replenish.getStringExtra("construction_eid"));
        Intent record = tap(activity, R.id.activity_mine_security_deposit_recording);
        assertEquals(SecurityDepositRecordActivity.class.getName(), record.getComponent().getClassName());
        // The record screen is opened with route 列表, and the rules link opens the contact-letter
        // screen titled 保证金规则.
        assertEquals("列表", record.getStringExtra("route"));
        Intent rules = tap(activity, R.id.activity_mine_security_deposit_rules_linear);
        assertEquals(ContactLetterActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("保证金规则", rules.getStringExtra("title"));
    }

    @Test
    public void refundUnderWayGreysTheTopUpAndTellsWhy() throws Exception {
        MineSecurityDepositActivity activity = open("13800000002");
        assertEquals("退款中", ((TextView) activity.findViewById(R.id.activity_mine_security_deposit_refund)).getText().toString());
        assertEquals("12,000.50", ((TextView) activity.findViewById(R.id.activity_mine_security_deposit_price)).getText().toString());
        activity.findViewById(R.id.activity_mine_security_deposit_button).performClick();
        // Idles the main looper so the toast the click posts is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保证金退款中，暂不能补缴", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the toast is the only response to the click.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // a team that has paid nothing (total "") gets the same answer
        backend.server.data().getAsJsonArray("deposits").get(1).getAsJsonObject().addProperty("total", "");
        // Opening again builds a new activity that loads the edited record.
        MineSecurityDepositActivity unpaid = open("13800000002");
        assertEquals("未缴纳保证金", ((TextView) unpaid.findViewById(R.id.activity_mine_security_deposit_price)).getText().toString());
        unpaid.findViewById(R.id.activity_mine_security_deposit_button).performClick();
        assertNull(shadowOf(unpaid).getNextStartedActivity());
    }

    @Test
    public void sessionExpiredAnswerLogsOut() throws Exception {
        // Only a name is stored; without loginAs no session is set up for the screen's requests.
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "username", "张建国");
        MineSecurityDepositActivity activity = Robolectric.setupActivity(MineSecurityDepositActivity.class);
        // The logout happens after an answer arrives, so the test waits for the screen to finish.
        TestBackend.waitFor(activity::isFinishing);
        assertEquals("", Utils_Sp.getUserInfo(activity, "username"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
