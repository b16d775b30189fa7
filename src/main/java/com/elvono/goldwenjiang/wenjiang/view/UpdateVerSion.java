/*
 * Runs an in-app update from JavaScript. updateVerSion shows a loading dialog and sends the
 * installed version code to the server, and a non-empty reply leads to a confirm dialog with the
 * first entry's version and description. Confirming downloads the APK behind a progress dialog.
 * installLoadedApkFile then starts the system installer only if the file's package name and
 * signing certificates match the running app. The urls, versions and descriptions fields carry the
 * reply from the callback to the dialog and the download, so they are set before showUpdateDialog
 * runs.
 */
package com.elvono.goldwenjiang.wenjiang.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.webkit.JavascriptInterface;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.bean.UpgradeResultBean;
import com.elvono.goldwenjiang.framwork.http.HttpArrayCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.utils.LogUtils;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;
import com.elvono.goldwenjiang.wenjiang.view.dialog.LadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVerSion {
    Context context;
    private File downLoadFile;
    private LadingDialog dialog;
    private String urls;
    private String versions;
    private String descriptions;
    private ProgressDialog progressDialog;
    private String filepath = Environment.getExternalStorageDirectory() + File.separator;
    String fileName = "goldwenjiang.apk";
    /**
     * Installed versionCode, sent to the server as supportVersion.
     */
    private int oldCodes;

    public UpdateVerSion(Context context) {
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @JavascriptInterface
    public void updateVerSion() {
        showLading(context, "检查更新中...");
        JSONObject object = new JSONObject();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // If the package lookup throws, no fields are put and the request still goes out as an
            // empty object.
            oldCodes = packageInfo.versionCode;
            object.put("op", "versionUpgrade");
            object.put("supportVersion", oldCodes);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks dismiss the loading dialog shown above before telling the user anything.
        HttpHelper.getUpDate(object.toString(), new HttpArrayCallBack<UpgradeResultBean>() {
            @Override
            public void onSuccess(List<UpgradeResultBean> result) {
                cancleDialog();
                if (result.size() == 0 || result.isEmpty()) {
                    ToastUtil.showToast("当前已是最新版本");
                } else {
                    // Only the first entry is used, and any further entries are ignored.
                    urls = result.get(0).url;
                    versions = result.get(0).version;
                    descriptions = result.get(0).description;
                    showUpdateDialog();
                }

            }

            @Override
            public void onFail(String errMsg) {
                // An empty result means no newer version; any other failure shows its message.
                ToastUtil.showToast(errMsg.equals("result is empty") ? "当前已是最新版本" : errMsg);
                cancleDialog();
            }
        });
    }

    /**
     * Each call creates a new dialog and overwrites the field, so cancleDialog only dismisses the
     * latest one.
     */
    public void showLading(Context context, String msg) {
        dialog = new LadingDialog(context, R.style.progress_dialog, msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void cancleDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("请升级APP至版本" + versions);
        builder.setMessage("版本更新信息:" + descriptions);
        // Back cannot dismiss it, so the user must press one of the two buttons, and cancel does
        // nothing beyond closing.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The mounted check gates the download: without mounted storage the user only gets
                // a toast.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    downFile();
                } else {
                    ToastUtil.showToast("SD卡不可用，请插入SD卡");
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void downFile() {
        // The file goes into the app-specific external Pictures directory under a fixed name, so
        // every download reuses the same file name.
        downLoadFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        progressDialog = new ProgressDialog(context);
        OkHttpUtils.get().url(urls).build().execute(new FileCallBack(downLoadFile.getAbsolutePath(), fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("下载失败 " + e.toString());
                progressDialog.dismiss();
                ToastUtil.showToast("下载失败");
            }

            @Override
            public void onResponse(File response, int id) {
                LogUtils.e("下载完成 ");
                // Install is attempted before dismissing, so a failed signature check still closes
                // the progress dialog afterwards.
                installLoadedApkFile(response);
                progressDialog.dismiss();
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // Scaled by 100 and truncated by the int cast: a progress of 0.375 becomes 37.
                int pro = (int) (100 * progress);
                // Style, message and show run on every update, so the dialog becomes visible on
                // the first progress event.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("亲，努力下载中。。。");
                progressDialog.show();
                progressDialog.setProgress(pro);

            }
        });
    }

    private void installLoadedApkFile(File file) {
        // A null file does nothing, and an APK that fails the signature check is reported and
        // never handed to the installer.
        if (file != null) {
            if (!isSignedLikeInstalledApp(file)) {
                LogUtils.e("安装包校验失败");
                ToastUtil.showToast("安装包校验失败");
                return;
            }
            Intent installIntent = new Intent();
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setAction(Intent.ACTION_VIEW);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                // Older versions pass a plain file Uri, so the file is made world-readable with
                // chmod 644 for the installer to open it.
                String[] command = {"chmod", "644",file.getPath()};
                ProcessBuilder builder = new ProcessBuilder(command);
                try {
                    builder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                apkUri = Uri.fromFile(file);
            }
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(installIntent);

        }

    }

    /**
     * Returns true only when the archive parses, carries signatures, has the running app's package
     * name and its signature set equals the installed one.
     */
    private boolean isSignedLikeInstalledApp(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates: installed {A, B} matches archive {B,
            // A}, but not {A} alone.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

}
