/*
 * Robolectric tests that open SurveyActivity against the TestBackend server and check both the
 * screen and the stored "surveys" records. The open helper logs in, starts the activity with the
 * survey id, status, model and newtype extras, and waits until both page fragments have views.
 * Form rows are found by their title text on a page: row returns the title's parent, and edit
 * picks an input inside it. save, delete and submit go through the backend, so tests read the
 * result back with record and values. MyApplication's static backlog flags are set only inside a
 * try block and are reset in its finally block.
 */
package com.example.tjhd.project_details.project_reconnaissance;

import static com.example.tjhd.ViewTexts.find;
import static com.example.tjhd.ViewTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.example.application.MyApplication;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.fragment.backlog.backlogOperationSuccessActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The very tall screen gives each page room to lay out its rows, so they can be found by title
 * text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SurveyActivityTest {
    /**
     * The rule provides the login that open uses and the server data that tests both change and
     * read back.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void theSurveyLoadsItsPagesWithTheTitleTabs() throws Exception {
        // Survey 802 in model 1 is an editable saved survey; each page tab shows its title
        // followed by its filled flag.
        SurveyActivity survey = open("802", "未提交", 1);
        assertEquals(List.of("基本信息", "未填写", "现场情况", "未填写"), texts(survey.findViewById(R.id.recy_survey_type)));
        // Child 1 of the date row holds the stored date as its second text.
        assertEquals("2024-03-05", texts(row(survey, 0, "*踏勘日期")).get(1));
        // The order is edit, share, delete, save: model 1 hides edit and share and shows delete
        // and save.
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), buttons(survey));
        assertEquals("下一步", texts(survey.findViewById(R.id.but_survey_next)).get(0));
    }

    @Test
    public void fillingAPageAndNextMovesOnWithTheFilledFlags() throws Exception {
        // With a null id a new, empty survey opens, so the date must be picked through the dialog.
        SurveyActivity survey = open(null, "未提交", 0);
        ((ViewGroup) row(survey, 0, "*踏勘日期").getChildAt(1)).getChildAt(0).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero based, so 11 means December.
        date.updateDate(2026, 11, 18);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the dialog reach the form before the next
        // step.
        shadowOf(survey.getMainLooper()).idle();
        edit(survey, 0, "*现场联系人", 0).setText("王工");
        // number focuses the area field and then leaves it, and leaving it reformats "1200" as
        // "1200.00".
        number(survey, "1200");
        assertEquals("1200.00", edit(survey, 0, "*建筑面积(㎡)", 0).getText().toString());

        // On page 0 with every required item filled, Next marks that page 已填写 and moves the pager
        // to page 1, whose button reads 提交.
        survey.findViewById(R.id.but_survey_next).performClick();
        shadowOf(survey.getMainLooper()).idle();
        assertEquals(List.of("基本信息", "已填写", "现场情况", "未填写"), texts(survey.findViewById(R.id.recy_survey_type)));
        assertEquals(1, ((ViewPager) survey.findViewById(R.id.viewpager_survey)).getCurrentItem());
        assertEquals("提交", texts(survey.findViewById(R.id.but_survey_next)).get(0));
    }

    @Test
    public void withoutAnIdAnyNewtypeOpensANewSurvey() throws Exception {
        // newtype "1" without a survey id shows the same blank two-page form as newtype "0".
        SurveyActivity survey = open(null, "未提交", 0, "1");
        assertEquals(List.of("基本信息", "未填写", "现场情况", "未填写"), texts(survey.findViewById(R.id.recy_survey_type)));
    }

    @Test
    public void saveStoresTheValuesAndAReloadShowsThem() throws Exception {
        SurveyActivity survey = open("802", "未提交", 1);
        edit(survey, 0, "*现场联系人", 0).setText("赵工");
        // Saving writes the contact under value key "102" and leaves the status 未提交; a fresh open
        // then shows the stored text.
        save(survey);
        assertEquals("赵工", values("802").get("102").getAsString());
        assertEquals("未提交", record("802").get("status").getAsString());

        assertEquals("赵工", edit(open("802", "未提交", 1), 0, "*现场联系人", 0).getText().toString());
    }

    @Test
    public void submitNeedsEveryRequiredItemAndThenTakesEffect() throws Exception {
        // With isEnterpriseBacklog at 1, a successful submit sets backlogOperationSuccess and
        // starts backlogOperationSuccessActivity.
        MyApplication.isEnterpriseBacklog = 1;
        try {
            SurveyActivity survey = open("802", "未提交", 1);
            // The first tap moves to page 1. The second tap submits with required items empty, so
            // it only shows a toast and stores nothing.
            survey.findViewById(R.id.but_survey_next).performClick();
            survey.findViewById(R.id.but_survey_next).performClick();
            assertEquals("请填写完必填项", ShadowToast.getTextOfLatestToast());
            assertFalse(values("802").has("102"));

            edit(survey, 0, "*现场联系人", 0).setText("王工");
            number(survey, "800");
            edit(survey, 1, "*临时水电方案", 0).setText("临时电箱");
            survey.findViewById(R.id.but_survey_next).performClick();
            // The submit completes asynchronously, so the test polls until the activity finishes.
            TestBackend.waitFor(survey::isFinishing);
            assertEquals("已生效", record("802").get("status").getAsString());
            assertEquals("临时电箱", values("802").get("203").getAsString());
            assertTrue(MyApplication.backlogOperationSuccess);
            assertEquals(backlogOperationSuccessActivity.class.getName(), shadowOf(survey).getNextStartedActivity().getComponent().getClassName());
            // The window alpha is back at 1 once the waiting popup has gone.
            assertEquals(1f, survey.getWindow().getAttributes().alpha, 0);
        } finally {
            // These are static flags, so they are reset here to keep them from leaking into later
            // tests.
            MyApplication.isEnterpriseBacklog = 0;
            MyApplication.backlogOperationSuccess = false;
        }
    }

    @Test
    public void aFailedSubmitTakesTheWaitingPopupAwayAndStays() throws Exception {
        SurveyActivity survey = open("801", "未提交", 1);
        survey.findViewById(R.id.but_survey_next).performClick();
        // Removing the first stored survey, 801, makes the submit fail on the server with 踏勘不存在.
        backend.server.data().getAsJsonArray("surveys").remove(0);
        survey.findViewById(R.id.but_survey_next).performClick();
        TestBackend.waitFor(() -> "踏勘不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Idling for a second runs the delayed work that removes the popup; after that the window
        // is undimmed and the activity stays open.
        shadowOf(survey.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, survey.getWindow().getAttributes().alpha, 0);
        assertFalse(survey.isFinishing());
    }

    @Test
    public void aLogicRuleShowsAndHidesTheItemsItGoverns() throws Exception {
        SurveyActivity survey = open("802", "未提交", 1);
        // For 802, item 201 governs 202 and 203: 202 starts hidden and 203 starts shown.
        assertEquals(View.GONE, row(survey, 1, "*水电接驳位置").getVisibility());
        assertEquals(View.VISIBLE, row(survey, 1, "*临时水电方案").getVisibility());

        ((ViewGroup) row(survey, 1, "*现场是否通水电").getChildAt(1)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, row(survey, 1, "*水电接驳位置").getVisibility());
        assertEquals(View.GONE, row(survey, 1, "*临时水电方案").getVisibility());
        // Saving stores 201 as 是, keeps 202 and drops the now hidden 203.
        save(survey);
        assertEquals("是", values("802").get("201").getAsString());
        assertTrue(values("802").has("202"));
        assertFalse(values("802").has("203"));
    }

    @Test
    public void anOrRuleCountsOnlyTheNamedItemWithItsValue() throws Exception {
        // 801 says 是 for 201, so 203 (shown for 201 = 否) is not required and its page is filled
        SurveyActivity survey = open("801", "已生效", 1);
        // Both pages count as filled because the hidden 203 is not required.
        assertEquals(List.of("基本信息", "已填写", "现场情况", "已填写"), texts(survey.findViewById(R.id.recy_survey_type)));
    }

    @Test
    public void numbersKeepTwoDecimalsAndALoneDotStaysAsTyped() throws Exception {
        SurveyActivity survey = open("802", "未提交", 1);
        // ".5" is stored as "0.5" when the field is left, but a lone "." stays as typed.
        number(survey, ".5");
        assertEquals("0.5", edit(survey, 0, "*建筑面积(㎡)", 0).getText().toString());
        number(survey, ".");
        assertEquals(".", edit(survey, 0, "*建筑面积(㎡)", 0).getText().toString());
    }

    @Test
    public void anAttachedFileIsUploadedAndADeletedOneGoes() throws Exception {
        SurveyActivity survey = open("801", "已生效", 1);
        // On the saved survey 801, Next only moves to page 1, where the photo row is.
        survey.findViewById(R.id.but_survey_next).performClick();
        ViewGroup files = (ViewGroup) row(survey, 1, "现场照片").getChildAt(1);
        // "添加附件" starts a picker for a result; receiveResult hands back a real temp file as if it
        // had been picked.
        find(files, "添加附件").performClick();
        Intent pick = shadowOf(survey).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("site", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(survey).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Before the upload the row reads [site.jpg  删除, 添加附件]. Once the upload finishes, the temp
        // file (named site<digits>.jpg) is inserted before the add link, giving three texts.
        TestBackend.waitFor(() -> texts(files).size() == 3);
        assertEquals(photo.getName() + "  删除", texts(files).get(1));

        // This deletes the attachment that was already stored, site.jpg, and leaves only the new
        // upload and the add link.
        find(files, "site.jpg  删除").performClick();
        assertEquals(List.of(photo.getName() + "  删除", "添加附件"), texts(files));
        save(survey);
        // The saved value is a JSON array holding one object: a url under files/ and the uploaded
        // name.
        assertTrue(values("801").get("206").getAsString().matches("\\[\\{\"url\":\"files/[^\"]+\",\"name\":\"" + photo.getName() + "\"}]"));
    }

    @Test
    public void model2IsReadOnlyWithEditAndShare() throws Exception {
        // SHARED is a static list, so it is cleared first; that way index 0 is this test's share.
        ShareAction.SHARED.clear();
        SurveyActivity survey = open("801", "已生效", 2);
        // Model 2 is read only. Edit and share show, delete, save and the next bar are hidden,
        // inputs are disabled and the tabs drop their filled flags.
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), buttons(survey));
        assertEquals(View.GONE, survey.findViewById(R.id.lin_survey_next).getVisibility());
        assertFalse(edit(survey, 0, "*现场联系人", 0).isEnabled());
        assertEquals(List.of("基本信息", "现场情况"), texts(survey.findViewById(R.id.recy_survey_type)));

        survey.findViewById(R.id.activity_survey_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The second share option sends to WEIXIN_CIRCLE with the project name plus type as title
        // and a link ending in share/survey/801, then closes the dialog.
        share.findViewById(R.id.lay_share_linear2).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.SHARED.get(0).platform);
        assertEquals("万象城三期精装修工程-开工踏勘", ShareAction.SHARED.get(0).web.title);
        assertTrue(ShareAction.SHARED.get(0).web.url.endsWith("share/survey/801"));
        assertFalse(share.isShowing());

        // Edit enables the inputs and leaves save as the only visible button.
        survey.findViewById(R.id.but_edit).performClick();
        assertTrue(edit(survey, 0, "*现场联系人", 0).isEnabled());
        assertEquals(List.of(View.GONE, View.GONE, View.GONE, View.VISIBLE), buttons(survey));
    }

    @Test
    public void deleteAsksAndDeletes() throws Exception {
        SurveyActivity survey = open("802", "未提交", 1);
        survey.findViewById(R.id.but_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除？删除将无法恢复", shadowOf(ask).getMessage().toString());
        // The confirmation's negative button carries out the delete, after which the activity
        // finishes and record 802 is gone.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBackend.waitFor(survey::isFinishing);
        assertNull(record("802"));
    }

    @Test
    public void closingWithUnsavedEditsAsksFirst() throws Exception {
        SurveyActivity survey = open("802", "未提交", 1);
        // With no edits, the close icon finishes at once, without a prompt.
        survey.findViewById(R.id.ima_survey_finish).performClick();
        assertTrue(survey.isFinishing());

        survey = open("802", "未提交", 1);
        edit(survey, 0, "*现场联系人", 0).setText("赵工");
        survey.findViewById(R.id.ima_survey_finish).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否保存当前填写的内容", shadowOf(ask).getMessage().toString());
        assertFalse(survey.isFinishing());
        // The prompt's positive button finishes the activity, and value 102 is still not stored
        // afterwards.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(survey.getMainLooper()).idle();
        assertTrue(survey.isFinishing());
        assertFalse(values("802").has("102"));
    }

    /**
     * Shorthand for open with newtype "0".
     */
    private SurveyActivity open(String surveyId, String status, int model) throws Exception {
        return open(surveyId, status, model, "0");
    }

    /**
     * Every open logs in again as the same account and passes fixed project, type and "RW" auth
     * extras.
     */
    private SurveyActivity open(String surveyId, String status, int model, String newtype) throws Exception {
        backend.loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)
                .putExtra("status", status).putExtra("auth", "RW").putExtra("type", "开工踏勘").putExtra("xm_id", "9101")
                .putExtra("survey_id", surveyId).putExtra("type_name", "开工踏勘").putExtra("newtype", newtype).putExtra("model", model);
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        // The pages load asynchronously, so row lookups are safe only once both fragments exist
        // and page 1 has its view.
        TestBackend.waitFor(() -> survey.fragment_list.size() == 2 && survey.fragment_list.get(1).getView() != null);
        return survey;
    }

    /** The row of the form item with this title on this page: its title and its input. */
    private static ViewGroup row(SurveyActivity survey, int page, String title) {
        // The title text view's parent is the row: child 0 is the title and child 1 is the input
        // container.
        return (ViewGroup) find(survey.fragment_list.get(page).getView(), title).getParent();
    }

    private static EditText edit(SurveyActivity survey, int page, String title, int index) {
        // index picks one input inside the row's container; every call here uses 0.
        return (EditText) ((ViewGroup) row(survey, page, title).getChildAt(1)).getChildAt(index);
    }

    /** Types into the area and leaves the field. */
    private static void number(SurveyActivity survey, String text) {
        EditText area = edit(survey, 0, "*建筑面积(㎡)", 0);
        area.requestFocus();
        area.setText(text);
        area.clearFocus();
    }

    /** Saves, with no earlier tap in this test's clock (every test's clock starts alike; Save takes no repeated taps). */
    private static void save(SurveyActivity survey) throws Exception {
        // mLastClickTime is a static field of Util, so it is set through reflection with a null
        // target.
        Field lastTap = Util.class.getDeclaredField("mLastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, -1000);
        survey.findViewById(R.id.but_preservation).performClick();
        TestBackend.waitFor(() -> "踏勘数据保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject record(String id) {
        // A linear scan by id that returns null when no record matches, as after a delete.
        for (JsonElement record : backend.server.data().getAsJsonArray("surveys")) {
            if (record.getAsJsonObject().get("id").getAsString().equals(id)) return record.getAsJsonObject();
        }
        return null;
    }

    private JsonObject values(String id) {
        // Goes through record, so an id with no record throws a NullPointerException here.
        return record(id).getAsJsonObject("values");
    }

    private static List<Integer> buttons(SurveyActivity survey) {
        // The order edit, share, delete, save is the one the tests compare against.
        return List.of(survey.findViewById(R.id.but_edit).getVisibility(), survey.findViewById(R.id.activity_survey_share).getVisibility(),
                survey.findViewById(R.id.but_delete).getVisibility(), survey.findViewById(R.id.but_preservation).getVisibility());
    }
}
