/*
 * Drives LoginActivity against a local test backend that the rule starts fresh for each test.
 * loginWith types a phone number and password and clicks the button. The answer arrives
 * asynchronously, so each test runs the main looper through TestBackend.waitFor until an
 * observable outcome appears. A good password stores the token, name and avatar and starts
 * MainActivity. A wrong one leaves the screen open and shows the server's message in a toast. A
 * raw API call made with no login gets code 10101.
 */
package com.example.tjhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.mine.MineInfoActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private LoginActivity loginWith(String phone, String password) {
        // setupActivity runs the lifecycle through resume, so the fields and the button exist
        // before text is typed into them.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.act_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.act_login_password)).setText(password);
        // The click only sends the request; nothing is stored until the reply is handled on the
        // main looper.
        activity.findViewById(R.id.act_login_button).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheMainScreen() throws Exception {
        LoginActivity activity = loginWith("13800000001", "tj123456");
        // The activity finishing is the sign that the success path has run to its end.
        TestBackend.waitFor(activity::isFinishing);
        assertFalse(Utils_Sp.getUserInfo(activity, "token").isEmpty());
        assertEquals("张建国", Utils_Sp.getUserInfo(activity, "username"));
        assertEquals("avatar/zhang.png", Utils_Sp.getUserInfo(activity, "avatar"));
        // getNextStartedActivity removes the intent it returns, so it can be read only once per
        // test.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void staffOfABiddingUnitGetsTheAcceptSwitch() throws Exception {
        LoginActivity activity = loginWith("13800000001", "tj123456");
        TestBackend.waitFor(activity::isFinishing);
        // The mine screen is built after the login has completed, so it reads the user info the
        // login just stored.
        MineInfoActivity mine = Robolectric.setupActivity(MineInfoActivity.class);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.act_mine_info_accepted_linear).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = loginWith("13800000001", "wrong");
        // A failed login never finishes the activity, so the wait is on the exact toast text
        // instead.
        TestBackend.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(Utils_Sp.getUserInfo(activity, "token").isEmpty());
    }

    @Test
    public void requestWithoutTokenGetsSessionExpired() throws Exception {
        // execute() is synchronous, so no looper wait is needed; since no login happens in this
        // test, the request carries no token.
        String body = ApiManager.getInstance().create(ApiService.class)
                .postTj_App_CheckVersion("Tj.App.CheckVersion").execute().body().string();
        assertEquals("10101", Utils_Json.getCode_result(body));
    }
}
