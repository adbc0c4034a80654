/*
 * Tests the enterprise adjustment form against the local backend. open() starts the form with an
 * enter_json extra, either FULL, where every field is prefilled, or EMPTY, which holds only the
 * work type and the personal info. view() finds a form view by the suffix of its resource id name.
 * takePhoto and pickPicture fill an image slot through its bottom menu and feed a result back, and
 * submit clicks the button and runs the main looper. Outcomes are read from the backend's data:
 * enterprise_adjustments holds stored requests, one of them already there before any test, and
 * oss_objects holds uploaded files as Base64 text under their keys.
 */
package com.example.tjhd.enterprise;

import static com.example.tjhd.ViewTexts.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.base.Util;
import com.example.oss_upload_file.OSSUploadFiles;
import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.settlementManagement.ContactLetterActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ApplyAdjustmentEnterpriseActivityTest {
    /**
     * The personal block goes into both prefills and is expected back unchanged in the request the
     * form sends.
     */
    private static final String PERSONAL = "{\"contact\":\"张建国\",\"contact_number\":\"13800000001\",\"card\":\"330102198001011234\","
            + "\"card_img_font\":\"files/front.jpg\",\"card_img_back\":\"files/back.jpg\"}";
    /**
     * Paths are relative keys that the form prefixes with the file host. Labour is marked yes and
     * construction no, and the second case contract has two files.
     */
    private static final String FULL = "{\"data\":{\"authorization_letter_template\":\"template/authorization_letter.txt\","
            + "\"serviceInfo\":{\"work_type\":\"装饰装修\",\"primary\":\"杭州市\",\"second\":[\"宁波市\",\"温州市\"],\"engage_capacity\":\"B:60-100万\"},"
            + "\"enterpriseInfo\":{\"enterprise_name\":\"建国装饰工程有限公司\",\"address\":\"文三路90号\",\"leader\":\"王强\","
            + "\"license_img\":\"files/license.jpg\",\"leader_card_img\":\"files/card.jpg\",\"authorization_letter\":\"files/letter.jpg\","
            + "\"is_labour\":\"1\",\"labour\":\"files/labour.jpg\",\"is_construction\":\"0\",\"construction\":\"\"},\"personalInfo\":" + PERSONAL + ","
            + "\"behalfInfo\":[{\"contract_amount\":\"120000.00\",\"files\":[{\"url\":\"files/c1.jpg\"}]},"
            + "{\"contract_amount\":\"80000.50\",\"files\":[{\"url\":\"files/c2a.jpg\"},{\"url\":\"files/c2b.jpg\"}]},"
            + "{\"contract_amount\":\"560000.00\",\"files\":[{\"url\":\"files/c3.jpg\"}]}],\"behalf_template\":[\"template/behalf_example.png\"]}}";
    /**
     * Only the work type and the personal info are set, so validation first stops at the capacity
     * field.
     */
    private static final String EMPTY = "{\"data\":{\"serviceInfo\":{\"work_type\":\"装饰装修\"},\"enterpriseInfo\":{},\"personalInfo\":" + PERSONAL + "}}";

    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * Both files are written again before each test; one test deletes photo on purpose.
     */
    private File photo, picture;

    @Before
    public void login() throws Exception {
        backend.loginAs("13800000001");
        photo = new File(Util.getTJHDFolderPath(), "photo.jpg");
        // Only these exact bytes matter: uploads are compared with them byte for byte.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The picture goes under the public Pictures folder, where the image picker lists it as
        // the first entry, and that entry is the one pickPicture clicks.
        picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "licence.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
    }

    @Test
    public void theFormOpensPrefilledFromTheEnterpriseJson() throws Exception {
        ApplyAdjustmentEnterpriseActivity form = open(FULL);
        String host = Util.getFileHost();
        // Each pair is a view suffix and the text it must show; the minor cities are joined with a
        // full-width comma.
        String[][] shown = {{"type", "装饰装修"}, {"measure_tv", "B:60-100万"}, {"major_cities_tv", "杭州市"}, {"minor_cities_tv", "宁波市，温州市"},
                {"name", "建国装饰工程有限公司"}, {"address", "文三路90号"}, {"person", "王强"},
                {"example_amount1", "120000.00"}, {"example_amount2", "80000.50"}, {"example_amount3", "560000.00"}};
        for (String[] field : shown) assertEquals(field[1], ((TextView) view(form, field[0])).getText().toString());
        // A visible delete icon means the slot holds a prefilled image.
        for (String delete : new String[]{"identity_card_delete", "license_image_delete", "power_image_delete", "labor_delete"}) {
            assertEquals(delete, View.VISIBLE, view(form, delete).getVisibility());
        }
        // With is_labour 1 the labour image row shows; with is_construction 0 the construction row
        // stays hidden.
        assertEquals(View.VISIBLE, view(form, "labor_image_linear").getVisibility());
        assertEquals(View.GONE, view(form, "construction_image_linear").getVisibility());
        // The chosen answer of each yes/no pair uses the approval_change drawable and the other
        // uses the unselected one.
        assertEquals(R.drawable.approval_change, resource(view(form, "labor_yes")));
        assertEquals(R.drawable.adapter_add_select_material_item_icon_no, resource(view(form, "labor_no")));
        assertEquals(R.drawable.approval_change, resource(view(form, "construction_no")));
        // The second case has two files, plus the add cell that menuItem treats as the last one: 2
        // + 1 = 3.
        assertEquals(3, ((GridView) view(form, "example_gridview2")).getAdapter().getCount());

        view(form, "license_image").performClick();
        // Opening an image passes full URLs, built as the file host followed by the stored key.
        assertEquals(List.of(host + "files/license.jpg"), shadowOf(form).getNextStartedActivity().getStringArrayListExtra("image_urls"));
        ((GridView) view(form, "example_gridview2")).performItemClick(null, 1, 1);
        Intent pager = shadowOf(form).getNextStartedActivity();
        assertEquals(List.of(host + "files/c2a.jpg", host + "files/c2b.jpg"), pager.getStringArrayListExtra("image_urls"));
        assertEquals(1, pager.getIntExtra("image_index", 0));
        view(form, "example_button").performClick();
        assertEquals(List.of(host + "template/behalf_example.png"), shadowOf(form).getNextStartedActivity().getStringArrayListExtra("image_urls"));
        view(form, "download").performClick();
        // The template is downloaded before the viewer opens, so the test waits for the started
        // intent to appear.
        TestBackend.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(form).getNextStartedActivity().getAction());
        // The saved copy must match the bytes the backend holds under the template's key.
        assertArrayEquals(stored("template/authorization_letter.txt"),
                Files.readAllBytes(new File(Util.getTJHDFolderPath(), "template/authorization_letter.txt").toPath()));
    }

    @Test
    public void eachEmptyRequiredFieldShowsItsOwnToastAndNothingIsSent() {
        ApplyAdjustmentEnterpriseActivity form = open(EMPTY);
        // This is the object count before any submit; it must be the same at the end.
        int stored = backend.server.data().getAsJsonObject("oss_objects").size();
        List<String> toasts = new ArrayList<>();
        // Each pass submits first and fills one field afterwards, so the n-th toast names the
        // field that the n-th step fills, and the fully filled form is never submitted.
        for (Runnable step : fillSteps(form)) {
            submit(form);
            toasts.add(ShadowToast.getTextOfLatestToast());
            step.run();
        }
        // After labor_yes the form asks for a labour image, then labor_no drops that requirement;
        // the construction pair works the same way.
        assertEquals(List.of("请选择承接体量", "请选择主要城市", "请输入企业名称", "请输入办公地址", "请输入法人代表", "选择法人身份证", "请选择营业执照",
                "请选择法人授权书", "请选择是否有劳务分包资质", "请选择劳务资质", "请选择是否有施工资质", "请选择施工资质", "请选择案例合同1",
                "请输入案例合同1合同金额", "请选择案例合同2", "请输入案例合同2合同金额", "请选择案例合同3", "请输入案例合同3合同金额"), toasts);
        // Only the record that was already in the data remains, so no failed submit stored
        // anything.
        assertEquals(1, backend.server.data().getAsJsonArray("enterprise_adjustments").size());
        assertEquals(stored, backend.server.data().getAsJsonObject("oss_objects").size());
    }

    @Test
    public void aFilledFormUploadsItsImagesStoresTheRequestAndOpensTheSuccessScreen() throws Exception {
        ApplyAdjustmentEnterpriseActivity form = open(EMPTY);
        for (Runnable step : fillSteps(form)) step.run();
        submit(form);

        JsonArray records = backend.server.data().getAsJsonArray("enterprise_adjustments");
        // The images are uploaded before the record is sent, so the test waits until the second
        // record appears.
        TestBackend.waitFor(() -> records.size() == 2);
        JsonObject record = records.get(1).getAsJsonObject();
        assertEquals("P1001", record.get("eid").getAsString());
        JsonObject content = record.getAsJsonObject("content");
        assertEquals(JsonParser.parseString(PERSONAL), content.get("personalInfo"));
        assertEquals(JsonParser.parseString("{\"work_type\":\"装饰装修\",\"engage_capacity\":\"B:60-100万\",\"primary\":\"杭州市\",\"second\":[\"宁波市\",\"温州市\"]}"),
                content.get("serviceInfo"));
        JsonObject info = content.getAsJsonObject("enterpriseInfo");
        // Both qualification answers ended as no, so both flags are 0 and both image keys are
        // empty.
        assertEquals("建国装饰工程有限公司|文三路90号|王强|0|0||", String.join("|", str(info, "enterprise_name"), str(info, "address"),
                str(info, "leader"), str(info, "is_labour"), str(info, "is_construction"), str(info, "labour"), str(info, "construction")));
        // Each uploaded key must hold the bytes of its source: the photo for the camera slots and
        // the picture for the licence.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(str(info, "leader_card_img")));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), stored(str(info, "license_img")));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(str(info, "authorization_letter")));
        JsonArray behalf = content.getAsJsonArray("behalfInfo");
        for (int i = 0; i < 3; i++) {
            JsonObject entry = behalf.get(i).getAsJsonObject();
            // For i = 0 this expects "1000", the amount the first fill step typed.
            assertEquals((i + 1) + "000", str(entry, "contract_amount"));
            assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(str(entry.getAsJsonArray("files").get(0).getAsJsonObject(), "url")));
        }

        TestBackend.waitFor(form::isFinishing);
        Intent success = shadowOf(form).getNextStartedActivity();
        assertEquals(ApplicationSuccessfulActivity.class.getName(), success.getComponent().getClassName());
        // The success screen receives the id that the backend gave the new record.
        assertEquals(record.get("id").getAsString(), success.getStringExtra("id"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void currentPicturesGoBackAsKeysAndAnIdCardThatFailsToUploadKeepsTheLicence() throws Exception {
        // Starts from the full prefill, so the existing keys should go back unchanged rather than
        // be uploaded again.
        ApplyAdjustmentEnterpriseActivity form = open(FULL);
        JsonObject objects = backend.server.data().getAsJsonObject("oss_objects");
        for (String key : new String[]{"files/letter.jpg", "files/labour.jpg", "files/c1.jpg", "files/c2a.jpg", "files/c2b.jpg", "files/c3.jpg"}) {
            // These keys are registered on the server with empty content, so the object count can
            // show whether any of them was uploaded again.
            objects.addProperty(key, "");
        }
        int storedBefore = objects.size();
        // Only the licence and the identity card are replaced; the licence is picked from the
        // gallery and the card comes from the camera.
        view(form, "license_image_delete").performClick();
        pickPicture(form, "license_image");
        view(form, "identity_card_delete").performClick();
        takePhoto(form, "identity_card");
        // With the photo file gone, the identity card upload cannot succeed.
        photo.delete();
        submit(form);
        TestBackend.waitFor(form::isFinishing);
        // Two more simulated seconds let any upload still under way land before the object count
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        JsonArray records = backend.server.data().getAsJsonArray("enterprise_adjustments");
        assertEquals(2, records.size());
        JsonObject info = records.get(1).getAsJsonObject().getAsJsonObject("content").getAsJsonObject("enterpriseInfo");
        // The failed identity card leaves its field empty, while the licence upload still goes
        // through.
        assertEquals("", str(info, "leader_card_img"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), stored(str(info, "license_img")));
        assertEquals("files/letter.jpg|files/labour.jpg", str(info, "authorization_letter") + "|" + str(info, "labour"));
        List<String> behalf = new ArrayList<>();
        for (JsonElement entry : records.get(1).getAsJsonObject().getAsJsonObject("content").getAsJsonArray("behalfInfo")) {
            for (JsonElement file : entry.getAsJsonObject().getAsJsonArray("files")) behalf.add(str(file.getAsJsonObject(), "url"));
        }
        assertEquals(List.of("files/c1.jpg", "files/c2a.jpg", "files/c2b.jpg", "files/c3.jpg"), behalf);
        // Exactly one new object, the licence, was stored; every kept picture went back as its old
        // key.
        assertEquals(storedBefore + 1, objects.size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aListWhoseFilesFinishTogetherReportsItsSuccess() throws Exception {
        // The same check runs with position2 set to -1 and to 0.
        for (int position2 : new int[]{-1, 0}) {
            List<Object[]> sent = new ArrayList<>();
            // Nothing is uploaded: the proxy records each call's arguments and returns null. The
            // test later treats the first argument as the request and the second as its completion
            // callback.
            OSS oss = (OSS) Proxy.newProxyInstance(OSS.class.getClassLoader(), new Class<?>[]{OSS.class}, (proxy, method, args) -> {
                sent.add(args);
                return null;
            });
            AtomicInteger reported = new AtomicInteger();
            OSSUploadFiles upload = new OSSUploadFiles();
            upload.setOnOSSCallback(new OSSUploadFiles.onOSSCallback() {
                public void onSuccess(ArrayList<task_item.FileBean> mFiles, int position, int position2) {
                    reported.incrementAndGet();
                }

                public void onFailure() {
                }

                public void onProgressNumber() {
                }
            });
            ArrayList<task_item.FileBean> files = new ArrayList<>();
            // 4000 files make it likely that completions running on several threads overlap.
            for (int i = 0; i < 4000; i++) files.add(new task_item.FileBean(photo.getPath(), "jpg", "photo.jpg", "5"));
            upload.uploadFiles(oss, files, 0, position2, "tjhd", "case/");
            // the uploads finish on four of the library's threads at once
            List<Thread> threads = new ArrayList<>();
            for (int t = 0; t < 4; t++) {
                // Each thread completes its own block of 1000 recorded uploads, running 1000 to
                // 1999 for t = 1.
                List<Object[]> finished = sent.subList(t * 1000, t * 1000 + 1000);
                threads.add(new Thread(() -> finished.forEach(args -> ((OSSCompletedCallback<PutObjectRequest, PutObjectResult>) args[1])
                        .onSuccess((PutObjectRequest) args[0], new PutObjectResult()))));
            }
            threads.forEach(Thread::start);
            for (Thread thread : threads) thread.join();
            // The whole list must be reported as done exactly once, neither missed nor repeated by
            // threads that finish together.
            assertEquals(1, reported.get());
        }
    }

    @Test
    public void amountsKeepTwoDecimals() {
        ApplyAdjustmentEnterpriseActivity form = open(EMPTY);
        EditText amount = (EditText) view(form, "example_amount1");
        // A third decimal is cut straight away (12.345 becomes 12.34), and the warning toast is
        // posted for the looper.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("输入请控制小数点后2位", ShadowToast.getTextOfLatestToast());
        // A whole number gets .00 appended once focus leaves the field, here moved to the name
        // field.
        amount.setText("7");
        amount.requestFocus();
        view(form, "name").requestFocus();
        assertEquals("7.00", amount.getText().toString());
    }

    @Test
    public void theBackIconAsksBeforeLeaving() {
        ApplyAdjustmentEnterpriseActivity form = open(EMPTY);
        view(form, "finish").performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the form open and the positive one closes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        view(form, "finish").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void theDepositRuleLinkOpensTheRules() {
        ApplyAdjustmentEnterpriseActivity form = open(EMPTY);
        TextView hint = (TextView) view(form, "measure_hint");
        assertTrue(hint.getText().toString().endsWith("详见保证金规则要求"));
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
        Intent rules = shadowOf(form).getNextStartedActivity();
        assertEquals(ContactLetterActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("保证金规则", rules.getStringExtra("title"));
    }

    /** The steps that fill the required fields, one at a time, in the order the form checks them. */
    private List<Runnable> fillSteps(ApplyAdjustmentEnterpriseActivity form) {
        // The order must match the toast list: each step fills exactly the field that the previous
        // failed submit asked for.
        return List.of(() -> {
            view(form, "measure_linear").performClick();
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_choice_list)).performItemClick(null, 2, 2);
        }, () -> {
            pickCities(form, "major_cities_linear", "杭州市");
            pickCities(form, "minor_cities_linear", "宁波市", "温州市");
            // With two cities picked, the row shows them in the order chosen.
            assertEquals("宁波市，温州市", ((TextView) view(form, "minor_cities_tv")).getText().toString());
        }, () -> ((EditText) view(form, "name")).setText("建国装饰工程有限公司"),
                () -> ((EditText) view(form, "address")).setText("文三路90号"),
                () -> ((EditText) view(form, "person")).setText("王强"),
                () -> takePhoto(form, "identity_card"), () -> pickPicture(form, "license_image"), () -> takePhoto(form, "power_image"),
                () -> view(form, "labor_yes").performClick(), () -> view(form, "labor_no").performClick(),
                () -> view(form, "construction_yes").performClick(), () -> view(form, "construction_no").performClick(),
                () -> takePhoto(form, "example_gridview1"), () -> ((EditText) view(form, "example_amount1")).setText("1000"),
                () -> takePhoto(form, "example_gridview2"), () -> ((EditText) view(form, "example_amount2")).setText("2000"),
                () -> takePhoto(form, "example_gridview3"), () -> ((EditText) view(form, "example_amount3")).setText("3000"));
    }

    private ApplyAdjustmentEnterpriseActivity open(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyAdjustmentEnterpriseActivity.class)
                .putExtra("eid", "P1001").putExtra("enter_json", json);
        return Robolectric.buildActivity(ApplyAdjustmentEnterpriseActivity.class, intent).setup().get();
    }

    private static View view(Activity form, String id) {
        // Ids are looked up at run time by name; an unknown suffix resolves to 0 and findViewById
        // then returns null.
        return form.findViewById(form.getResources().getIdentifier("activity_apply_adjustment_enterprise_" + id, "id", form.getPackageName()));
    }

    private static int resource(View image) {
        // Gives the resource id the image's drawable was built from, so the selection state can be
        // compared with a drawable id.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static void pickCities(Activity form, String row, String... cities) {
        view(form, row).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_city_list);
        for (String city : cities) {
            // Each matching entry is clicked; with a single city the test clicks no confirm
            // button, and only a multi-city pick is closed with confirm.
            for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i).equals(city)) list.performItemClick(null, i, i);
        }
        if (cities.length > 1) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_city_confirm).performClick();
    }

    /** Opens the slot's (or grid's add cell's) source menu: the entry with this label. */
    private static View menuItem(Activity form, String slot, String label) {
        View target = view(form, slot);
        // A grid slot opens its menu from its last cell, the add cell.
        if (target instanceof GridView) {
            ((GridView) target).performItemClick(null, ((GridView) target).getCount() - 1, 0);
        } else {
            target.performClick();
        }
        // Idling shows the bottom menu fragment before its entry is searched for by label.
        shadowOf(Looper.getMainLooper()).idle();
        return find(form.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView(), label);
    }

    private void takePhoto(Activity form, String slot) {
        menuItem(form, slot, "拍照").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The camera must be started with request code 1111; the result then returns the photo's
        // path, type and name as extras.
        assertEquals(1111, camera.requestCode);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("fileOutPath", photo.getPath())
                .putExtra("fileOutType", "jpg").putExtra("fileOutName", "photo.jpg"));
    }

    private void pickPicture(Activity form, String slot) {
        // Media permissions are granted up front so the picker lists the pictures without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        menuItem(form, slot, "选择图片").performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        ImagePickerActivity imagePicker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // The picker's root layout holds the list as child 1 and the confirm button as child 2.
        LinearLayout screen = (LinearLayout) ((ViewGroup) imagePicker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) screen.getChildAt(1)).performItemClick(null, 0, 0);
        screen.getChildAt(2).performClick();
        // The picker's own result intent is handed to the form, as if the picker had returned.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(imagePicker).getResultIntent());
    }

    private static void submit(Activity form) {
        view(form, "submit").performClick();
        // Idling runs the validation and any posted toast before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] stored(String key) {
        // The backend stores each object as Base64 text under its key; a key that is not there
        // throws here.
        return Base64.getDecoder().decode(backend.server.data().getAsJsonObject("oss_objects").get(key).getAsString());
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing key reads as an empty string, so absent and empty fields compare the same.
        return value == null ? "" : value.getAsString();
    }
}
