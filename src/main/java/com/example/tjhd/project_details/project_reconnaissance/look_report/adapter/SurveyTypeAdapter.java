/*
 * Draws one tab per survey page from a list of page JSON strings, with a parallel list saying
 * whether each page is filled. Each bind parses its page for the title, colours the mSelected
 * position blue, and shows the filled line only when mState is 0. updataList replaces both lists
 * and redraws. setrefresh and upEdi only store new values, so they show after the adapter is next
 * notified. Clicks report the holder's current position.
 */
package com.example.tjhd.project_details.project_reconnaissance.look_report.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 踏勘的分页标题：页名取自每页的 json（title），当前页标蓝；可编辑时下面显示该页是否填完
 */
public class SurveyTypeAdapter extends RecyclerView.Adapter<SurveyTypeAdapter.ViewHolder> {
    private final Activity act;
    /**
     * Position drawn in the highlight colour. It is not checked against the page count, so a value
     * outside the list highlights nothing.
     */
    private int mSelected;
    /**
     * 0 shows the filled/unfilled line under each tab; any other value hides it.
     */
    private int mState;
    private ArrayList<String> mPages = new ArrayList<>();
    private ArrayList<Boolean> mFilled = new ArrayList<>();
    private OnItemClickListener mListener;

    public SurveyTypeAdapter(Activity act, int selected, int state) {
        this.act = act;
        this.mSelected = selected;
        this.mState = state;
    }

    public void updataList(ArrayList<String> pages, ArrayList<Boolean> filled) {
        mPages = pages == null ? new ArrayList<>() : pages;
        mFilled = filled == null ? new ArrayList<>() : filled;
        notifyDataSetChanged();
    }

    public void setrefresh(int selected, ArrayList<Boolean> filled) {
        mSelected = selected;
        mFilled = filled;
    }

    public void upEdi(int state) {
        mState = state;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_survey_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // page stays null when the string is not a JSON object.
        JSONObject page = null;
        try {
            page = new JSONObject(mPages.get(position));
        } catch (JSONException e) {
        }
        holder.name.setText(Utils_Json.getStrVal(page, "title"));
        holder.name.setTextColor(Color.parseColor(position == mSelected ? "#409dfe" : "#333333"));
        // A missing entry counts as unfilled. With three pages and filled [true], page 0 shows 已填写
        // and pages 1 and 2 show 未填写.
        boolean filled = position < mFilled.size() && mFilled.get(position);
        holder.fill.setVisibility(mState == 0 ? View.VISIBLE : View.GONE);
        holder.fill.setText(filled ? "已填写" : "未填写");
        holder.fill.setTextColor(Color.parseColor(filled ? "#22AA55" : "#FF5533"));
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at click time rather than captured at bind, so it stays
                // right after rows move. It is RecyclerView.NO_POSITION for a holder that is being
                // removed.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, fill;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.adapter_survey_type_name);
            fill = itemView.findViewById(R.id.adapter_survey_type_fill);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
