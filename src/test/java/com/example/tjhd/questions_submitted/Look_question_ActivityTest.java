/*
 * Robolectric tests for Look_question_Activity, which opens a problem or rectification bill by
 * code for project "77", with an optional message extra. open waits until the title is filled, and
 * the tests then read texts from the two recyclers, the top banner, and the buttons and intents
 * each user gets. bill reads a seeded "problem_bills" record so a test can change it before
 * reopening the screen. The banner cases use deadlines relative to the current date, so they
 * compute their expected text from LocalDate.now().
 */
package com.example.tjhd.questions_submitted;

import static com.example.tjhd.ViewTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.questions_submitted.eventbus.comments_Event;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen gives both recyclers room to lay out their rows, so their texts can be read in
 * full.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class Look_question_ActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void showsTheProblemItsCommentsAndALinkToItsLog() throws Exception {
        backend.loginAs("13800000001");
        // A WT code opens a problem report titled 问题提报详情, and an XZ code opens a rectification
        // titled 销项整改详情.
        Look_question_Activity problem = open("WT20240520001", null);
        assertEquals("问题提报详情", text(problem, R.id.activity_look_question_title));
        List<String> shown = texts(problem.findViewById(R.id.activity_look_question_recycler));
        assertTrue(shown.toString(), shown.containsAll(List.of("基本信息", "WT20240520001", "问题描述：", "客厅吊顶有裂缝", "张建国", "2024-05-20 10:30",
                "处理期限：", "2024-06-01")));
        List<String> comments = texts(problem.findViewById(R.id.activity_look_question_recycler_two));
        // The comment heading counts three comments, and a reply is shown as "replier 回复
        // target：text".
        assertTrue(comments.toString(), comments.containsAll(List.of("评论（3）", "收到，明天处理", "张建国 回复 李华：好的", "请尽快")));

        // The log link opens the construction log for the problem's date, with xm_id passed on as
        // project_id.
        problem.findViewById(R.id.adapter_look_question_log).performClick();
        Intent log = shadowOf(problem).getNextStartedActivity();
        assertEquals(Construction_of_the_log_details_Activity.class.getName(), log.getComponent().getClassName());
        assertEquals("2024-05-20", log.getStringExtra("date"));
        assertEquals("77", log.getStringExtra("project_id"));

        Look_question_Activity rectification = open("XZ20240525001", null);
        assertEquals("销项整改详情", text(rectification, R.id.activity_look_question_title));
        assertTrue(texts(rectification.findViewById(R.id.activity_look_question_recycler)).containsAll(List.of(
                "整改信息", "整改人：", "李华", "已重新安装门套", "验收信息", "验收人：", "验收通过")));
    }

    @Test
    public void theBannerTellsDoneDueInDaysDueTodayOverdueAndClosed() throws Exception {
        backend.loginAs("13800000001");
        LocalDate today = LocalDate.now();
        assertEquals("当前问题已于2024年05月28日销项完成", banner("XZ20240525001", null, "#E2FAF3"));
        // Worked cases: a deadline 3 days ahead gives "还有3天" on yellow, today gives "截止日" and 2
        // days back gives "已逾期2天" on red.
        assertEquals("今天离处理期限（" + day(today.plusDays(3)) + "）还有3天", banner("WT20240520001", today.plusDays(3), "#FFF8E5"));
        assertEquals("今天是处理期限（" + day(today) + "）截止日", banner("WT20240520001", today, "#FFF8E5"));
        assertEquals("今天离处理期限（" + day(today.minusDays(2)) + "）已逾期2天", banner("WT20240520001", today.minusDays(2), "#FFEAEA"));
        // bill 0 is the one whose deadline banner sets; status "3" turns the overdue text into the
        // grey "原计划处理期限" form.
        bill(0).addProperty("status", "3");
        assertEquals("原计划处理期限（" + day(today.minusDays(2)) + "）", banner("WT20240520001", today.minusDays(2), "#EBEBEB"));
    }

    @Test
    public void theButtonsAreThoseOfTheBillsTodoList() throws Exception {
        // The second account sees the problem's 处理 button, whose intent passes the code and type
        // 处理.
        backend.loginAs("13800000002");
        Look_question_Activity handler = open("WT20240520001", null);
        assertEquals(View.INVISIBLE, handler.findViewById(R.id.activity_look_question_delete).getVisibility());
        assertEquals(View.VISIBLE, handler.findViewById(R.id.activity_look_question_button_comment).getVisibility());
        assertEquals(View.VISIBLE, handler.findViewById(R.id.activity_look_question_button_solve).getVisibility());
        assertEquals("处理", text(handler, R.id.activity_look_question_button));
        handler.findViewById(R.id.activity_look_question_button).performClick();
        Intent doing = shadowOf(handler).getNextStartedActivity();
        assertEquals(Add_question_rectification_Activity.class.getName(), doing.getComponent().getClassName());
        assertEquals("WT20240520001", doing.getStringExtra("code"));
        assertEquals("处理", doing.getStringExtra("type"));

        backend.loginAs("13800000001");
        // Setting bill 1's problem_status to "2" gives its creator the 验收 button, which opens the
        // acceptance screen with config_id "12".
        bill(1).addProperty("problem_status", "2");
        Look_question_Activity creator = open("XZ20240525001", null);
        assertEquals("验收", text(creator, R.id.activity_look_question_button));
        assertEquals(View.GONE, creator.findViewById(R.id.activity_look_question_button_solve).getVisibility());
        creator.findViewById(R.id.activity_look_question_button).performClick();
        Intent confirm = shadowOf(creator).getNextStartedActivity();
        assertEquals(Add_acceptance_results_Activity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("12", confirm.getStringExtra("config_id"));

        // A message of "1" hides both the recall control and the whole button bar.
        Look_question_Activity backlog = open("XZ20240525001", "1");
        assertEquals(View.GONE, backlog.findViewById(R.id.activity_look_question_delete).getVisibility());
        assertEquals(View.GONE, backlog.findViewById(R.id.activity_look_question_button_linear).getVisibility());
    }

    @Test
    public void recallChangesTheStatusAndReloads() throws Exception {
        backend.loginAs("13800000001");
        Look_question_Activity problem = open("WT20240520001", null);
        View recall = problem.findViewById(R.id.activity_look_question_delete);
        assertEquals(View.VISIBLE, recall.getVisibility());
        // Recall only happens after the confirmation dialog's positive button is pressed.
        recall.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The reload after the recall is asynchronous, so the test waits for the new 再次发起 button
        // before it checks the stored status "1".
        TestBackend.waitFor(() -> text(problem, R.id.activity_look_question_button).equals("再次发起"));
        assertEquals("1", bill(0).get("status").getAsString());
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, recall.getVisibility());
        assertEquals(View.GONE, problem.findViewById(R.id.activity_look_question_button_comment).getVisibility());
    }

    @Test
    public void aCommentsEventReloadsTheScreen() throws Exception {
        backend.loginAs("13800000001");
        Look_question_Activity problem = open("WT20240520001", null);
        // A comment appended to bill 0's track items is shown only once the comments_Event reload
        // has run; the count rises from 3 to 4.
        bill(0).getAsJsonObject("track").getAsJsonArray("items").add(JsonParser.parseString(
                "{\"id\":\"64\",\"created_name\":\"李华\",\"created_at\":\"2024-05-21 10:00:00\",\"content\":\"已安排\",\"children\":[]}"));
        EventBus.getDefault().post(new comments_Event());
        TestBackend.waitFor(() -> texts(problem.findViewById(R.id.activity_look_question_recycler_two)).containsAll(List.of("评论（4）", "已安排")));
    }

    private String banner(String code, LocalDate deadline, String background) throws Exception {
        // LocalDate prints as yyyy-MM-dd, so the stored deadline becomes e.g. "2024-06-01
        // 00:00:00"; a null deadline keeps the seeded one.
        if (deadline != null) bill(0).addProperty("deadline", deadline + " 00:00:00");
        Look_question_Activity screen = open(code, null);
        // The cast assumes the banner background is a plain ColorDrawable, and the parsed hex must
        // match its color.
        assertEquals(android.graphics.Color.parseColor(background),
                ((ColorDrawable) screen.findViewById(R.id.activity_look_question_top).getBackground()).getColor());
        return text(screen, R.id.activity_look_question_top_tv);
    }

    private static String day(LocalDate date) {
        // This pattern matches the date format the banner shows inside its brackets.
        return date.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
    }

    private JsonObject bill(int index) {
        return backend.server.data().getAsJsonArray("problem_bills").get(index).getAsJsonObject();
    }

    private Look_question_Activity open(String code, String message) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Look_question_Activity.class)
                .putExtra("code", code).putExtra("xm_id", "77").putExtra("message", message);
        Look_question_Activity screen = Robolectric.buildActivity(Look_question_Activity.class, intent).setup().get();
        // A non-empty title marks the end of the asynchronous load.
        TestBackend.waitFor(() -> !text(screen, R.id.activity_look_question_title).isEmpty());
        return screen;
    }

    private static String text(Look_question_Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
