/*
 * Tests MaterialControlListActivity under Robolectric against the TestBackend rule, whose
 * in-memory data the tests edit directly. Each test logs in by phone number and starts the
 * activity with a global_id extra. Loading is asynchronous, so tests wait on the recycler
 * adapter's item count before reading rows. Helpers read row texts, the visibility of the create
 * and add buttons and the tips bar, and the filter label's colour and icon. seenBy edits a
 * project's uids array, so a test can make the server refuse or serve a page at chosen points
 * between onLoadMore calls.
 */
package com.example.tjhd.project_details.material_control_new;

import static com.example.tjhd.ViewTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.project_details.construction_process.alert.Screening_Dialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen is needed because open waits until every adapter item has a child view, and
 * getChildAt(10) must reach the eleventh row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MaterialControlListActivityTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own TestBackend
     * and the data edits of one test do not carry into the next.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The first page holds 10 rows and one load-more brings the total to 11. Clicking the third
     * row starts the details screen with that row's code. Any result coming back, even a cancel,
     * makes the list reload from the first page, so the count drops back to 10.
     */
    @Test
    public void theListLoadsPagesAndARowOpensItsDetails() throws Exception {
        MaterialControlListActivity list = open("13800000001", "9001");
        assertEquals(List.of("材料管控", "项目名称：万象城三期精装修工程"), texts(list.getWindow().getDecorView()).subList(0, 2));
        assertEquals(List.of("纸面石膏板", "已进场", "材料编号：CL001", "供应模式：乙供"), texts(rows(list).getChildAt(0)));
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE), buttonsAndTips(list));

        // onLoadMore is called directly with the activity's own refresh layout instead of
        // simulating a swipe.
        list.onLoadMore((SmartRefreshLayout) list.findViewById(R.id.activity_material_control_list_smartRefresh));
        TestBackend.waitFor(() -> count(list) == 11);
        assertEquals("玻璃隔断", texts(rows(list).getChildAt(10)).get(0));

        // Index 2 is the third row, whose material code is CL003.
        rows(list).getChildAt(2).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(MaterialNewDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("CL003", details.getStringExtra("code"));
        // RESULT_CANCELED with no data is enough to trigger the reload.
        shadowOf(list).receiveResult(details, Activity.RESULT_CANCELED, null);
        TestBackend.waitFor(() -> count(list) == 10);
    }

    @Test
    public void theKeywordSearches() throws Exception {
        // Setting the text is enough to search; no submit action is performed.
        MaterialControlListActivity list = open("13800000001", "9001");
        ((EditText) list.findViewById(R.id.activity_material_control_list_search)).setText("石膏");
        TestBackend.waitFor(() -> count(list) == 1);
        assertEquals("纸面石膏板", texts(rows(list)).get(0));
    }

    @Test
    public void theScreeningDialogFiltersAndMarksTheFilter() throws Exception {
        // Picking supply mode 1, cost type 1 and ticking the checkbox leaves one row and marks the
        // filter label with the "on" colour and icon. Reopening the dialog shows the earlier
        // supply mode still checked. Picking index 0 in both groups with the box unticked restores
        // all 10 rows and the "off" marker.
        MaterialControlListActivity list = open("13800000001", "9001");
        Dialog dialog = openFilter(list);
        assertEquals(List.of("全部", "品牌方", "施工方"), texts(dialog.findViewById(R.id.dialog_screening_cost_type)));
        // Arguments are child indexes in the supply-mode and cost-type radio groups, then the
        // state of the just-watch checkbox.
        choose(dialog, 1, 1, true);
        TestBackend.waitFor(() -> count(list) == 1);
        assertEquals("大理石地砖", texts(rows(list)).get(0));
        assertFilterMarked(list, 0xFF3171F1, R.drawable.filter_image_on);

        dialog = openFilter(list);
        // The new dialog keeps the supply mode chosen the last time it was confirmed.
        assertTrue(((RadioButton) ((RadioGroup) dialog.findViewById(R.id.dialog_screening_supply_mode)).getChildAt(1)).isChecked());
        choose(dialog, 0, 0, false);
        TestBackend.waitFor(() -> count(list) == 10);
        assertFilterMarked(list, 0xFF555555, R.drawable.filter_image_off);
    }

    @Test
    public void newAndAddShowOnlyWhenTheServerAllowsAndNotAtStageP3() throws Exception {
        // User 13800000002 on project 9001 sees no create button, no add button and no tips. User
        // 13800000001 on project 9002 sees the tips but neither button.
        assertEquals(List.of(View.GONE, View.GONE, View.GONE), buttonsAndTips(open("13800000002", "9001")));
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), buttonsAndTips(open("13800000001", "9002")));
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() throws Exception {
        // Dropping the first uid makes the page-2 request fail with the toast. Putting "1" back
        // lets a second onLoadMore fetch that same page, giving 11 rows, so the failed page is not
        // skipped.
        MaterialControlListActivity list = open("13800000001", "9001");
        seenBy("9001").remove(0);
        list.onLoadMore((SmartRefreshLayout) list.findViewById(R.id.activity_material_control_list_smartRefresh));
        TestBackend.waitFor(() -> "项目不存在".equals(ShadowToast.getTextOfLatestToast()));
        seenBy("9001").add("1");
        list.onLoadMore((SmartRefreshLayout) list.findViewById(R.id.activity_material_control_list_smartRefresh));
        TestBackend.waitFor(() -> count(list) == 11);
    }

    @Test
    public void aLoadMoreAfterAFailedFirstPageShowsItsRows() throws Exception {
        // The first page fails before any row exists. open cannot be used here because it waits
        // for at least one row, so the activity is built by hand.
        seenBy("9001").remove(0);
        backend.loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialControlListActivity.class).putExtra("global_id", "9001");
        MaterialControlListActivity list = Robolectric.buildActivity(MaterialControlListActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> "项目不存在".equals(ShadowToast.getTextOfLatestToast()));
        seenBy("9001").add("1");
        list.onLoadMore((SmartRefreshLayout) list.findViewById(R.id.activity_material_control_list_smartRefresh));
        // Only one row arrives, which is the load-more page shown after an empty first page.
        TestBackend.waitFor(() -> count(list) == 1);
    }

    @Test
    public void aNewIntentListsItsProject() throws Exception {
        backend.loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialControlListActivity.class).putExtra("global_id", "9001");
        ActivityController<MaterialControlListActivity> controller = Robolectric.buildActivity(MaterialControlListActivity.class, intent).setup();
        TestBackend.waitFor(() -> count(controller.get()) == 10);
        // A copy of the first intent with global_id changed, so only the project differs. The
        // count going from 10 to 1 shows the list was replaced, not appended to.
        controller.newIntent(new Intent(intent).putExtra("global_id", "9002"));
        TestBackend.waitFor(() -> count(controller.get()) == 1);
    }

    /** The users who see this project. */
    private JsonArray seenBy(String globalId) {
        // Scans material_projects by global_id. It returns null when nothing matches, so callers
        // chaining remove or add would throw NullPointerException.
        for (JsonElement project : backend.server.data().getAsJsonArray("material_projects")) {
            if (project.getAsJsonObject().get("global_id").getAsString().equals(globalId)) return project.getAsJsonObject().getAsJsonArray("uids");
        }
        return null;
    }

    /**
     * Logs in before launching, so the activity's first request runs as that user.
     */
    private MaterialControlListActivity open(String phone, String globalId) throws Exception {
        backend.loginAs(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialControlListActivity.class).putExtra("global_id", globalId);
        MaterialControlListActivity list = Robolectric.buildActivity(MaterialControlListActivity.class, intent).setup().get();
        // Waits for at least one item and for every item to have a laid-out child view, so row and
        // visibility checks read a finished list.
        TestBackend.waitFor(() -> count(list) > 0 && rows(list).getChildCount() == count(list));
        return list;
    }

    /**
     * Asserts the filter button opened a Screening_Dialog and returns that dialog for choose.
     */
    private static Dialog openFilter(Activity list) {
        list.findViewById(R.id.activity_material_control_list_filter).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Screening_Dialog);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * performClick on a radio group child selects it. Nothing is applied to the list until the
     * confirm button is clicked.
     */
    private static void choose(Dialog dialog, int supplyMode, int costType, boolean justWatch) {
        ((RadioGroup) dialog.findViewById(R.id.dialog_screening_supply_mode)).getChildAt(supplyMode).performClick();
        ((RadioGroup) dialog.findViewById(R.id.dialog_screening_cost_type)).getChildAt(costType).performClick();
        ((CheckBox) dialog.findViewById(R.id.dialog_screening_just_watch)).setChecked(justWatch);
        dialog.findViewById(R.id.dialog_screening_confirm).performClick();
    }

    /**
     * The icon is checked through the resource id the drawable was created from, via Robolectric's
     * shadow.
     */
    private static void assertFilterMarked(Activity list, int color, int icon) {
        assertEquals(color, ((TextView) list.findViewById(R.id.activity_material_control_list_filter_tv)).getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) list.findViewById(R.id.activity_material_control_list_filter_image)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Order is create button, add button, tips bar; the tests' expected lists rely on it.
     */
    private static List<Integer> buttonsAndTips(Activity list) {
        return List.of(list.findViewById(R.id.activity_material_control_list_create).getVisibility(),
                list.findViewById(R.id.activity_material_control_list_add).getVisibility(),
                list.findViewById(R.id.activity_material_control_list_TipsLinear).getVisibility());
    }

    private static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.activity_material_control_list_recycler);
    }

    private static int count(Activity list) {
        // Counts adapter items, not child views, so rows that are not laid out still count.
        return rows(list).getAdapter().getItemCount();
    }
}
