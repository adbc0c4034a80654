/*
 * Base class for the app's pages. onCreate stores the page in act and registers it with
 * ActivityCollectorTJ, and onDestroy unregisters it, so finishAll can close every open page.
 * Subclasses must call super in both methods.
 */
package com.example.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * 所有页面的基类：act 指向当前页面，页面登记在 ActivityCollectorTJ 中
 */
public class BaseActivity extends FragmentActivity {
    public Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        ActivityCollectorTJ.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorTJ.removeActivity(this);
    }

    //传一个ImageView控件，点击关闭当前页面
    public void finishAct(View view) {
        view.setOnClickListener(v -> finish());
    }

    public void startAct(Class<?> cls) {
        // Uses act, so it only works after onCreate has run.
        startActivity(new Intent(act, cls));
    }

    public String getTvText(TextView textView) {
        // The text is trimmed, so input that is only whitespace reads as empty.
        return textView.getText().toString().trim();
    }
}
