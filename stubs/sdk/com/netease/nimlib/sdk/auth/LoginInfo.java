// Stand-in for the NetEase IM SDK's login info (see NIMClient): the app passes none.
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
}
