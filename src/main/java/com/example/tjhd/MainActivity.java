/*
 * Launch screen that places mainFragmentBidList straight into the content area.
 */
package com.example.tjhd;

import android.os.Bundle;

import com.example.base.BaseActivity;
import com.example.tjhd.fragment.mainFragmentBidList;

/**
 * 启动页：只显示投标列表；没有登录时列表的第一个请求得到 10101，转到登录
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new mainFragmentBidList()).commit();
        }
    }
}
