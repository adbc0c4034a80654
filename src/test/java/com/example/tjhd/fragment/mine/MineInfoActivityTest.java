/*
 * Drives the personal-info screen under Robolectric through the test backend rule. Before each
 * test it logs in the first test account and stores a display name. Each test then clicks views
 * and waits for the backend data or the stored preferences to change. The avatar tests share
 * pickAvatar, which walks the image picker by hand and hands its result back to the screen; the
 * rename test does the same with the rename screen. After each test the bid-management flag is
 * reset, because it is a static that one test turns on.
 */
package com.example.tjhd.fragment.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.application.MyApplication;
import com.example.tjhd.ChangeName;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.google.gson.JsonObject;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest {
    /**
     * JUnit applies a rule only through a public field; loginAs and data() below depend on it
     * being in place around each test.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The first entry of the backend's users array, kept as a live Gson object so tests see the
     * server's later writes to its avatar field.
     */
    private JsonObject user;

    @Before
    public void logIn() {
        backend.loginAs("13800000001");
        // Writes the name straight into stored user info, so the screen has a known name to show
        // and the rename screen has a known starting value.
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "username", "张建国");
        // Assumes the account logged in above is the first entry of users.
        user = backend.server.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @After
    public void noBidManagement() {
        // isBidManagement is a static on the application class, so a true value left here would
        // carry into later tests in the same process.
        MyApplication.isBidManagement = false;
    }

    private TextView name(Activity activity) {
        return activity.findViewById(R.id.tx_mineinfo_name);
    }

    @Test
    public void showsTheLoggedInUsersName() {
        // setupActivity runs create, start and resume, so the name is already bound and the test
        // asserts without waiting.
        MineInfoActivity activity = Robolectric.setupActivity(MineInfoActivity.class);
        assertEquals("张建国", name(activity).getText().toString());
        assertEquals("个人信息", ((TextView) activity.findViewById(R.id.act_title_Tv)).getText().toString());
    }

    @Test
    public void acceptSwitchShowsTheServersStateAndStoresAToggle() throws Exception {
        // Set before the activity is built so the screen starts in bid-management mode, which the
        // accept switch needs.
        MyApplication.isBidManagement = true;
        MineInfoActivity activity = Robolectric.setupActivity(MineInfoActivity.class);
        Switch accept = activity.findViewById(R.id.act_mine_info_accepted_switch);
        TextView label = activity.findViewById(R.id.act_mine_info_accepted_tv);
        // The label reads 已开启 only once the server's answer is in, so the test polls rather than
        // asserting at once; the first partner starts with bids on.
        TestBackend.waitFor(() -> "已开启".equals(label.getText().toString()));
        assertTrue(accept.isChecked());
        // The click flips the switch and the screen sends the new state; the first partner's
        // is_receive_bid turning to "0" shows the write reached the backend.
        accept.performClick();
        JsonObject partner = backend.server.data().getAsJsonArray("partners").get(0).getAsJsonObject();
        TestBackend.waitFor(() -> partner.get("is_receive_bid").getAsString().equals("0"));
        assertEquals("已关闭", label.getText().toString());
    }

    /** Taps the avatar row, picks the one picture in the picker, and returns the pick to the screen. */
    private File pickAvatar(MineInfoActivity activity) throws Exception {
        // Grants the media read permissions before the tap so the avatar flow can go on to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // One file in the public pictures directory gives the picker a single entry, which the
        // item click at position 0 relies on.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        picture.getParentFile().mkdirs();
        // The few bytes written here are later compared byte for byte with what the upload stored.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        activity.findViewById(R.id.rela_mineinfo_head).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the intent the screen started, so it receives the same extras
        // as in a real launch.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // Reaches into the picker's root layout by child index: child 1 is the picture list and
        // child 2 the confirm control, so a change in that layout order breaks these casts.
        LinearLayout screen = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) screen.getChildAt(1)).performItemClick(null, 0, 0);
        screen.getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the picker's result to the screen as a return from startActivityForResult,
        // which is what starts the upload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return picture;
    }

    @Test
    public void pickedAvatarIsUploadedAndStored() throws Exception {
        MineInfoActivity activity = Robolectric.setupActivity(MineInfoActivity.class);
        File picture = pickAvatar(activity);
        // the app stores the new key once the server's answer comes back
        TestBackend.waitFor(() -> !user.get("avatar").getAsString().equals("avatar/zhang.png")
                && Utils_Sp.getUserInfo(activity, "avatar").equals(user.get("avatar").getAsString()));
        // Read only after the wait, when the server has replaced the seeded key.
        String key = user.get("avatar").getAsString();
        assertTrue(key.startsWith("avatar/"));
        assertEquals(key, Utils_Sp.getUserInfo(activity, "avatar"));
        // oss_objects maps each uploaded key to its content in Base64, so decoding gives back the
        // exact bytes that were sent.
        byte[] stored = Base64.getDecoder().decode(backend.server.data().getAsJsonObject("oss_objects").get(key).getAsString());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), stored);
    }

    @Test
    public void avatarWhoseFileIsGoneBeforeTheUploadShowsUploadFailed() throws Exception {
        MineInfoActivity activity = Robolectric.setupActivity(MineInfoActivity.class);
        File picture = pickAvatar(activity);
        // The file is deleted right after the result is delivered, so the upload finds it missing;
        // this relies on the upload not having read it yet.
        picture.delete();
        TestBackend.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server's avatar key is still the seeded value, so the failure ends before anything
        // is written.
        assertEquals("avatar/zhang.png", user.get("avatar").getAsString());
    }

    @Test
    public void renamingThroughChangeNameUpdatesTheName() throws Exception {
        MineInfoActivity activity = Robolectric.setupActivity(MineInfoActivity.class);
        // The name row starts the rename screen, which receives the current name.
        activity.findViewById(R.id.rela_mineinfo_name).performClick();
        Intent rename = shadowOf(activity).getNextStartedActivity();
        ChangeName changeName = Robolectric.buildActivity(ChangeName.class, rename).setup().get();
        TextView edit = changeName.findViewById(R.id.act_change_name_edit);
        assertEquals("张建国", edit.getText().toString());
        edit.setText("张建军");
        changeName.findViewById(R.id.act_change_name_save).performClick();
        // Saving goes through the backend and then finishes the rename screen, so the test waits
        // for finishing before reading its result.
        TestBackend.waitFor(changeName::isFinishing);
        // Passes the rename screen's own result code and data back to the info screen, as a real
        // return would.
        shadowOf(activity).receiveResult(rename, shadowOf(changeName).getResultCode(), shadowOf(changeName).getResultIntent());
        assertEquals("张建军", name(activity).getText().toString());
        assertEquals("张建军", Utils_Sp.getUserInfo(activity, "username"));
        // the next login brings the new name
        String login = ApiManager.getInstance().create(ApiService.class)
                .postEnterprise_User_Login("Enterprise.User.Login", "13800000001", "tj123456").execute().body().string();
        // A fresh login through the API client shows the rename changed the server's record, not
        // only local storage.
        assertEquals("张建军", Utils_Json.getStrVal(new JSONObject(login).getJSONObject("data"), "username"));
    }

    @Test
    public void logoutClearsTheStoredUserAndOpensLogin() {
        MineInfoActivity activity = Robolectric.setupActivity(MineInfoActivity.class);
        // Logout completes during the click: the token and name are blank, the screen is finishing
        // and the login screen has been started, with no wait needed.
        activity.findViewById(R.id.lin_mineinfo_logout).performClick();
        assertEquals("", Utils_Sp.getUserInfo(activity, "token"));
        assertEquals("", Utils_Sp.getUserInfo(activity, "username"));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
