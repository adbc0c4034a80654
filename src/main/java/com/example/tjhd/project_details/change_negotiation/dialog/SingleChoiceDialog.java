/*
 * Shows a titled single-choice list of SingleChoiceBean items and returns the tapped one. The list
 * setup lives in the static showChoices, so any ListView can be filled the same way. The dialog's
 * own listener dismisses the dialog before it forwards the bean to OnDismissClickListener.
 */
package com.example.tjhd.project_details.change_negotiation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjhd.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 单选弹框：selectedId 那一项打勾，点选一项后关闭并交给 OnDismissClickListener
 */
public class SingleChoiceDialog extends Dialog {
    private final String title;
    private final ArrayList<SingleChoiceBean> beans;
    private final String selectedId;
    private OnDismissClickListener mListener;

    public SingleChoiceDialog(Activity act, String title, ArrayList<SingleChoiceBean> beans, String selectedId) {
        super(act);
        this.title = title;
        this.beans = beans;
        this.selectedId = selectedId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_choice);
        ((TextView) findViewById(R.id.dialog_single_choice_title)).setText(title);
        showChoices(findViewById(R.id.dialog_single_choice_list), beans, selectedId, bean -> {
            dismiss();
            if (mListener != null) mListener.onDismiss(bean);
        });
    }

    public void setOnDismissClickListener(OnDismissClickListener listener) {
        mListener = listener;
    }

    public interface OnDismissClickListener {
        void onDismiss(SingleChoiceBean bean);
    }

    //单选列表：id 为 selectedId 的一项打勾，点击一项交给 listener
    public static void showChoices(ListView list, ArrayList<SingleChoiceBean> beans, String selectedId, OnDismissClickListener listener) {
        ArrayList<String> labels = new ArrayList<>();
        for (SingleChoiceBean bean : beans) {
            // A bean with a typeName gets a two-line label, e.g. content "A", typeName "T" and
            // contractCode "C" show "A\nT  C"; without a typeName only the content shows.
            labels.add(bean.typeName == null ? bean.content : bean.content + "\n" + bean.typeName + "  " + bean.contractCode);
        }
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_single_choice, labels));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < beans.size(); i++) {
            // Each bean's id is compared with selectedId, so ids must be non-null. A null or
            // unknown selectedId leaves nothing checked, and in single mode only the last match
            // stays checked.
            if (beans.get(i).id.equals(selectedId)) list.setItemChecked(i, true);
        }
        // The listener is called directly here, so closing a dialog is left to the listener, as
        // the one in onCreate does.
        list.setOnItemClickListener((parent, view, position, id) -> listener.onDismiss(beans.get(position)));
    }

    /**
     * 一个选项。jsonObject 只在本进程内使用，转成 JSON 传给别的页面时不带它
     */
    public static class SingleChoiceBean {
        private String content;
        private String id;
        private String typeName;
        private String contractCode;
        private transient JSONObject jsonObject;

        public SingleChoiceBean(String content, String id) {
            this.content = content;
            this.id = id;
        }

        public SingleChoiceBean(String content, String id, JSONObject jsonObject) {
            this(content, id);
            this.jsonObject = jsonObject;
        }

        /**
         * Chains through the shorter constructors, so content, id and jsonObject are set the same
         * way in every form.
         */
        public SingleChoiceBean(String content, String typeName, String id, String contractCode, JSONObject jsonObject) {
            this(content, id, jsonObject);
            this.typeName = typeName;
            this.contractCode = contractCode;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }
    }
}
