/*
 * Builds one survey page in code from SurveyActivity's data and keeps the page's state in a list
 * of Row objects. onCreate parses the page's children into rows, flattening each in-page subtitle
 * into a title row followed by its grouped items. onCreateView makes one view per row, sets
 * visibility from the logic rules, and reports the shown values to the activity. User input goes
 * to SurveyActivity, which then calls the matching public method here to store the new value in
 * the Row and redraw it. The hosting activity must be SurveyActivity, since onCreate casts to it.
 */
package com.example.tjhd.project_details.project_reconnaissance.look_report.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.base.Util;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.project_reconnaissance.SurveyActivity;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.ProjectMapAdressBean;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.SurVeyFramentBean;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.fwxc_data_classes;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.utils.UtilsFile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 踏勘的一页表单：内容取自 SurveyActivity.mDatas 的第 index 页。每项按 layout_type 显示：
 * 单选、多选、文本、数字、时间、地图（地址文字）、双文本、files（附件）；页内二级标题下的项按 logic 显示或隐藏。
 * 改动都交给 SurveyActivity 记下，它再回调这一页的同名方法更新显示
 */
public class SurveyFragment extends Fragment {
    private static final int REQUEST_FILE = 2301;//选附件
    private SurveyActivity mActivity;
    private int mIndex;
    /**
     * 0 means editable and anything else read-only. It is copied from the activity in onCreate and
     * changed later by ChangeEdi.
     */
    private int mState;
    /**
     * Index into mRows. It stays -1 until 添加附件 is tapped and is not reset after a pick.
     */
    private int mFileRow = -1;//正在选附件的项
    /**
     * Rows in display order. The positions passed to SurveyActivity and back are indexes into this
     * list, and title rows count.
     */
    private final List<Row> mRows = new ArrayList<>();
    private final Gson gson = new Gson();

    //一个表单项；group 是同一个页内二级标题下的各项（标题外为 null）
    private static class Row {
        /**
         * Depending on type, value holds plain text, comma-joined options, a JSON array of two
         * texts, an address JSON with a value field, or a JSON file list.
         */
        String id, type, value;
        JSONObject item;
        List<List<SurVeyFramentBean.Childbean.LogicBean>> logic = new ArrayList<>();
        List<Row> group;
        /**
         * view is the whole row including its title and is what gets hidden; input holds only the
         * controls.
         */
        View view;
        LinearLayout input;
    }

    /**
     * Only index goes into the arguments; the page's data is read from the activity in onCreate.
     */
    public static SurveyFragment getInstance(int index, String projectId) {
        SurveyFragment fragment = new SurveyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (SurveyActivity) requireActivity();
        mIndex = requireArguments().getInt("index");
        mState = mActivity.state;
        try {
            // A JSONException anywhere stops parsing, but rows added before it stay, so a bad item
            // cuts the page short instead of failing.
            JSONArray children = new JSONObject(mActivity.mDatas.get(mIndex)).getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                if (child.getString("layout_type").equals("页内二级标题")) {
                    List<Row> group = new ArrayList<>();
                    JSONArray items = child.getJSONArray("children");
                    for (int j = 0; j < items.length(); j++) {
                        Row row = row(items.getJSONObject(j));
                        row.group = group;
                        // Each grouped item must have a logic array, though an empty one works.
                        // Items outside a subtitle keep an empty list and are always shown.
                        row.logic = gson.fromJson(items.getJSONObject(j).getJSONArray("logic").toString(),
                                new TypeToken<List<List<SurVeyFramentBean.Childbean.LogicBean>>>(){}.getType());
                        group.add(row);
                    }
                    // The title row has no id or group and empty logic, so shown() is true for it
                    // and no logic check reads it.
                    Row title = new Row();//二级标题本身占一行
                    title.item = child;
                    title.type = "页内二级标题";
                    title.value = "";
                    mRows.add(title);
                    mRows.addAll(group);
                } else {
                    mRows.add(row(child));
                }
            }
        } catch (JSONException e) {
        }
    }

    private static Row row(JSONObject item) throws JSONException {
        Row row = new Row();
        row.item = item;
        row.id = item.getString("id");
        row.type = item.getString("layout_type");
        // org.json returns "null" for a JSON null, so both a JSON null and the text "null" become
        // "".
        row.value = item.getString("value").equals("null") ? "" : item.getString("value");
        return row;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(dp(16), dp(8), dp(16), dp(8));
        try {
            for (int position = 0; position < mRows.size(); position++) {
                Row row = mRows.get(position);
                // Title rows get only a text view and leave input null, which the loops below use
                // to skip them.
                list.addView(row.type.equals("页内二级标题") ? text(row.item.getString("title"), 16, "#409dfe") : rowView(position));
            }
        } catch (JSONException e) {
        }
        // 逻辑满足时显示并把值交给 SurveyActivity（已有的不覆盖），不满足时隐藏
        for (Row row : mRows) {
            // Runs only after every row has its view, which rowView sets.
            if (row.input != null) {
                boolean shown = shown(row);
                row.view.setVisibility(shown ? View.VISIBLE : View.GONE);
                if (shown) {
                    mActivity.AddView(row.id, row.value, row.type);
                }
            }
        }
        // The edit state is applied now, when every input exists, and file rows are redrawn so
        // their add and delete controls follow it.
        ChangeEdi(mState);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        return scroll;
    }

    private View rowView(int position) throws JSONException {
        Row row = mRows.get(position);
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(0, dp(8), 0, dp(8));
        // A required value of "1" puts * before the title; the same flag makes CheckRequri treat
        // the item as required.
        view.addView(text((row.item.optString("required").equals("1") ? "*" : "") + row.item.getString("title"), 15, "#333333"));
        row.input = new LinearLayout(getContext());
        view.addView(row.input);
        row.view = view;
        switch (row.type) {
            case "单选":
            case "多选":
                row.input.setOrientation(LinearLayout.VERTICAL);
                JSONArray options = row.item.getJSONArray("options");
                for (int i = 0; i < options.length(); i++) {
                    // Options sit in a plain LinearLayout, not a RadioGroup, so radio buttons
                    // don't uncheck each other. showValue sets every check from row.value once
                    // SelectOptions stores the new value.
                    CompoundButton option = row.type.equals("单选") ? new RadioButton(getContext()) : new CheckBox(getContext());
                    option.setText(options.getString(i));
                    int choose = i;
                    // Passes the value from before this click together with the option's index,
                    // which SelectOptions needs to toggle a 多选 choice.
                    option.setOnClickListener(v -> mActivity.SelectOption(row.id, option.getText().toString(), row.type, row.value, mIndex, position, choose));
                    row.input.addView(option);
                }
                break;
            case "时间":
                TextView time = text("", 15, "#333333");
                time.setHint("请选择日期");
                time.setOnClickListener(v -> pickDate(row, position));
                row.input.addView(time);
                break;
            case "双文本":
                for (int i = 0; i < 2; i++) {
                    EditText edit = edit(row, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    edit.addTextChangedListener(watcher(text -> {
                        // Rebuilds the pair from the stored value and replaces the half this box
                        // holds, found by its position in input. For example, with row.value
                        // ["3",""] and "5" typed in the second box, the new value is ["3","5"].
                        // Nothing is sent when the result equals row.value, which stops the echo
                        // when showValue writes the same text back.
                        String[] texts = twoTexts(row.value);
                        texts[row.input.indexOfChild(edit)] = text;
                        String value = new JSONArray(Arrays.asList(texts)).toString();
                        if (!value.equals(row.value)) {
                            mActivity.ChangeTwoText(row.id, value, mIndex, position);
                        }
                    }));
                }
                break;
            case "files":
                row.input.setOrientation(LinearLayout.VERTICAL);
                break;
            default:
                EditText edit = edit(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (row.type.equals("数字")) {
                    // 数字在离开输入框时整理格式（两位小数），由 ChangeText 写回
                    edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // Sent only on focus loss and only when the text changed, so partial numbers
                    // are not sent while typing.
                    edit.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus && !edit.getText().toString().equals(row.value)) {
                            mActivity.ChangeNum(row.id, edit.getText().toString(), mIndex, position);
                        }
                    });
                } else {
                    edit.addTextChangedListener(watcher(text -> {
                        // 地图 rows compare and display only the address text inside the JSON. The
                        // old JSON goes along with the change so its other fields can be kept.
                        if (row.type.equals("地图") && !text.equals(mapText(row.value))) {
                            mActivity.ChangeMapText(row.id, text, mIndex, position, row.value);
                        } else if (!row.type.equals("地图") && !text.equals(row.value)) {
                            mActivity.ChangeText(row.id, text, mIndex, position);
                        }
                    }));
                }
        }
        showValue(row);
        return view;
    }

    private EditText edit(Row row, LinearLayout.LayoutParams params) {
        EditText edit = new EditText(getContext());
        edit.setHint("请输入");
        // Children are added in call order, so the 双文本 boxes are children 0 and 1, and other text
        // rows use child 0.
        row.input.addView(edit, params);
        return edit;
    }

    private TextView text(String text, int size, String color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    private interface TextChange {
        void changed(String text);
    }

    private static TextWatcher watcher(TextChange change) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                change.changed(s.toString());
            }
        };
    }

    private int dp(int dp) {
        return Util.dip2px(requireContext(), dp);
    }

    //把项的值显示到它的控件上
    private void showValue(Row row) {
        switch (row.type) {
            case "单选":
            case "多选":
                // Splits the stored value on commas and checks each option whose text is in it.
                // "A,C" checks A and C; an empty value checks none unless an option's text is
                // empty.
                List<String> chosen = Arrays.asList(row.value.split(","));
                for (int i = 0; i < row.input.getChildCount(); i++) {
                    CompoundButton option = (CompoundButton) row.input.getChildAt(i);
                    option.setChecked(chosen.contains(option.getText().toString()));
                }
                break;
            case "双文本":
                String[] texts = twoTexts(row.value);
                for (int i = 0; i < 2; i++) {
                    setText((TextView) row.input.getChildAt(i), texts[i]);
                }
                break;
            case "files":
                // The file list is rebuilt on each call, so each delete handler captures the index
                // and list size of this drawing.
                row.input.removeAllViews();
                List<fwxc_data_classes.FileBean> files = files(row.value);
                for (int i = 0; i < files.size(); i++) {
                    int remove = i;
                    TextView file = text(files.get(i).getName() + "  删除", 15, "#333333");
                    file.setOnClickListener(v -> {
                        if (mState == 0) {
                            mActivity.FilesDelet(row.id, mIndex, files.size(), mRows.indexOf(row), remove);
                        }
                    });
                    row.input.addView(file);
                }
                TextView add = text("添加附件", 15, "#409dfe");
                add.setVisibility(mState == 0 ? View.VISIBLE : View.GONE);
                add.setOnClickListener(v -> {
                    // Remembers the asking row so onActivityResult knows where the picked file
                    // belongs.
                    mFileRow = mRows.indexOf(row);
                    mActivity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_FILE);
                });
                row.input.addView(add);
                break;
            default:
                // All other types have one text control as child 0: the EditText, or the date
                // TextView for 时间.
                setText((TextView) row.input.getChildAt(0), row.type.equals("地图") ? mapText(row.value) : row.value);
        }
    }

    private static void setText(TextView view, String text) {
        // Skips equal text so a redraw neither moves the cursor nor fires the watchers again.
        if (!view.getText().toString().equals(text)) {
            view.setText(text);
        }
    }

    private static String mapText(String value) {
        try {
            // {"value":"abc"} gives "abc". Text that is not a JSON object, such as "", gives "".
            return new JSONObject(value).optString("value");
        } catch (JSONException e) {
            return "";
        }
    }

    private static String[] twoTexts(String value) {
        try {
            JSONArray array = new JSONArray(value);
            // Missing entries read as "", so ["x"] gives "x" and "". Anything that is not a JSON
            // array gives two empty texts.
            return new String[]{array.optString(0), array.optString(1)};
        } catch (JSONException e) {
            return new String[]{"", ""};
        }
    }

    private static List<fwxc_data_classes.FileBean> files(String value) {
        try {
            // Any failure while parsing, not only JSONException, gives an empty list.
            return SurveyActivity.jsonToArrayList(value, fwxc_data_classes.FileBean.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private void pickDate(Row row, int position) {
        if (mState != 0) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            // DatePickerDialog months start at 0, so month 0 is written as 01.
            String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
            // Stored and shown here before SurveyActivity is told, unlike the text inputs, which
            // wait for its callback.
            row.value = date;
            showValue(row);
            mActivity.SelectTime(row.id, date, mIndex, position);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    //项是否显示：它的规则（trigger 是它）看同组各项的值，AND 都要相等，OR 有一个相等即可
    private boolean shown(Row row) {
        boolean shown = true;
        // Only rules whose trigger is this row count. A later matching rule overrides an earlier
        // one, and a row with no matching rule stays shown.
        for (List<SurVeyFramentBean.Childbean.LogicBean> rules : row.logic) {
            for (SurVeyFramentBean.Childbean.LogicBean rule : rules) {
                for (SurVeyFramentBean.Childbean.LogicBean.TriggerBean trigger : rule.getTrigger()) {
                    if (String.valueOf(trigger.getForm_item_id()).equals(row.id)) {
                        boolean met = true;
                        for (SurVeyFramentBean.Childbean.LogicBean.ConditionBean condition : rule.getCondition()) {
                            boolean equal = false;
                            for (Row other : row.group) {
                                // A condition holds when some row of the same group has the
                                // condition's item id and exactly its option value. Rows outside
                                // the group are never consulted.
                                equal |= other.id.equals(String.valueOf(condition.getForm_item_id())) && other.value.equals(condition.getOption_value());
                            }
                            // Conditions are read in order: an OR condition replaces the running
                            // result, and any other relation ANDs into it. The loop stops once an
                            // OR has made the result true or another relation has made it false.
                            // So condition X (AND) false followed by Y (OR) true gives false,
                            // because the loop stops at X.
                            met = condition.getRelation().equals("OR") ? equal : equal && met;
                            if (condition.getRelation().equals("OR") ? met : !met) {
                                break;
                            }
                        }
                        shown = met;
                    }
                }
            }
        }
        return shown;
    }

    //一项的值变了：同组受它控制的项重新判断显示
    private void refreshLogic(Row changed) {
        // Rows outside a subtitle have no group, so their visibility never changes after creation.
        if (changed.group == null) {
            return;
        }
        for (Row row : changed.group) {
            boolean shown = shown(row);
            // Acts only when visibility really changes, so the activity gets AddView or ClearView
            // once per switch.
            if (shown != (row.view.getVisibility() == View.VISIBLE)) {
                row.view.setVisibility(shown ? View.VISIBLE : View.GONE);
                if (shown) {
                    mActivity.AddView(row.id, row.value, row.type);
                } else {
                    mActivity.ClearView(row.id);
                }
            }
        }
    }

    private static boolean empty(Row row) {
        switch (row.type) {
            case "地图":
                return mapText(row.value).isEmpty();
            case "双文本":
                return twoTexts(row.value)[0].isEmpty() || twoTexts(row.value)[1].isEmpty();
            case "files":
                return files(row.value).isEmpty();
            default:
                return row.value.isEmpty();
        }
    }

    /**
     * 0 可编辑，1 只读
     */
    public void ChangeEdi(int state) {
        // Can be called before the view exists; the state is then just kept and applied in
        // onCreateView.
        mState = state;
        for (Row row : mRows) {
            if (row.input != null) {
                for (int i = 0; i < row.input.getChildCount(); i++) {
                    // Disables each control inside the row, not the row view, so the row's title
                    // text is not disabled.
                    row.input.getChildAt(i).setEnabled(state == 0);
                }
                if (row.type.equals("files")) {
                    showValue(row);
                }
            }
        }
    }

    /**
     * 这一页有没有填完：与 CheckRequri 相同，显示着的必填项有空的即未填完
     */
    public boolean CheckValue() {
        return CheckRequri();
    }

    /**
     * 显示着的必填项有没有空的
     */
    public boolean CheckRequri() {
        // Uses shown() on the stored values rather than view visibility, so it gives the same
        // answer before the page's views exist.
        for (Row row : mRows) {
            if (row.item.optString("required").equals("1") && shown(row) && empty(row)) {
                return true;
            }
        }
        return false;
    }

    public void SelectOptions(String form_item_id, String value, String type, String extra, int position, int choose_index) {
        Row row = mRows.get(position);
        if (type.equals("多选")) {
            // extra 是选之前的值：点到的选项在里面就去掉，不在就加上，按选项顺序用逗号连起来
            List<String> chosen = new ArrayList<>(Arrays.asList(extra.split(",")));
            List<String> values = new ArrayList<>();
            for (int i = 0; i < row.input.getChildCount(); i++) {
                String option = ((CompoundButton) row.input.getChildAt(i)).getText().toString();
                // An option ends up chosen when it was chosen and not clicked, or clicked and not
                // chosen. With options A, B, C, extra "A,C" and B clicked, the value becomes
                // "A,B,C"; clicking A instead gives "C".
                if (chosen.contains(option) != (i == choose_index)) {
                    values.add(option);
                }
            }
            row.value = String.join(",", values);
        } else {
            row.value = value;
        }
        showValue(row);
        // The activity gets the final value, then the group's visibility is rechecked against it.
        mActivity.SelectText(form_item_id, row.value, mIndex, position);
        refreshLogic(row);
    }

    public void ChangeText(String item_id, String text, int position) {
        Row row = mRows.get(position);
        // showValue leaves the box alone when the text already matches, so echoing the user's own
        // typing does not reset the cursor.
        row.value = text;
        showValue(row);
    }

    public void ChangeMapText(String item_id, String text, int position, String adress) {
        ProjectMapAdressBean bean = new ProjectMapAdressBean();
        // Keeps the other fields of the old address JSON and replaces only value. An empty or
        // "null" address starts from a fresh bean.
        if (adress != null && !adress.equals("") && !adress.equals("null")) {
            bean = gson.fromJson(adress, ProjectMapAdressBean.class);
        }
        bean.setValue(text);
        // No redraw here, because the box already shows the typed text.
        mRows.get(position).value = gson.toJson(bean);
    }

    public void ChangeTwoText(String item_id, String value, int position) {
        mRows.get(position).value = value;
    }

    public void SelectFiles(String item_id, int fileCount, int position, String value) {
        Row row = mRows.get(position);
        row.value = value;
        showValue(row);
        mActivity.onFileChange(item_id, value);
    }

    public void FilesDelet(String item_id, int fileCount, int position, int remove) {
        Row row = mRows.get(position);
        List<fwxc_data_classes.FileBean> files = files(row.value);
        // remove is the index captured when the list was drawn. Every change redraws the list, so
        // it matches the current files.
        files.remove(remove);
        row.value = gson.toJson(files);
        showValue(row);
        mActivity.onFileChange(item_id, row.value);
    }

    /**
     * 选好的附件先传到 OSS，传完后连同已有的交给 SurveyActivity.SelectFiles
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled picks, and results that arrive before any row asked
        // for a file.
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || mFileRow < 0) {
            return;
        }
        Row row = mRows.get(mFileRow);
        // Row and position are captured now, so the upload callback updates the row that asked
        // even if another pick changes mFileRow meanwhile.
        int position = mFileRow;
        Uri uri = data.getData();
        String path = UtilsFile.getPath(mActivity, uri);
        if (path == null) {
            Util.showToast(mActivity, "无法读取该文件");
            return;
        }
        String name = new File(path).getName();
        Upload_file_Management upload = new Upload_file_Management(mActivity, 1);
        upload.setOnUploadClickListener((code, uploaded) -> {
            if (code != 200) {
                Util.showToast(mActivity, "附件上传失败");
                return;
            }
            // Reads the row's files when the upload finishes, so files added in the meantime are
            // kept, and appends the uploaded ones with their new url.
            List<fwxc_data_classes.FileBean> files = files(row.value);
            for (task_item.FileBean file : uploaded) {
                files.add(new fwxc_data_classes.FileBean(file.getUrl(), file.getName()));
            }
            mActivity.SelectFiles(row.id, mIndex, files.size(), position, gson.toJson(files));
        });
        // The type is the text after the last dot: "plan.pdf" gives "pdf". For a name without a
        // dot, lastIndexOf returns -1, so the whole name is used.
        upload.GetSignature(Collections.singletonList(new task_item.FileBean(path, name.substring(name.lastIndexOf('.') + 1), name, Util.getFileLength(path))));
    }
}
