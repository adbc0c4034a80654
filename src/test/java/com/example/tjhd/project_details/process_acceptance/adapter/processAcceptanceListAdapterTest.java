/*
 * Tests processAcceptanceListAdapter outside any real screen. A RecyclerView is placed in a bare
 * Robolectric Activity and fed three acceptanceData rows built from JSON. Measure and layout are
 * forced by hand so child views exist. The test then reads each row's texts, its status and hint
 * text colours, and its hint icon, and checks what a row click reports to the listener.
 */
package com.example.tjhd.project_details.process_acceptance.adapter;

import static com.example.tjhd.ViewTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.process_acceptance.adapter.processAcceptanceListAdapter.acceptanceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class processAcceptanceListAdapterTest {

    @Test
    public void rowsShowStatusNamesAndHintAndReportTheirMainIdAndGroup() throws Exception {
        Activity act = Robolectric.setupActivity(Activity.class);
        RecyclerView rows = new RecyclerView(act);
        rows.setLayoutManager(new LinearLayoutManager(act));
        processAcceptanceListAdapter adapter = new processAcceptanceListAdapter(act);
        List<String> clicks = new ArrayList<>();
        // Records each click as "position id group", so a single string checks all three values.
        adapter.setOnItemClickListener((position, id, group) -> clicks.add(position + " " + id + " " + group));
        adapter.upDataList(new ArrayList<>(List.of(
                new acceptanceData(new JSONObject("{name:'一层吊顶隐蔽验收',status_name:'待验收',status:'3',main_id:'501',remind_info:'已超期2天',"
                        + "apply_user_name:['张建国'],list_check_user_name:['李华','王敏']}"), "装饰工程", "1"),
                new acceptanceData(new JSONObject("{name:'强电线管验收',status_name:'已通过',status:'4',main_id:'502',remind_info:'验收已通过',"
                        + "list_check_user_name:['李华']}"), "", "2"),
                new acceptanceData(new JSONObject("{status:'5'}"), "", "2"))));
        rows.setAdapter(adapter);
        act.setContentView(rows);
        // Measure and layout are called directly so the three rows get child views without waiting
        // for a window layout pass; the 4000-pixel height holds all three.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);

        assertEquals(List.of("装饰工程", "一层吊顶隐蔽验收", "待验收", "申请人：张建国", "验收人：李华，王敏", "已超期2天"), texts(rows.getChildAt(0)));
        assertEquals(List.of(0xFFFFA200, 0xFFFF9600, R.drawable.activity_visible_set_image), look(rows.getChildAt(0)));
        assertEquals(List.of("强电线管验收", "已通过", "申请人：", "验收人：李华", "验收已通过"), texts(rows.getChildAt(1)));
        assertEquals(List.of(0xFF4DE9C9, 0xFF4DE8C8, R.drawable.activity_registered_ywc), look(rows.getChildAt(1)));
        assertEquals(0xFF999999, ((TextView) rows.getChildAt(2).findViewById(R.id.adapter_process_acceptance_list_item_type)).getCurrentTextColor());

        // The click on the second row reports position 1, main_id 502 and the group "2" given as
        // the third constructor argument.
        rows.getChildAt(1).performClick();
        assertEquals(List.of("1 502 2"), clicks);
    }

    /** The status colour, the hint's text colour and its icon. */
    private static List<Integer> look(View row) {
        // Order is status text colour, hint text colour, then the hint icon's source resource id,
        // matching the expected lists above.
        return List.of(((TextView) row.findViewById(R.id.adapter_process_acceptance_list_item_type)).getCurrentTextColor(),
                ((TextView) row.findViewById(R.id.adapter_process_acceptance_list_item_hint_tv)).getCurrentTextColor(),
                shadowOf(((ImageView) row.findViewById(R.id.adapter_process_acceptance_list_item_hint_image)).getDrawable()).getCreatedFromResId());
    }
}
