/*
 * Downloads a file with OkHttp into the app's TJHD folder, then asks the system to open it.
 * FileLoading shows the shared loading dialog, queues the request, and writes the response body to
 * disk on OkHttp's callback thread. Both success and failure switch to the UI thread and end in
 * open, which dismisses that dialog. open treats a null file as a failure; otherwise it shares the
 * file through a FileProvider content URI, with a MIME type guessed from the file extension.
 */
package com.example.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.example.base.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 附件：下载到应用的文件夹，再交给能打开它的应用
 */
public class PictureVideoFilesLoadingUtil {

    public static void FileLoading(Activity act, String url, String name) {
        Util.showdialog(act, "下载中...");
        // An empty name falls back to the URL's last path segment, e.g. ".../docs/plan.pdf" is
        // saved as plan.pdf; a later download with the same name overwrites it.
        File file = new File(Util.getTJHDFolderPath(), name.isEmpty() ? Uri.parse(url).getLastPathSegment() : name);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                File saved = null;
                // try-with-resources closes the response even when the status is not successful or
                // the write fails.
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        file.getParentFile().mkdirs();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            // The whole body is read into memory before it is written to the file.
                            out.write(answer.body().bytes());
                        }
                        saved = file;
                    }
                } catch (IOException e) {
                }
                // saved stays null on an unsuccessful status or an IOException, so open reports
                // failure; it is copied into a final local so the lambda can use it.
                File result = saved;
                act.runOnUiThread(() -> open(act, result));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                act.runOnUiThread(() -> open(act, null));
            }
        });
    }

    private static void open(Activity act, File file) {
        Util.dialog_dismiss();
        if (file == null) {
            Util.showToast(act, "文件下载失败");
            return;
        }
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The content URI plus the read-permission flag let the receiving app read a file stored
        // in this app's private folder.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", file), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            act.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showToast(act, "没有可以打开该文件的应用");
        }
    }
}
