/*
 * Builds a filter dialog whose options are created in code. Supply modes come from the fixed
 * SUPPLY_MODES pairs and cost owners from the team array, each list starting with a 全部 option
 * whose value is "". onCreate reads the previous choice from filterJson and checks the matching
 * options. Confirming reads the checked tags back, packs them into a fresh JSON string, and passes
 * both the plain values and that string to the listener. The listener is read only at click time,
 * so it can be set any time before confirm.
 */
package com.example.tjhd.project_details.construction_process.alert;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表的筛选弹框：供应模式、费用归属（team 里的各方）、只看我关注的。确定时把选择交给 OnMyClickListener，
 * 连同记下这次选择的 filterJson，下次打开时传回来，弹框按它选好
 */
public class Screening_Dialog extends Dialog {
    //供应模式：值，名称
    private static final String[] SUPPLY_MODES = {"", "全部", "1", "甲供", "2", "乙供", "3", "甲指乙供"};
    private final String filterJson;
    private final JSONArray team;
    private OnMyClickListener mListener;

    public Screening_Dialog(Activity act, String tag, String filterJson, JSONArray team) {
        super(act);
        this.filterJson = filterJson;
        this.team = team;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        mListener = listener;
    }

    public interface OnMyClickListener {
        void onMyClick(String supply_mode, String cost_type, boolean just_watch, String filterJson);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_screening);
        JSONObject last = null;
        try {
            last = new JSONObject(filterJson);
        } catch (JSONException e) {
            //第一次筛选
        }
        RadioGroup supplyGroup = findViewById(R.id.dialog_screening_supply_mode);
        RadioGroup costGroup = findViewById(R.id.dialog_screening_cost_type);
        CheckBox justWatch = findViewById(R.id.dialog_screening_just_watch);
        // Steps two at a time through value/name pairs: i = 2 gives value "1" with label "甲供".
        for (int i = 0; i < SUPPLY_MODES.length; i += 2) {
            addOption(supplyGroup, SUPPLY_MODES[i + 1], SUPPLY_MODES[i], Utils_Json.getStrVal(last, "supply_mode"));
        }
        addOption(costGroup, "全部", "", Utils_Json.getStrVal(last, "cost_type"));
        // Each party becomes an option labelled by its name, with its id as the value. A null team
        // leaves only 全部.
        for (int i = 0; team != null && i < team.length(); i++) {
            JSONObject party = team.optJSONObject(i);
            addOption(costGroup, Utils_Json.getStrVal(party, "name"), Utils_Json.getStrVal(party, "id"), Utils_Json.getStrVal(last, "cost_type"));
        }
        // just_watch is saved below as a boolean and read back here as text, so only "true" checks
        // the box.
        justWatch.setChecked(Utils_Json.getStrVal(last, "just_watch").equals("true"));

        findViewById(R.id.dialog_screening_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_screening_confirm).setOnClickListener(v -> {
            String supply_mode = selected(supplyGroup);
            String cost_type = selected(costGroup);
            JSONObject json = new JSONObject();
            try {
                // A fresh object is built each time, so only these three keys come back as the
                // next filterJson.
                json.put("supply_mode", supply_mode).put("cost_type", cost_type).put("just_watch", justWatch.isChecked());
            } catch (JSONException e) {
            }
            dismiss();
            if (mListener != null) {
                mListener.onMyClick(supply_mode, cost_type, justWatch.isChecked(), json.toString());
            }
        });
    }

    private void addOption(RadioGroup group, String name, String value, String lastValue) {
        RadioButton button = new RadioButton(getContext());
        button.setText(name);
        button.setTag(value);
        group.addView(button);
        // The check comes after addView because RadioGroup gives an id to a child added without
        // one. Before that, getId() has no usable id.
        if (value.equals(lastValue)) {
            group.check(button.getId());
        }
    }

    private static String selected(RadioGroup group) {
        // With nothing checked the id is -1, no view is found, and "" is returned, which is the
        // same value as 全部.
        RadioButton button = group.findViewById(group.getCheckedRadioButtonId());
        return button == null ? "" : (String) button.getTag();
    }
}
