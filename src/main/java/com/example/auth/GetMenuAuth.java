/*
 * Holder for one menu's key, name and permission string; all three are final and are set only in
 * the constructor.
 */
package com.example.auth;

/**
 * 一个菜单的权限，存在 MyApplication.mGetMenu 中
 */
public class GetMenuAuth {
    private final String key;
    private final String name;
    private final String auth;

    public GetMenuAuth(String key, String name, String auth) {
        this.key = key;
        this.name = name;
        this.auth = auth;
    }
}
