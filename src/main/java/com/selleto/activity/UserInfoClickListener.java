/*
 * Opens the user-info web page in ShowWebViewActivity when a network is available; otherwise it
 * toasts that there is none.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selleto.util.Md5Util;

/**
 * 用户信息点击的监听器
 */
final class UserInfoClickListener implements android.view.View.OnClickListener {

    UserInfoClickListener(MenuActivity menuactivity) {
        activity = menuactivity;
    }

    public final void onClick(View view) {
        if(activity.isNetworkAvailable()) {
            Intent intent = new Intent(activity, ShowWebViewActivity.class);
            // Credentials are reread from preferences on each click, with an absent key giving an
            // empty string. The page URL carries the username and the MD5 hex of the password with
            // a fixed suffix appended, and is passed as the "url" extra.
            activity.password = activity.prefs.getString("password", "");
            activity.username = activity.prefs.getString("username", "");
            String md5Pwd = Md5Util.md5Hex((new StringBuilder(String.valueOf(activity.password))).append("SALT_PLACEHOLDER").toString());
            intent.putExtra("url", (new StringBuilder("http://port.example/android_v5/userinfo/index.aspx?UserId=")).append(activity.username).append("&id=").append(md5Pwd).toString());
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "无网络连接！", Toast.LENGTH_LONG).show();
        }
    }

	final MenuActivity activity;
}
