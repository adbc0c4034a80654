/*
 * Binds ChangeNegotiationAdapter inside a RecyclerView on a bare activity and reads back each
 * card's texts, colours and badge. Each row pairs a type with a JSON object: type 1 is a change
 * card, type 2 a detail card and type 0 a row with empty data. The same rows are bound with no
 * role, then with the brand-owner role, then with the production-manager role, to show which
 * amount lines each role sees. Clicks are collected through the item listener, and a final rebind
 * covers missing and fractional days.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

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
import com.example.tjhd.project_details.change_negotiation.adapter.ChangeNegotiationAdapter.ChangeList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeNegotiationAdapterTest {
    /**
     * Bare keys and single quotes are accepted by org.json's lenient parser. PENDING has both
     * amounts, negative days and a next user with a group name.
     */
    private static final String PENDING = "{code:'BG001',reason:'吊顶变更',status:'待核价',content:'改铝板',price_tax:'12000',price2_tax:'8000',days:'-3',cost_type:'1',next_user:{username:'王敏',group_name:'成本部门'}}";
    /**
     * EFFECTIVE has no code, positive days and frozen set.
     */
    private static final String EFFECTIVE = "{reason:'地面找平',status:'变更生效',price_tax:'5000',days:'2',cost_type:'0',frozen:'1',source_work_manager:'12'}";
    /**
     * WITHDRAWN has the literal text null as its labour amount and no brand amount.
     */
    private static final String WITHDRAWN = "{code:'BG003',reason:'门窗更换',status:'已撤回',price2_tax:'null',days:'0',frozen:'1'}";
    /**
     * DETAIL uses total and total2 for its amounts and has zero days.
     */
    private static final String DETAIL = "{name:'增加吊顶',status:'待决策',content:'铝板',total:'3000',total2:'2000',days:'0',cost_type:'1',source_work_manager:'7'}";

    @Test
    public void cardsShowTheAmountsImpactAndBadgesThatRoleAndStatusGive() throws Exception {
        Activity act = Robolectric.setupActivity(Activity.class);
        RecyclerView rows = new RecyclerView(act);
        rows.setLayoutManager(new LinearLayoutManager(act));
        ChangeNegotiationAdapter adapter = new ChangeNegotiationAdapter(act);
        List<String> clicks = new ArrayList<>();
        // The listener gets the code and the status of the card that was clicked.
        adapter.setOnItemClickListener((id, status) -> clicks.add(id + " " + status));
        rows.setAdapter(adapter);
        act.setContentView(rows);
        // The three change cards, one detail card, then an empty type-0 row.
        ArrayList<ChangeList> items = new ArrayList<>(List.of(row(1, PENDING), row(1, EFFECTIVE), row(1, WITHDRAWN), row(2, DETAIL), row(0, "{}")));

        // With no roles both amounts show, -3 days reads 延期3天, and the group 成本部门 becomes (成本)
        // before the operator's name.
        adapter.upDataList(items, new ArrayList<>());
        layout(rows);
        assertEquals(List.of("吊顶变更", "待核价", "改铝板", "劳务金额（含税）：8000.00元", "品牌方金额（含税）：12000.00元", "工期影响：", "延期3天",
                "当前操作人 ：(成本) 王敏"), texts(rows.getChildAt(0)));
        // A pending card colours its status and impact orange and shows no badge.
        assertEquals(List.of(0xFFFFA800, 0xFFFFA800, 0), look(rows.getChildAt(0), "item_type", "item_impact_content", "item_linear_image"));
        assertEquals(List.of("地面找平", "变更生效", "品牌方金额（含税）：5000.00元", "工期影响：", "提前2天"), texts(rows.getChildAt(1)));
        // An effective card is green, and positive days read as 提前2天.
        assertEquals(List.of(0xFF00C49D, 0xFF00C49D, R.drawable.item_ysx_icon), look(rows.getChildAt(1), "item_type", "item_impact_content", "item_linear_image"));
        // A withdrawn card greys its status and name and shows the frozen badge.
        assertEquals(List.of(0xFFCCCCCC, 0xFFCCCCCC, R.drawable.item_ydj_icon), look(rows.getChildAt(2), "item_type", "item_name", "item_linear_image"));
        assertEquals(List.of("增加吊顶", "待决策", "铝板", "正常0天", "劳务金额（含税）：2000.00元", "品牌方金额（含税）：3000.00元"), texts(rows.getChildAt(3)));
        // The detail card colours its impact blue for zero days, shown as 正常0天.
        assertEquals(List.of(0xFFFFA800, 0xFF3171F1, R.drawable.item_ydj_icon), look(rows.getChildAt(3), "item_deil_type", "item_deil_impact", "item_deil_linear_image"));

        // For a brand owner only the brand amount shows, under a plain 金额 label; on the detail
        // card that amount is labelled 除税.
        adapter.upDataList(items, new ArrayList<>(List.of("品牌方负责人")));
        layout(rows);
        assertEquals(List.of("吊顶变更", "待核价", "改铝板", "金额（含税）：12000.00元", "工期影响：", "延期3天"), texts(rows.getChildAt(0)));
        assertEquals("金额（除税）：3000.00元", texts(rows.getChildAt(3)).get(4));
        // For a production manager only the labour amount shows: 8000 on the change card and 2000
        // on the detail card.
        adapter.upDataList(items, new ArrayList<>(List.of("生产经理")));
        layout(rows);
        assertEquals("金额（含税）：8000.00元", texts(rows.getChildAt(0)).get(3));
        assertEquals("金额（除税）：2000.00元", texts(rows.getChildAt(3)).get(4));

        // Clicking the first, third and fourth cards records only the two change cards with codes;
        // the detail card adds nothing.
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();
        rows.getChildAt(3).performClick();
        assertEquals(List.of("BG001 待核价", "BG003 已撤回"), clicks);

        // days missing or not a whole number
        adapter.upDataList(new ArrayList<>(List.of(row(1, "{reason:'吊顶变更',status:'待提交'}"), row(1, "{reason:'地面找平',status:'待提交',days:'-1.5'}"))), new ArrayList<>());
        layout(rows);
        // With no days the impact reads 正常0天, and -1.5 reads 延期1天, so the fraction is dropped.
        assertEquals(List.of("吊顶变更", "待提交", "工期影响：", "正常0天"), texts(rows.getChildAt(0)));
        assertEquals("延期1天", texts(rows.getChildAt(1)).get(3));
    }

    private static ChangeList row(int type, String json) throws Exception {
        return new ChangeList(type, new JSONObject(json));
    }

    /** Status colour, another text's colour, the badge shown (0: none). */
    private static List<Integer> look(View card, String status, String text, String badge) {
        // isShown is false when the badge or a parent is hidden, which gives 0; otherwise
        // getCreatedFromResId names the drawable resource that was set.
        ImageView image = card.findViewById(id(badge));
        return List.of(((TextView) card.findViewById(id(status))).getCurrentTextColor(), ((TextView) card.findViewById(id(text))).getCurrentTextColor(),
                image.isShown() ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0);
    }

    /**
     * Looks up an id by name with the adapter_change_negotiation_ prefix so the helpers can pass
     * short names; an unknown name gives 0.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier("adapter_change_negotiation_" + name, "id", "com.example.tjhd");
    }

    /**
     * Measures and lays out by hand within a fixed 1080 by 4000 box, so the RecyclerView creates
     * and binds its children without a real draw pass, tall enough that getChildAt reaches each
     * card the test reads.
     */
    private static void layout(View rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
    }
}
