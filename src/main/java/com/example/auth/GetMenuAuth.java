package com.example.auth;

/**
 * 一个菜单的权限，存在 MyApplication.mGetMenu 中
 */
public class GetMenuAuth {
}
