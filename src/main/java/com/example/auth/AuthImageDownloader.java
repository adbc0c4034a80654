/*
 * Makes Universal Image Loader's HTTP downloads carry the logged-in user's token: each connection
 * the base downloader opens gets a token header before it is returned.
 */
package com.example.auth;

import android.content.Context;

import com.example.utils.Utils_Sp;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * ImageLoader 下载图片时带上登录的 token
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        // The token is read from stored user info for each connection, so a new login applies to
        // the next download without rebuilding the downloader.
        connection.setRequestProperty("token", Utils_Sp.getUserInfo(context, "token"));
        return connection;
    }
}
