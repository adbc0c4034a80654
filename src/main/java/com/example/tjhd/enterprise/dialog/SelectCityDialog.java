/*
 * Shows the city list from the raw resource in a ListView in single-pick or multi-pick mode, and
 * hands the chosen text to an OnDismissClickListener. onCreate reads the cities once, builds the
 * list and pre-checks the cities named in selected. In single mode a row tap calls choose; in
 * multi mode the confirm button does. choose closes the dialog before it notifies the listener.
 */
package com.example.tjhd.enterprise.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjhd.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选城市弹框，城市表是 res/raw/cities.txt（一行一个）。"单选"：点一项即关闭；"多选"：勾选后点确定，
 * 选中的城市按表中顺序用全角逗号"，"连起来。打开时勾上 selected 里的城市（多个也用"，"隔开）
 */
public class SelectCityDialog extends Dialog {
    private final String title;
    private final String type;
    private final String selected;
    private OnDismissClickListener mListener;

    public SelectCityDialog(Activity act, String title, String type, String selected) {
        super(act);
        this.title = title;
        this.type = type;
        this.selected = selected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_city);
        ((TextView) findViewById(R.id.dialog_select_city_title)).setText(title);
        List<String> cities = readCities();
        // Only the exact string "多选" turns on multi-pick; any other type, including "单选", gives
        // single-pick.
        boolean multiple = type.equals("多选");
        ListView list = findViewById(R.id.dialog_select_city_list);
        list.setAdapter(new ArrayAdapter<>(getContext(), multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, cities));
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        // An empty selected splits into one empty entry, which matches no city because readCities
        // drops blank lines. In single mode, checking a row unchecks the one before, so if several
        // named cities are present, the last one in file order stays checked.
        List<String> chosen = Arrays.asList(selected.split("，"));
        for (int i = 0; i < cities.size(); i++) {
            if (chosen.contains(cities.get(i))) list.setItemChecked(i, true);
        }
        View confirm = findViewById(R.id.dialog_select_city_confirm);
        if (multiple) {
            confirm.setOnClickListener(v -> {
                SparseBooleanArray checked = list.getCheckedItemPositions();
                StringBuilder tips = new StringBuilder();
                for (int i = 0; i < cities.size(); i++) {
                    // Positions are walked in file order, so the result follows the file and not
                    // the tap order: with cities [A, B, C] and A and C checked the text is "A，C",
                    // and with nothing checked the listener gets an empty string.
                    if (checked.get(i)) tips.append(tips.length() == 0 ? "" : "，").append(cities.get(i));
                }
                choose(tips.toString());
            });
        } else {
            // Single-pick needs no confirm, because a row tap picks and closes at once.
            confirm.setVisibility(View.GONE);
            list.setOnItemClickListener((parent, view, position, id) -> choose(cities.get(position)));
        }
    }

    private void choose(String tips) {
        // The dialog is dismissed before the listener runs, so it is already closing whatever the
        // listener does.
        dismiss();
        if (mListener != null) mListener.onDismiss(tips);
    }

    private List<String> readCities() {
        List<String> cities = new ArrayList<>();
        // A read failure is caught and the cities read so far are returned, which can leave the
        // list empty.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getContext().getResources().openRawResource(R.raw.cities), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Lines are trimmed and blank ones skipped, so stray spaces or empty lines in the
                // file never become entries.
                if (!line.trim().isEmpty()) cities.add(line.trim());
            }
        } catch (IOException ignore) {
        }
        return cities;
    }

    public void setOnDismissClickListener(OnDismissClickListener listener) {
        mListener = listener;
    }

    public interface OnDismissClickListener {
        void onDismiss(String tips);
    }
}
