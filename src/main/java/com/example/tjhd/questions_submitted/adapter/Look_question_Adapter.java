/*
 * Builds one card per Report_details. Each bind makes a list of label/value rows for the card's
 * kind and hands it to the nested TextFileAdapter that each ViewHolder creates once. Kind 1 is
 * basic info, kind 2 a handling or confirmation section that may hold several records, and any
 * other kind is the resolved section. Only kind 1 can show the linked construction log. Clicking
 * it passes the position and the log date to the listener.
 */
package com.example.tjhd.questions_submitted.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.questions_submitted.constructor.Report_details;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 问题详情：基本信息、处理|整改、确认|验收、已解决，每块是一列 标题：内容 行；
 * 基本信息里关联的施工日志可点击，回调给出日志日期
 */
public class Look_question_Adapter extends RecyclerView.Adapter<Look_question_Adapter.ViewHolder> {
    private final Activity act;
    private ArrayList<Report_details> items = new ArrayList<>();
    private String deadline = "";
    private OnItemTypeClickListener mListener;

    public Look_question_Adapter(Activity act) {
        this.act = act;
    }

    //deadline 为已格式化的处理 / 整改期限
    public void updataList(ArrayList<Report_details> list, String deadline) {
        // A null list is stored as empty. deadline is shown as given, only in the kind 1 card.
        items = list == null ? new ArrayList<>() : list;
        this.deadline = deadline;
        notifyDataSetChanged();
    }

    public void setOnItemTypeClickListener(OnItemTypeClickListener listener) {
        mListener = listener;
    }

    public interface OnItemTypeClickListener {
        void onItemTypeClick(int position, String title);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_look_question, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Report_details details = items.get(position);
        ArrayList<TextFileData> rows = new ArrayList<>();
        JSONObject json = parse(details.getJson());
        // For kind 2 the flag comes from the stored type; other kinds use the "type" field of the
        // parsed JSON. A problem gets the 问题描述/处理期限 labels, anything else 整改内容/整改期限.
        boolean problem = details.getKind() == 2 ? "problem".equals(details.getType()) : Utils_Json.getStrVal(json, "type").equals("problem");
        String log_date = "";
        String title;
        if (details.getKind() == 1) {
            title = "基本信息";
            rows.add(new TextFileData(1, "单据编号：", Utils_Json.getStrVal(json, "code")));
            rows.add(new TextFileData(1, problem ? "问题描述：" : "整改内容：", Utils_Json.getStrVal(json, "content")));
            rows.add(new TextFileData(1, "提报人：", Utils_Json.getStrVal(json, "created_name")));
            rows.add(new TextFileData(1, "提报时间：", DateUtils.DeleteSeconds(Utils_Json.getStrVal(json, "created_at"))));
            rows.add(new TextFileData(1, problem ? "处理期限：" : "整改期限：", deadline));
            addFiles(rows, json, "files");
            log_date = Utils_Json.getStrVal(json, "log_date");
        } else if (details.getKind() == 2) {
            //"处理|整改"：问题提报取前一个词，销项整改取后一个
            String word = details.getLabel().split("\\|")[problem ? 0 : 1];
            // A label starting with 确认 reads the confirm_ name, time, content and files fields.
            // Any other label reads the created_ fields, content and files.
            boolean confirm = details.getLabel().startsWith("确认");
            title = word + "信息";
            JSONArray records = new JSONArray();
            try {
                // When more is set, all is parsed as the full record array; otherwise the single
                // json is wrapped in a one-element array. If all is not valid JSON, records stays
                // empty and the card shows only its title.
                records = details.isMore() ? new JSONArray(details.getAll()) : new JSONArray().put(json);
            } catch (JSONException e) {
            }
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.optJSONObject(i);
                String prefix = confirm ? "confirm_" : "created_";
                rows.add(new TextFileData(1, word + "人：", Utils_Json.getStrVal(record, prefix + "name")));
                rows.add(new TextFileData(1, word + "时间：", DateUtils.DeleteSeconds(Utils_Json.getStrVal(record, prefix + "at"))));
                rows.add(new TextFileData(1, "说明：", Utils_Json.getStrVal(record, confirm ? "confirm_content" : "content")));
                addFiles(rows, record, confirm ? "confirm_files" : "files");
            }
        } else {
            title = "已解决";
            rows.add(new TextFileData(1, "解决人：", Utils_Json.getStrVal(json, "resolved_name")));
            rows.add(new TextFileData(1, "解决时间：", DateUtils.DeleteSeconds(Utils_Json.getStrVal(json, "resolved_at"))));
            rows.add(new TextFileData(1, "说明：", Utils_Json.getStrVal(json, "resolved_content")));
        }
        holder.mTvTitle.setText(title);
        holder.mAdapter.upDataList(rows);
        // The log row is hidden for an empty date or the literal "null". Only kind 1 sets
        // log_date, so other cards always hide it.
        holder.mTvLog.setVisibility(log_date.isEmpty() || log_date.equals("null") ? View.GONE : View.VISIBLE);
        holder.mTvLog.setText("关联施工日志：" + log_date);
        // getAdapterPosition is read at click time, so a row that has moved reports its current
        // position.
        String date = log_date;
        holder.mTvLog.setOnClickListener(v -> {
            if (mListener != null) mListener.onItemTypeClick(holder.getAdapterPosition(), date);
        });
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    //附件 [{url,name}]，没有附件时不加这一行
    private static void addFiles(ArrayList<TextFileData> rows, JSONObject json, String key) {
        // Both lists are filled in the same loop, so urls and names at the same index describe one
        // file.
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        JSONArray files = Utils_Json.getJSONArrayVal(json, key);
        for (int i = 0; i < files.length(); i++) {
            urls.add(Utils_Json.getStrVal(files.optJSONObject(i), "url"));
            names.add(Utils_Json.getStrVal(files.optJSONObject(i), "name"));
        }
        if (!urls.isEmpty()) {
            rows.add(new TextFileData(2, "图片：", urls, names));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle, mTvLog;
        TextFileAdapter mAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.adapter_look_question_title);
            mTvLog = itemView.findViewById(R.id.adapter_look_question_log);
            RecyclerView recyclerView = itemView.findViewById(R.id.adapter_look_question_recycler);
            // The nested list and adapter are built once per holder; each bind only replaces their
            // rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(act));
            mAdapter = new TextFileAdapter(act);
            recyclerView.setAdapter(mAdapter);
        }
    }
}
