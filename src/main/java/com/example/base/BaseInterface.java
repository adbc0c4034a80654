/*
 * The three setup steps a page implements: find its views, load its data, then wire up its
 * actions.
 */
package com.example.base;

/**
 * 页面的三步：找控件、填数据、绑定操作
 */
public interface BaseInterface {
    void initView();

    void initData();

    void initViewOper();
}
