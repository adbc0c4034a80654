/*
 * Lists a problem's comments: an optional header row with the total, then one row per comment JSON
 * with its replies joined into one text. head() is 1 only when count is non-empty, and
 * getItemViewType, onBindViewHolder and getItemCount all shift positions by it. The reply button
 * shows while expire is true. Tapping it passes the comment's index, author and id to the
 * listener.
 */
package com.example.tjhd.questions_submitted.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 问题的评论：第一行为 评论（总数），每条评论下列出它的回复；未关闭（expire）时可回复
 */
public class Look_comments_question_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity act;
    private ArrayList<String> items = new ArrayList<>();
    private String count = "";
    private boolean expire;
    private OnItemTypeClickListener mListener;

    public Look_comments_question_Adapter(Activity act) {
        this.act = act;
    }

    //items 为每条评论的 JSON；count 为评论和回复的总数，空时不显示标题行
    public void updataList(ArrayList<String> items, String tag, String count, boolean expire) {
        // A null list is stored as empty. head() calls isEmpty on count, so count must not be
        // null. tag is not kept.
        this.items = items == null ? new ArrayList<>() : items;
        this.count = count;
        this.expire = expire;
        notifyDataSetChanged();
    }

    public void setOnItemTypeClickListener(OnItemTypeClickListener listener) {
        mListener = listener;
    }

    //回复一条评论：title 为评论人，id 为评论 id
    public interface OnItemTypeClickListener {
        void onItemTypeClick(int position, String title, String id);
    }

    private int head() {
        return count.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 a comment. The header can only be at position 0, and
        // only when count is non-empty.
        return position < head() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.change_details_adapter_title : R.layout.adapter_look_comments_question;
        return new RecyclerView.ViewHolder(LayoutInflater.from(act).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position < head()) {
            ((TextView) view.findViewById(R.id.change_details_adapter_title_name)).setText("评论（" + count + "）");
            return;
        }
        // This drops the header offset. With count "3" and two comments, positions 1 and 2 bind
        // comments 0 and 1.
        int index = position - head();
        JSONObject comment;
        try {
            comment = new JSONObject(items.get(index));
        } catch (JSONException e) {
            // Text that is not a JSON object leaves comment null. Every field below is still read
            // from it through Utils_Json.
            comment = null;
        }
        String name = Utils_Json.getStrVal(comment, "created_name");
        String id = Utils_Json.getStrVal(comment, "id");
        ((TextView) view.findViewById(R.id.adapter_look_comments_question_name)).setText(name);
        ((TextView) view.findViewById(R.id.adapter_look_comments_question_time)).setText(DateUtils.DeleteSeconds(Utils_Json.getStrVal(comment, "created_at")));
        ((TextView) view.findViewById(R.id.adapter_look_comments_question_content)).setText(Utils_Json.getStrVal(comment, "content"));
        StringBuilder replies = new StringBuilder();
        JSONArray children = Utils_Json.getJSONArrayVal(comment, "children");
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            // Every reply except the first starts on a new line, as "author 回复 target：content".
            // With no replies the text is empty and the view is hidden.
            replies.append(i == 0 ? "" : "\n").append(Utils_Json.getStrVal(child, "created_name")).append(" 回复 ")
                    .append(Utils_Json.getStrVal(child, "reply_name")).append("：").append(Utils_Json.getStrVal(child, "content"));
        }
        TextView tvReplies = view.findViewById(R.id.adapter_look_comments_question_children);
        tvReplies.setText(replies);
        tvReplies.setVisibility(replies.length() == 0 ? View.GONE : View.VISIBLE);
        View reply = view.findViewById(R.id.adapter_look_comments_question_reply);
        reply.setVisibility(expire ? View.VISIBLE : View.GONE);
        reply.setOnClickListener(v -> {
            // index counts comments only and leaves out the header row, so it is not the adapter
            // position.
            if (mListener != null) mListener.onItemTypeClick(index, name, id);
        });
    }

    @Override
    public int getItemCount() {
        return items.size() + head();
    }
}
