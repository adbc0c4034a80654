/*
 * Drives the penalty screens under Robolectric against the server held by the TestBackend rule.
 * The screens covered are the project's penalty list, the standards list, the type picker, the
 * level dialog, the new-penalty form and the details page. Each test starts from the rule's seeded
 * data, logged in by the @Before hook, and polls with TestBackend.waitFor because the screens load
 * asynchronously. Flows are chained by taking the intent one activity started from its shadow and
 * building the next activity from it. Results are then checked both on screen and in the server's
 * JSON data. The private helpers at the end carry out the multi-step gestures the tests share:
 * choosing a unit, a date, a menu entry or a picture, dragging grid tiles, and submitting past the
 * tap debounce.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import static com.example.tjhd.ViewTexts.find;
import static com.example.tjhd.ViewTexts.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.questions_submitted.constructor.file_bean;
import com.example.tjhd.project_details.project_fund_management.request_payout.dialog.MoneyDetailsDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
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
 * The very tall screen lets each RecyclerView attach all of its rows as children, which the
 * getChildCount waits below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PenalizeTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own backend whose data()
     * the tests read and change directly.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void login() {
        // Visibility of the create button comes from the "auth" extra, not from this login.
        backend.loginAs("13800000001");
    }

    @Test
    public void listShowsTheProjectsPenaltiesNewestFirstAndOnlyRWMayCreate() throws Exception {
        // Opened with "RW", so the create button must show; the same list opened with "R" is
        // checked at the end.
        penalizeListActivity list = openList("RW");
        RecyclerView rows = list.findViewById(R.id.activity_penalize_list_recycler);
        // Two rows are seeded for project 9001; rows only appear after the asynchronous load,
        // hence the wait.
        TestBackend.waitFor(() -> rows.getChildCount() == 2);
        // The April record comes before the March one, so the order is newest first. Only this
        // record has the deposit line, and its amount line shows text instead of a number, so
        // optional lines appear only when the record has them.
        assertEquals(List.of("隐蔽工程未验收即封闭", "处罚积分：-5分", "处罚金额：按合同约定", "扣保证金：-5000.00元", "违规日期：2024-04-12"),
                texts(rows.getChildAt(0)));
        assertEquals(List.of("未佩戴安全帽", "处罚积分：-2分", "处罚金额：-200.00元", "违规日期：2024-03-01"), texts(rows.getChildAt(1)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_penalize_list_button).getVisibility());

        // A fresh activity with read-only auth, so this checks the initial layout rather than a
        // toggle.
        assertEquals(View.GONE, openList("R").findViewById(R.id.activity_penalize_list_button).getVisibility());
    }

    @Test
    public void aRefreshThatCannotReachTheServerEnds() throws Exception {
        penalizeListActivity list = openList("RW");
        TestBackend.waitFor(() -> ((RecyclerView) list.findViewById(R.id.activity_penalize_list_recycler)).getChildCount() == 2);
        // The helper refreshes while the server cannot be reached and checks that the refresh
        // ends. The network-error toast is then expected as the latest one.
        backend.refreshWithoutServerEnds(list.findViewById(R.id.activity_penalize_list_smartRefresh), list);
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void standardsShowGroupedByType() throws Exception {
        // No extras are needed: the standards list does not depend on a project id.
        penalizeStandardActivity standards = Robolectric.setupActivity(penalizeStandardActivity.class);
        RecyclerView rows = standards.findViewById(R.id.activity_penalty_standard_recycler);
        TestBackend.waitFor(() -> rows.getChildCount() == 4);
        assertEquals(List.of("安全文明施工", "未佩戴安全帽", "施工人员进入现场未佩戴安全帽", "处罚积分：-2分", "处罚金额：-200.00元"), texts(rows.getChildAt(0)));
        // This row belongs to the same type as row 0, so its first text is the item name, not a
        // type header. The type label only heads the first row of each group.
        assertEquals("高空作业未系安全带", texts(rows.getChildAt(1)).get(0));
        assertEquals("质量管理", texts(rows.getChildAt(2)).get(0));
        // The last row shows every optional line (deposit, bid freeze, cooperation status), so
        // each one is drawn when present.
        assertEquals(List.of("诚信经营", "伪造验收资料", "伪造或篡改验收资料", "处罚积分：-20分", "处罚金额：-10000.00元",
                "扣保证金：-10000.00元", "冻结投标：180天", "合作状态：黑名单"), texts(rows.getChildAt(3)));
    }

    @Test
    public void typePickerSearchesByNameAndReturnsTheChosenType() throws Exception {
        // "SelectId" marks the currently chosen type; the check image shows only on that row (row
        // 0 here).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), selectPenaltyTypeActivity.class).putExtra("SelectId", "11");
        selectPenaltyTypeActivity picker = Robolectric.buildActivity(selectPenaltyTypeActivity.class, intent).setup().get();
        RecyclerView rows = picker.findViewById(R.id.activity_select_penalty_type_recycler);
        TestBackend.waitFor(() -> rows.getChildCount() == 4);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.select_penalty_type_item_image).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.select_penalty_type_item_image).getVisibility());

        // The search button reveals the search bar that the edit text below lives in.
        picker.findViewById(R.id.activity_select_penalty_type_so).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.activity_select_penalty_type_relativeLayout).getVisibility());
        ((EditText) picker.findViewById(R.id.activity_select_penalty_type_edit)).setText("安全");
        // Setting the text filters the adapter, but the rows only change after a measure and
        // layout pass, which the test runs by hand.
        layout(rows);
        // The filter leaves two types whose names match the search text.
        assertEquals(2, rows.getChildCount());
        assertEquals("高空作业未系安全带", texts(rows.getChildAt(1)).get(0));

        // A tap finishes the picker with RESULT_OK and the chosen type's JSON in the "jsonObject"
        // extra; id 12 is the second match.
        rows.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("12", new JSONObject(shadowOf(picker).getResultIntent().getStringExtra("jsonObject")).getString("id"));
    }

    @Test
    public void levelDialogListsTheLevels() throws Exception {
        // show takes only the host activity; the levels are fetched before the dialog appears,
        // hence the wait on the latest dialog's class.
        penalizeDialog.show(Robolectric.setupActivity(Activity.class));
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MoneyDetailsDialog);
        MoneyDetailsDialog dialog = (MoneyDetailsDialog) ShadowDialog.getLatestDialog();
        RecyclerView levels = dialog.findViewById(R.id.money_details_dialog_recycler);
        // The dialog's list is not laid out on its own in this environment, so it is measured here
        // before reading its texts.
        layout(levels);
        // Each level appears as a label/description pair, in server order.
        assertEquals(List.of("普通：", "一般违规，扣分、罚款", "恶性：", "严重违规，另扣保证金、冻结投标", "黑名单：", "列入黑名单，不再合作"),
                texts(levels));
        assertEquals("处罚类别定义", ((TextView) dialog.findViewById(R.id.money_details_dialog_title)).getText().toString());
    }

    @Test
    public void aNewPenaltyIsUploadedStoredOpensItsDetailsAndJoinsTheList() throws Exception {
        penalizeListActivity list = openList("RW");
        RecyclerView rows = list.findViewById(R.id.activity_penalize_list_recycler);
        TestBackend.waitFor(() -> rows.getChildCount() == 2);
        // The create button first starts the type picker. That intent is kept so its result can be
        // fed back to the list at the end.
        list.findViewById(R.id.activity_penalize_list_button).performClick();
        Intent pickIntent = shadowOf(list).getNextStartedActivity();
        selectPenaltyTypeActivity picker = Robolectric.buildActivity(selectPenaltyTypeActivity.class, pickIntent).setup().get();
        RecyclerView types = picker.findViewById(R.id.activity_select_penalty_type_recycler);
        TestBackend.waitFor(() -> types.getChildCount() == 4);
        // Row 1 is the type with id 12, which later appears as the record's item_id.
        types.getChildAt(1).performClick();

        // A picker started from the list does not return a result. It starts the form itself, so
        // the form's intent is the picker's next started activity.
        newPenalizeActivity form = Robolectric.buildActivity(newPenalizeActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        assertEquals("高空作业未系安全带", ((TextView) form.findViewById(R.id.activity_new_penalize_type_linear_name)).getText().toString());
        // Unit index 1 is the one stored as punish_eid E3002 and punish_uid 32.
        chooseUnit(form, 1);
        ((EditText) form.findViewById(R.id.activity_new_penalize_linear_content)).setText("8号楼外墙作业未系安全带");
        File photo = new File(Util.getTJHDFolderPath(), "photo.jpg");
        // A few bytes beginning with a JPEG marker are enough: the test only compares them byte
        // for byte after upload.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 8, 9});
        menuItem(form, "拍照").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The camera entry starts its activity for result with request code 1111. The result
        // extras fileOutPath, fileOutType and fileOutName are what the form adds as evidence.
        assertEquals(1111, camera.requestCode);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("fileOutPath", photo.getPath())
                .putExtra("fileOutType", "jpg").putExtra("fileOutName", "photo.jpg"));
        chooseDate(form);
        submit(form);

        JsonArray records = backend.server.data().getAsJsonArray("punishments");
        // Three punishments are seeded, so the new one is the fourth, at index 3.
        TestBackend.waitFor(() -> records.size() == 4);
        JsonObject record = records.get(3).getAsJsonObject();
        assertEquals("12", record.get("item_id").getAsString());
        assertEquals("E3002", record.get("punish_eid").getAsString());
        assertEquals("32", record.get("punish_uid").getAsString());
        assertEquals("2024-06-03", record.get("date").getAsString());
        // The "files" field is a JSON string holding an array. Its first entry's url is the key
        // under which oss_objects keeps the uploaded bytes as Base64.
        JsonObject file = JsonParser.parseString(record.get("files").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        String stored = backend.server.data().getAsJsonObject("oss_objects").get(file.get("url").getAsString()).getAsString();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Base64.getDecoder().decode(stored));

        // After saving, the form finishes, the picker behind it is finished too, and the form
        // starts the details page for the new record's id.
        TestBackend.waitFor(form::isFinishing);
        assertTrue(picker.isFinishing());
        Intent detailsIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(record.get("id").getAsString(), detailsIntent.getStringExtra("id"));
        penalizeDetailsActivity details = Robolectric.buildActivity(penalizeDetailsActivity.class, detailsIntent).setup().get();
        RecyclerView detailRows = details.findViewById(R.id.activity_penalize_details_recycler);
        TestBackend.waitFor(() -> texts(detailRows).contains("8号楼外墙作业未系安全带"));
        // The file name is a text inside the evidence grid; climbing the parents reaches that
        // GridView.
        View evidence = find(detailRows, "photo.jpg");
        while (!(evidence instanceof GridView)) evidence = (View) evidence.getParent();
        // The grid's first item is a URL string; reading it must return exactly the uploaded
        // bytes.
        try (InputStream in = new URL((String) ((GridView) evidence).getAdapter().getItem(0)).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        // Even a cancelled result from the picker request makes the list reload, which now has
        // three rows with the new record first.
        shadowOf(list).receiveResult(pickIntent, Activity.RESULT_CANCELED, null);
        TestBackend.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("高空作业未系安全带", texts(rows.getChildAt(0)).get(0));
    }

    @Test
    public void eachEmptyRequiredFieldShowsItsToastAndStoresNothing() throws Exception {
        // Submitting checks the required fields in a fixed order (unit, content, evidence, date),
        // and each submit toasts only the first one missing.
        newPenalizeActivity form = openForm();
        submit(form);
        assertEquals("请选择被处罚单位", ShadowToast.getTextOfLatestToast());
        chooseUnit(form, 0);
        submit(form);
        assertEquals("请填写违规行为", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.activity_new_penalize_linear_content)).setText("未戴安全帽");
        submit(form);
        assertEquals("请上传违规凭证", ShadowToast.getTextOfLatestToast());
        // One picture is the minimum evidence; after it, only the date is still missing.
        pickPicture(form);
        submit(form);
        assertEquals("请选择违规日期", ShadowToast.getTextOfLatestToast());
        // None of the failed submits reached the server: the seeded three records remain.
        assertEquals(3, backend.server.data().getAsJsonArray("punishments").size());
    }

    @Test
    public void aFailedEvidenceUploadSubmitsNothing() throws Exception {
        newPenalizeActivity form = openForm();
        chooseUnit(form, 0);
        ((EditText) form.findViewById(R.id.activity_new_penalize_linear_content)).setText("未戴安全帽");
        pickPicture(form);
        chooseDate(form);
        // Pointing the oss.endpoint system property at a path the server does not serve makes the
        // evidence upload fail.
        System.setProperty("oss.endpoint", backend.server.baseUrl() + "nowhere");
        submit(form);
        TestBackend.waitFor(() -> "凭证图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // Gives any late save request a second to arrive before the count is checked, so a delayed
        // write would still be caught.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, backend.server.data().getAsJsonArray("punishments").size());
        // The form stays open after the failed upload.
        assertFalse(form.isFinishing());
    }

    @Test
    public void aDraggedFileMovesTheAddTileStaysLastAndATapPreviewsTheImages() throws Exception {
        newPenalizeActivity form = openForm();
        // Two camera results add a.jpg then b.jpg. These paths are only listed and previewed,
        // never read.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            menuItem(form, "拍照").performClick();
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("fileOutPath", "/sdcard/" + name).putExtra("fileOutType", "jpg").putExtra("fileOutName", name));
        }
        GridView grid = form.findViewById(R.id.activity_new_penalize_linear_gridview);
        // Idling lets the grid lay out its tiles, whose positions drag uses.
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging tile 0 onto tile 1 swaps them, putting b.jpg first.
        drag(grid, 0, 1);
        assertEquals("b.jpg", ((file_bean) grid.getAdapter().getItem(0)).getName());
        assertEquals("a.jpg", ((file_bean) grid.getAdapter().getItem(1)).getName());
        // Dragging onto position 2, the "+" tile, leaves a.jpg where it was and keeps three
        // entries: two files plus the add tile last.
        drag(grid, 1, 2);
        assertEquals("a.jpg", ((file_bean) grid.getAdapter().getItem(1)).getName());
        assertEquals(3, grid.getAdapter().getCount());

        // Tapping a file tile previews only the image paths, in grid order, starting at the tapped
        // index.
        grid.performItemClick(null, 1, 1);
        Intent preview = shadowOf(form).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(List.of("/sdcard/b.jpg", "/sdcard/a.jpg"), preview.getStringArrayListExtra("image_urls"));
        assertEquals(1, preview.getIntExtra("image_index", 0));
    }

    @Test
    public void aRowOpensTheDetailsOfThatRecord() throws Exception {
        penalizeListActivity list = openList("RW");
        RecyclerView rows = list.findViewById(R.id.activity_penalize_list_recycler);
        TestBackend.waitFor(() -> rows.getChildCount() == 2);
        // Row 1 is the March record seeded for this project.
        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(penalizeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        penalizeDetailsActivity details = Robolectric.buildActivity(penalizeDetailsActivity.class, intent).setup().get();
        RecyclerView detailRows = details.findViewById(R.id.activity_penalize_details_recycler);
        // The details page for this record has seven rows: three section headers with their
        // entries.
        TestBackend.waitFor(() -> detailRows.getChildCount() == 7);
        // The "发起人" label keeps its trailing spaces exactly as the screen shows them.
        assertEquals(List.of("单据信息", "单据编号：", "CF20240301801", "发起时间：", "2024-03-01 10:20", "发起人：    ", "张建国",
                "项目名称：", "万象城三期精装修工程", "违规信息", "违规行为：", "3号楼二层两名工人未戴安全帽", "违规凭证：", "现场照片.jpg",
                "违规日期：", "2024-03-01", "处罚信息", "杭州建工装饰有限公司", "未佩戴安全帽", "施工人员进入现场未佩戴安全帽", "处罚积分：-2分",
                "处罚金额：-200.00元"), texts(detailRows));
    }

    /**
     * Every list test uses project 9001; auth is the only thing that varies.
     */
    private penalizeListActivity openList(String auth) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), penalizeListActivity.class)
                .putExtra("global_id", "9001").putExtra("titleName", "处罚管理").putExtra("auth", auth);
        return Robolectric.buildActivity(penalizeListActivity.class, intent).setup().get();
    }

    /**
     * Passes the first seeded punish_items entry as the chosen type, skipping the picker.
     */
    private newPenalizeActivity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), newPenalizeActivity.class).putExtra("global_id", "9001")
                .putExtra("jsonObject", backend.server.data().getAsJsonArray("punish_items").get(0).toString());
        return Robolectric.buildActivity(newPenalizeActivity.class, intent).setup().get();
    }

    /** Long-presses the tile at from, moves to the tile at to and lets go. */
    private static void drag(GridView grid, int from, int to) {
        View start = grid.getChildAt(from), end = grid.getChildAt(to);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, start.getX() + 5, start.getY() + 5, 0));
        // One second of looper time lets the press count as a long press, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, end.getX() + 5, end.getY() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, end.getX() + 5, end.getY() + 5, 0));
        // Idling after the release lets the reordered adapter be applied before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the units come with the form's first answer: the dialog opened before it is empty, so reopen it
    private void chooseUnit(newPenalizeActivity form, int index) throws Exception {
        // A one-element array carries the list out of the lambda, which cannot assign a local
        // variable.
        ListView[] units = new ListView[1];
        TestBackend.waitFor(() -> {
            form.findViewById(R.id.activity_new_penalize_unit_linear).performClick();
            units[0] = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_choice_list);
            // Two units are seeded. An empty or shorter list means the form's data has not arrived
            // yet, so the dialog is dismissed and tried again.
            if (units[0].getCount() == 2) {
                return true;
            }
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        // The index is passed as both position and id.
        units[0].performItemClick(null, index, index);
    }

    private void chooseDate(newPenalizeActivity form) {
        form.findViewById(R.id.activity_new_penalize_linear_date_linear).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is June: 2024, 5, 3 gives the 2024-06-03
        // checked below.
        picker.updateDate(2024, 5, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-06-03", ((TextView) form.findViewById(R.id.activity_new_penalize_linear_date)).getText().toString());
    }

    /** Opens the evidence menu through the grid's "+" tile: the entry with this label. */
    private static View menuItem(newPenalizeActivity form, String label) {
        GridView grid = form.findViewById(R.id.activity_new_penalize_linear_gridview);
        // The last adapter position is always the "+" tile.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is a legacy fragment tagged "BottomMenuFragment"; each child of its view is a
        // TextView entry.
        View menu = form.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView();
        for (View entry : children((ViewGroup) menu)) {
            if (((TextView) entry).getText().toString().equals(label)) return entry;
        }
        // The label is the assertion message, so a missing entry names itself.
        throw new AssertionError(label);
    }

    private void pickPicture(newPenalizeActivity form) throws Exception {
        // The image picker needs media read permission before it will list the picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "site.png");
        picture.getParentFile().mkdirs();
        // The bytes start with a PNG signature so the picker takes the file as an image.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        menuItem(form, "选择图频").performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        ImagePickerActivity imagePicker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // The picker's first child layout holds the image list at index 1 and the confirm button
        // at index 2.
        LinearLayout screen = (LinearLayout) ((ViewGroup) imagePicker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) screen.getChildAt(1)).performItemClick(null, 0, 0);
        screen.getChildAt(2).performClick();
        // The picker's own result intent is passed back to the form, as a real return would do.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(imagePicker).getResultIntent());
        // Two grid entries: the picked image plus the "+" tile.
        assertEquals(2, ((GridView) form.findViewById(R.id.activity_new_penalize_linear_gridview)).getAdapter().getCount());
    }

    /** Submits once the tap debounce has passed. */
    private static void submit(newPenalizeActivity form) {
        // Two seconds of looper time pass before each tap, so back-to-back submits in one test are
        // all accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        form.findViewById(R.id.activity_new_penalize_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // A fixed 1080-pixel width and a height of at most 4000 are enough to attach every row of
        // the lists laid out here.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Returns the direct children in order, which menuItem relies on to scan entries by label.
     */
    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(i));
        return children;
    }
}
