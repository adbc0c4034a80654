/*
 * Renders a completion-acceptance detail page in a RecyclerView from a flat list of
 * AcceptanceDetail entries, where each entry's getType() picks the row layout and holder.
 * updataList stores the list and scans it for rectification rows, setting the shared isShowTp flag
 * that onBindViewHolder later reads when it decides which acceptance rows to show. Item rows parse
 * the entry's JSON content according to its title into label and value rows handed to a nested
 * adapter. Rectification rows show a status, a file grid and text, and application rows render an
 * HTML body. Taps are passed on to the OnItemClickListener set by the host.
 */
package com.example.tjhd.project_details.completion_acceptance.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devnn.floatraingbar.library.FloatRatingBar;
import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.completion_acceptance.constructor.AcceptanceDetail;
import com.example.tjhd.project_details.material_control.adapter.material_control_details_content_adapter;
import com.example.tjhd.project_details.material_control.data.control_details_item;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter serves several row kinds, so the holder class created in onCreateViewHolder is what
 * onBindViewHolder tests with instanceof to choose its binding branch.
 */
public class CompletionAcceptanceDetailsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * These values must equal what AcceptanceDetail.getType() returns, because getItemViewType
     * passes that value straight through as the view type.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_ZGX = 3;
    private static final int TYPE_CKLS = 4;
    private static final int TYPE_JGYSSQ = 5;
    private static final int TYPE_BOTTOM = 10;
    private OnItemClickListener mListener;
    private Context mContext;
    private ArrayList<AcceptanceDetail> items;
    /**
     * True unless the current list holds at least one TYPE_ZGX rectification row; it is recomputed
     * on every updataList call and read in the acceptance-info branch of onBindViewHolder.
     */
    private boolean isShowTp=true;
    //刷新数据
    public void updataList(ArrayList<AcceptanceDetail> items) {
        // Reset before the scan so a flag cleared by an earlier list with rectification rows does
        // not carry over to a new list without them.
        isShowTp=true;
        // A null list becomes an empty one, so getItemCount returns 0 and the page is cleared
        // instead of keeping the old rows.
        if (items == null) {
            items = new ArrayList();
        }
        this.items = items;
        // Stops at the first TYPE_ZGX entry; one rectification row anywhere in the list is enough
        // to clear the flag for every row.
        for (int i=0;i<items.size();i++){
            if(items.get(i).getType() == TYPE_ZGX){
                isShowTp = false;
                break;
            }
        }
        // Rebinds every row, since a change of isShowTp can alter rows that are otherwise
        // unchanged.
        notifyDataSetChanged();
    }
    public CompletionAcceptanceDetailsAdapter(Context context) {
        this.mContext = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the six type constants are matched, so the item list must carry only these type
        // values for a holder to be created.
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_control_details_title, parent, false);
            viewHolder = new mVH_TITLE(view);
        }else if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_completion_acceptance_details_item, parent, false);
            viewHolder = new mVH_ITEM(view);
        }else if (viewType == TYPE_ZGX) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_completion_acceptance_details_rectification, parent, false);
            viewHolder = new mVH_ZGX(view);
        }else if (viewType == TYPE_CKLS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_look_change_detail_bgzj, parent, false);
            viewHolder = new mVH_CKLS(view);
        }else if (viewType == TYPE_BOTTOM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_moren_hui, parent, false);
            viewHolder = new mVH_BOTTOM(view);
        }else if (viewType == TYPE_JGYSSQ) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_completion_acceptance_details_jgyssq, parent, false);
            viewHolder = new mVH_JGYSSQ(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch below reads this same entry, but its getContent() means different things per
        // row kind: a status code for titles and a JSON object string for the other kinds.
        AcceptanceDetail information = items.get(position);
        if (holder instanceof mVH_TITLE) {
            mVH_TITLE mViewHolder = (mVH_TITLE) holder;
            mViewHolder.mNameTv.setText(information.getTitle());
            String status = "";
            // Content holds a status code; for example "4" gives "验收合格", and any value outside "1"
            // to "4" leaves the status text empty.
            if(information.getContent().equals("1")){
                status="待验收";
            }else if(information.getContent().equals("2")){
                // Code "2" has two wordings: with no tag the row reads "整改中", and with a tag it
                // reads "待整改".
                status= information.getTag()==null ?"整改中":"待整改";
            }else if(information.getContent().equals("3")){
                status="待提交";
            }else if(information.getContent().equals("4")){
                status="验收合格";
            }
            mViewHolder.mStateTv.setText(status);
            // Only the passed state gets the teal color; every other status, including an empty
            // one, is drawn in orange.
            mViewHolder.mStateTv.setTextColor(Color.parseColor(status.equals("验收合格") ? "#28DDC4" : "#FFA200"));
            // A title entry whose content is the marker text "以下为历史记录" shows the history divider;
            // because that text is no status code, its status label stays empty.
            mViewHolder.mHistoryLinear.setVisibility(information.getContent().equals("以下为历史记录") ? View.VISIBLE : View.GONE);
        }else if (holder instanceof mVH_ITEM) {
            // Collects the label and value rows for the nested adapter: kind 1 carries a single
            // text value, and kind 2 carries the parallel url and name lists of attached files.
            JSONObject jsonObject = null;
            ArrayList<control_details_item> list = new ArrayList<>();
            // The application branch shows when the request was made, who made it, the files
            // attached to it and its description.
            if(information.getTitle().equals("申请信息")){
                String created_name = "";
                String created_phone = "";
                String created_at = "";
                String content = "";
                ArrayList<String> files = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                // A malformed payload throws into the empty catch, so fields read before the
                // failure keep their values and the rest stay as empty strings or empty lists.
                try {
                    jsonObject = new JSONObject(information.getContent());
                    created_at = Utils_Json.getStrVal(jsonObject, "updated_at");
                    created_name = Utils_Json.getStrVal(jsonObject, "created_name");
                    created_phone = Utils_Json.getStrVal(jsonObject, "created_phone");
                    content = Utils_Json.getStrVal(jsonObject, "content");
                    String files_str = Utils_Json.getStrVal(jsonObject, "files");
                    // The files value is itself a JSON array string; each element gives its url
                    // and name at the same index, keeping the two lists aligned for the file row.
                    if (!files_str.equals("") && !files_str.equals("null")) {
                        JSONArray jsonArray = new JSONArray(files_str);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            files.add(object.getString("url"));
                            names.add(object.getString("name"));
                        }
                    }
                } catch (JSONException e) {

                }
                mVH_ITEM mViewHolder = (mVH_ITEM) holder;
                mViewHolder.mLinearTag.setVisibility(View.GONE);
                // Tag "1" names the item 完工验收; any other tag value names it 竣工验收.
                mViewHolder.mTvTitle.setText("验收项名称："+(information.getTag().equals("1")?"完工验收":"竣工验收"));
                // The time shown is taken from updated_at, although the variable is named
                // created_at, and DeleteSeconds formats it before display.
                list.add(new control_details_item(1, "申请时间：", DateUtils.DeleteSeconds(created_at)));
                list.add(new control_details_item(1, "申请人：\r\r\r\r", created_name + "-" + created_phone));
                list.add(new control_details_item(2, "图频文件：", files, names));
                list.add(new control_details_item(1, "说明：\r\r\r\r\r\r\r\r", content));
            }else if(information.getTitle().equals("验收信息")||information.getTitle().equals("申请信息_验收信息")){
                String created_name = "";
                String created_phone = "";
                String updated_at = "";
                String content = "";
                String check_method = "";
                ArrayList<String> files = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();

                ArrayList<String> files1 = new ArrayList<>();
                ArrayList<String> names1 = new ArrayList<>();

                try {
                    jsonObject = new JSONObject(information.getContent());
                    updated_at = Utils_Json.getStrVal(jsonObject, "updated_at");
                    created_name = Utils_Json.getStrVal(jsonObject, "created_name");
                    created_phone = Utils_Json.getStrVal(jsonObject, "created_phone");
                    content = Utils_Json.getStrVal(jsonObject, "content");
                    check_method = Utils_Json.getStrVal(jsonObject, "check_method");
                    String files_str = Utils_Json.getStrVal(jsonObject, "files");
                    if (!files_str.equals("") && !files_str.equals("null")) {
                        JSONArray jsonArray = new JSONArray(files_str);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            files.add(object.getString("url"));
                            names.add(object.getString("name"));
                        }
                    }
                    // files1 is a second, separate attachment set; it is shown only as the receipt
                    // or acceptance-form row further down, never in the general file row.
                    files_str = Utils_Json.getStrVal(jsonObject, "files1");
                    if (!files_str.equals("") && !files_str.equals("null")) {
                        JSONArray jsonArray = new JSONArray(files_str);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            files1.add(object.getString("url"));
                            names1.add(object.getString("name"));
                        }
                    }
                } catch (JSONException e) {

                }

                // Reads evaluate_star from the object parsed above; for example a value of "4"
                // sets the bar to 4.0 and the label to "满意".
                String star = Utils_Json.getStrVal(jsonObject, "evaluate_star");
                if(!star.isEmpty()&&!star.equals("null")){
                    ((mVH_ITEM) holder).mFloatRatingBarLinear.setVisibility(View.VISIBLE);
                    ((mVH_ITEM) holder).mFloatRatingBar.setRate(Float.parseFloat(star));
                    String starLabel = "";
                    // Only whole-number strings from "1" to "5" have a label; a value such as
                    // "4.5" still sets the bar but leaves the label text empty.
                    switch (star){
                        case "1":
                            starLabel="非常不满意";
                            break;
                        case "2":
                            starLabel="不满意";
                            break;
                        case "3":
                            starLabel="一般";
                            break;
                        case "4":
                            starLabel="满意";
                            break;
                        case "5":
                            starLabel="非常满意";
                            break;
                    }
                    ((mVH_ITEM) holder).mFloatRatingBarTv.setText(starLabel);
                }else{
                    ((mVH_ITEM) holder).mFloatRatingBarLinear.setVisibility(View.GONE);
                }

                // Only entries flagged by isZGYS() show the link row that opens the acceptance
                // details through onAcceptanceDetails.
                if(information.isZGYS()){
                    ((mVH_ITEM) holder).mLinearTag.setVisibility(View.VISIBLE);
                    ((mVH_ITEM) holder).mTvTagName.setText("查看"+(information.getTag().equals("1")?"完工验收":"竣工验收")+"详情");
                }else{
                    ((mVH_ITEM) holder).mLinearTag.setVisibility(View.GONE);
                }

                // Unlike the other branches, this date goes through changeYearsMoonDayT instead of
                // DeleteSeconds.
                list.add(new control_details_item(1, "竣工日期：", DateUtils.changeYearsMoonDayT(updated_at)));

                // For check_method "1" or "2" the title is hidden and, after the date, only the
                // description row is added; any other method also lists the inspector, the result
                // and, under the condition below, the files.
                if(check_method.equals("1")||check_method.equals("2")){
                    ((mVH_ITEM) holder).mTvTitle.setVisibility(View.GONE);
                    list.add(new control_details_item(1, "说明：\r\r\r\r\r\r\r\r", content.equals("null") ? "" : content));
                } else{
                    ((mVH_ITEM) holder).mTvTitle.setVisibility(View.VISIBLE);
                    ((mVH_ITEM) holder).mTvTitle.setText("验收项名称："+(information.getTag().equals("1")?"完工验收":"竣工验收"));
                    list.add(new control_details_item(1, "验收人：\r\r\r\r", created_name + "-" + created_phone));
                    list.add(new control_details_item(1, "验收结果：", information.getStatus()));
                    // Files and description are always shown for "验收信息"; for "申请信息_验收信息" they
                    // appear only when the result is "合格" and the list holds no rectification
                    // rows.
                    if((information.getTitle().equals("申请信息_验收信息") && information.getStatus().equals("合格") && isShowTp)|| information.getTitle().equals("验收信息")){
                        list.add(new control_details_item(2, "图频文件：", files, names));
                        list.add(new control_details_item(1, "说明：\r\r\r\r\r\r\r\r", content.equals("null") ? "" : content));
                    }
                }

                // A passed result with a non-empty files1 adds a final file row, labelled 收方单 for
                // tag "1" and 竣工验收单 otherwise.
                if(information.getStatus().equals("合格")&&files1.size()!=0){
                    list.add(new control_details_item(2, (information.getTag().equals("1")?"收方单：\r\r\r\r":"竣工验收单："), files1, names1));
                }
            }else if(information.getTitle().equals("整改信息")){
                String created_name = "";
                String created_phone = "";
                String created_at = "";
                String content = "";
                ArrayList<String> files = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                try {
                    jsonObject = new JSONObject(information.getContent());
                    created_at = Utils_Json.getStrVal(jsonObject, "updated_at");
                    created_name = Utils_Json.getStrVal(jsonObject, "created_name");
                    created_phone = Utils_Json.getStrVal(jsonObject, "created_phone");
                    content = Utils_Json.getStrVal(jsonObject, "content");
                    String files_str = Utils_Json.getStrVal(jsonObject, "files");
                    if (!files_str.equals("") && !files_str.equals("null")) {
                        JSONArray jsonArray = new JSONArray(files_str);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            files.add(object.getString("url"));
                            names.add(object.getString("name"));
                        }
                    }
                } catch (JSONException e) {

                }
                mVH_ITEM mViewHolder = (mVH_ITEM) holder;
                mViewHolder.mLinearTag.setVisibility(View.GONE);
                mViewHolder.mTvTitle.setText("验收项名称："+(information.getTag().equals("1")?"完工验收":"竣工验收"));
                list.add(new control_details_item(1, "整改时间：", DateUtils.DeleteSeconds(created_at)));
                list.add(new control_details_item(1, "整改人：\r\r\r\r", created_name + "-" + created_phone));
                list.add(new control_details_item(2, "图频文件：", files, names));
                list.add(new control_details_item(1, "说明：\r\r\r\r\r\r\r\r", content));
            }
            // Runs for every item row; a title that matches none of the three branches hands an
            // empty list to the nested adapter.
            mVH_ITEM mViewHolder = (mVH_ITEM) holder;
            mViewHolder.mAdapter.updataList(list);
            // The click is wired on every bind whatever the row's visibility, but it can only be
            // tapped on rows where the isZGYS branch made mLinearTag visible; the listener must be
            // set before that happens.
            mViewHolder.mLinearTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAcceptanceDetails();
                }
            });
        } else if (holder instanceof mVH_ZGX) {
            mVH_ZGX mViewHolder = (mVH_ZGX) holder;
            mViewHolder.mTvName.setText(information.getTitle());
            // showRight is compared as the string "true", and it decides both whether the arrow
            // image shows and whether the name row is clickable.
            mViewHolder.mImageName.setVisibility(information.getShowRight().equals("true") ? View.VISIBLE : View.GONE);
            String content = "";
            String status = "";
            String id = "";
            ArrayList<String> files = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(information.getContent());
                content = Utils_Json.getStrVal(jsonObject, "content");
                String files_str = Utils_Json.getStrVal(jsonObject, "files");
                status = Utils_Json.getStrVal(jsonObject, "status");
                id = Utils_Json.getStrVal(jsonObject, "id");
                if (!files_str.equals("") && !files_str.equals("null")) {
                    JSONArray jsonArray = new JSONArray(files_str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        files.add(object.getString("url"));
                        names.add(object.getString("name"));
                    }
                }
            } catch (JSONException e) {

            }
            // The id is copied into a final local so the click listener below can capture it.
            final String finalId = id;
            // Same code mapping as title rows except that "2" always reads "待整改" here; an unmapped
            // code stays on screen as its raw text.
            if (status.equals("1")) {
                status = "待验收";
            } else if (status.equals("2")) {
                status = "待整改";
            } else if (status.equals("3")) {
                status = "待提交";
            } else if (status.equals("4")) {
                status = "验收合格";
            }
            mViewHolder.mTvType.setText(status);
            mViewHolder.mTvType.setTextColor(Color.parseColor(status.equals("验收合格") ? "#28DDC4" : "#FCB625"));

            // The grid is hidden when there are no files, and when there are, a new grid adapter
            // is built on each bind with the transparent selector removing the press highlight.
            if(files.size()==0){
                mViewHolder.gridview_wj.setVisibility(View.GONE);
            }else{
                mViewHolder.gridview_wj.setVisibility(View.VISIBLE);
                mViewHolder.gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // The context passed to this adapter's constructor must be an Activity, because it
                // is cast here for the grid adapter.
                Image_File_GridAdapter gridAdapter = new Image_File_GridAdapter(mContext, files, names, (Activity) mContext);
                mViewHolder.gridview_wj.setAdapter(gridAdapter);
            }
            // A literal "null" string from the payload is shown as empty text.
            mViewHolder.mTvContent.setText(content.equals("null") ? "" : content);

            if (information.getShowRight().equals("true")) {
                mViewHolder.mLinearName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the adapter position at bind time, sent together with the
                        // rectification id parsed from this row's JSON.
                        mListener.onItemRectification(position, finalId);
                    }
                });
            } else {
                // A recycled holder drops the listener of the row it showed before.
                mViewHolder.mLinearName.setOnClickListener(null);
            }
        }else if (holder instanceof mVH_JGYSSQ) {
            // The application-form row reads title, body, apply_name and check_date, showing them
            // without reformatting apart from the body.
            String title = "";
            String content = "";
            String apply_name = "";
            String check_date = "";
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(information.getContent());
                title = Utils_Json.getStrVal(jsonObject, "title");
                content = Utils_Json.getStrVal(jsonObject, "body");
                apply_name = Utils_Json.getStrVal(jsonObject, "apply_name");
                check_date = Utils_Json.getStrVal(jsonObject, "check_date");
            } catch (JSONException e) {

            }
            mVH_JGYSSQ mViewHolder = (mVH_JGYSSQ) holder;
            mViewHolder.mTvTitle.setText(title);
            // The body is treated as HTML markup, so tags in it are rendered rather than shown as
            // text.
            mViewHolder.mTvContent.setText(Html.fromHtml(content));
            // Adds 10dp, converted to pixels, of extra spacing and multiplies line height by 1.2
            // for the rendered body.
            mViewHolder.mTvContent.setLineSpacing(Util.dip2px(mContext,10),1.2f);
            mViewHolder.mTvName.setText(apply_name);
            mViewHolder.mTvTime.setText(check_date);
        }
    }

    //回调
    public void setOnItemClickListener(OnItemClickListener mListener) {
        // Must be called before any tappable row is tapped, since both click handlers call
        // mListener directly.
        this.mListener = mListener;
    }

    /**
     * onItemRectification receives the row position and the id from a rectification row;
     * onAcceptanceDetails takes no arguments because there is only one details target.
     */
    public interface OnItemClickListener {
        void onItemRectification(int pos, String rectification_setting_id);

        void onAcceptanceDetails();
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, which covers the time before updataList is first called.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Passes the entry's own type through, which is why entries must use the TYPE_ constants
        // defined above.
        return items.get(position).getType();
    }
    /**
     * Title row holder whose name and state views are filled from the entry's title and status
     * code.
     */
    public class mVH_TITLE extends RecyclerView.ViewHolder {
        LinearLayout mHistoryLinear;
        TextView mNameTv;
        TextView mStateTv;
        public mVH_TITLE(@NonNull View itemView) {
            super(itemView);
            mHistoryLinear = itemView.findViewById(R.id.adapter_material_control_details_title_history);
            // This hides the view with the _history id; the field is then reassigned to the
            // _linear view, which is the one onBindViewHolder toggles.
            mHistoryLinear.setVisibility(View.GONE);
            mNameTv = (TextView) itemView.findViewById(R.id.adapter_material_control_details_title_name);
            mStateTv = (TextView) itemView.findViewById(R.id.adapter_material_control_details_title_state);
            mHistoryLinear = itemView.findViewById(R.id.adapter_material_control_details_title_linear);
        }
    }

    /**
     * Item row holder that owns a nested list of label and value rows plus the rating block and
     * the details link.
     */
    public class mVH_ITEM extends RecyclerView.ViewHolder {
        material_control_details_content_adapter mAdapter;
        TextView mTvTitle;
        LinearLayout mLinearTag;
        TextView mTvTagName;
        LinearLayout mFloatRatingBarLinear;
        FloatRatingBar mFloatRatingBar;
        TextView mFloatRatingBarTv;

        public mVH_ITEM(@NonNull View itemView) {
            super(itemView);
            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.adapter_completion_acceptance_details_item_recycler);
            mTvTitle = itemView.findViewById(R.id.adapter_completion_acceptance_details_item_title);
            mLinearTag = itemView.findViewById(R.id.adapter_completion_acceptance_details_item_tagLinear);
            mTvTagName = itemView.findViewById(R.id.adapter_completion_acceptance_details_item_tagName);
            mFloatRatingBarLinear = itemView.findViewById(R.id.adapter_completion_acceptance_details_item_float_linear);
            mFloatRatingBar = itemView.findViewById(R.id.adapter_completion_acceptance_details_item_float);
            mFloatRatingBarTv = itemView.findViewById(R.id.adapter_completion_acceptance_details_item_float_tv);

            // The nested list does not scroll vertically, so its rows are laid out in full and
            // scrolling is left to the outer list.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // The nested adapter is created once per holder and given a null list before
            // attachment; each bind then replaces its rows through updataList.
            mAdapter = new material_control_details_content_adapter(mContext);
            mAdapter.updataList(null);
            recyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Rectification row holder; mLinearName gets its click listener only when the entry's
     * showRight is "true".
     */
    public class mVH_ZGX extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvType;
        NoScrollGridView gridview_wj;
        TextView mTvContent;
        ImageView mImageName;
        LinearLayout mLinearName;

        public mVH_ZGX(@NonNull View itemView) {
            super(itemView);
            mLinearName = itemView.findViewById(R.id.adapter_completion_acceptance_details_rectification_nameLinear);
            mTvName = itemView.findViewById(R.id.adapter_completion_acceptance_details_rectification_name);
            mImageName = itemView.findViewById(R.id.adapter_completion_acceptance_details_rectification_nameImage);
            mTvType = itemView.findViewById(R.id.adapter_completion_acceptance_details_rectification_type);
            gridview_wj = itemView.findViewById(R.id.adapter_completion_acceptance_details_rectification_gridview);
            mTvContent = itemView.findViewById(R.id.adapter_completion_acceptance_details_rectification_content);
        }
    }

    /**
     * Application-form holder whose four text views are filled from the JSON keys read in the
     * mVH_JGYSSQ branch.
     */
    public class mVH_JGYSSQ extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvContent;
        TextView mTvName;
        TextView mTvTime;
        public mVH_JGYSSQ(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.adapter_completion_acceptance_details_jgyssq_title);
            mTvContent = itemView.findViewById(R.id.adapter_completion_acceptance_details_jgyssq_content);
            mTvName = itemView.findViewById(R.id.adapter_completion_acceptance_details_jgyssq_name);
            mTvTime = itemView.findViewById(R.id.adapter_completion_acceptance_details_jgyssq_time);
        }
    }

    /**
     * Has no fields and onBindViewHolder has no branch for it, so the row shows its inflated
     * layout unchanged.
     */
    public class mVH_CKLS extends RecyclerView.ViewHolder {
        public mVH_CKLS(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Like mVH_CKLS it binds nothing; the row shows the inflated act_moren_hui layout as it is.
     */
    public class mVH_BOTTOM extends RecyclerView.ViewHolder {
        public mVH_BOTTOM(@NonNull View itemView) {
            super(itemView);
        }
    }
}
