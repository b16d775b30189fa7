/*
 * Asks the server whether a newer app version exists and, when one does, downloads and installs
 * it. initData reads the installed versionCode and starts CheckThread, which only posts message
 * 10, so the versionUpgrade request is sent from the main-thread handler. If the first result has
 * a higher versionCode, the version fields are filled and isUpdate is set. The button then opens a
 * confirm dialog, which downloads the APK to filepath/fileName with OkHttpUtils. The finished file
 * is installed only if its package name and signatures match the running app.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.bean.UpgradeResultBean;
import com.elvono.goldwenjiang.framwork.http.HttpArrayCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.utils.FileUtilss;
import com.elvono.goldwenjiang.framwork.utils.IntentUtils;
import com.elvono.goldwenjiang.framwork.utils.LogUtils;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新
 */

public class UpgradeActivity extends BaseActivity {
    private String versions;
    private ProgressDialog progressDialog;
    /**
     * Server versionCode of the first result, compared with oldCodes. versions, urls and
     * descriptions are filled in the same step and read later by the dialog and downFile.
     */
    private int versionCodes;
    private String urls;
    /**
     * Installed versionCode. It stays 0 if the package lookup fails, and then any positive server
     * code counts as newer.
     */
    private int oldCodes;
    private File downLoadFile;
    private Button btn_update;
    private TextView tv_upgrade_version;
    private String old_version;
    private String descriptions;
    private FileUtilss fileUtils;

    /**
     * The directory and file name are given to FileCallBack as the download target, and the dialog
     * builds downLoadFile from the same two values, so changing one without the other makes the
     * installer open a different path.
     */
    private String filepath = Environment.getExternalStorageDirectory() + File.separator + "offerlove";
    String fileName = "glodwenjiang.apk";
    private TextView tv_title;
    private TextView tv_upgrade_name;
    /**
     * Set only in onSuccess when the server code is higher; onClick reads it, so the dialog and
     * download never start before the version fields are filled.
     */
    private boolean isUpdate = false;//是否更新


    @Override
    public int getContentViewId() {
        return R.layout.activity_upgrade;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        setTranslucentStatus(findViewById(R.id.update_title));
        setTitleBar("检查更新");
        closeActivity();

        tv_upgrade_name = findViewByIdNoCast(R.id.tv_upgrade_name);
        tv_upgrade_version = findViewByIdNoCast(R.id.tv_upgrade_version);
        btn_update = findViewByIdNoCast(R.id.btn_update);
        tv_upgrade_name.setText("金温江");
    }

    @Override
    public void initData() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            old_version = info.versionName;
            tv_upgrade_version.setText("当前版本" + old_version);
            oldCodes = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The loading dialog shown here is dismissed in both callbacks of the check request.
        btn_update.setText("正在检查");
        showLading(this,"检查更新中...");
        CheckThread checkThread = new CheckThread();
        checkThread.start();
        btn_update.setOnClickListener(this);
        tv_upgrade_version.setOnClickListener(this);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                     JSONObject object = new JSONObject();
                        try {
                            object.put("op","versionUpgrade");
                            // The installed versionCode is sent as supportVersion.
                            object.put("supportVersion",oldCodes);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HttpHelper.getUpDate(object.toString(), new HttpArrayCallBack<UpgradeResultBean>() {
                            @Override
                            public void onSuccess(List<UpgradeResultBean> result) {
                                cancleDialog();
                                // Only the first entry is used, and an empty list is reported as
                                // already up to date.
                                if (result.size() != 0 && !result.isEmpty()) {
                                    versions = result.get(0).version;//版本名称
                                    urls = result.get(0).url;//下载路径
                                    // versionCode must be numeric text or parseInt throws
                                    // NumberFormatException inside the callback.
                                    versionCodes = Integer.parseInt(result.get(0).versionCode);
                                    descriptions = result.get(0).description;
                                    // Drops the first character of the version name, so "V2.1"
                                    // becomes "2.1"; an empty name makes substring throw.
                                    versions = versions.substring(1, versions.length());
                                    fileUtils = new FileUtilss();
                                    fileUtils.initData(descriptions);
                                    // Server code 12 against installed 11 offers the upgrade with
                                    // the trimmed name; an equal or lower code leaves isUpdate
                                    // false.
                                    if (versionCodes > oldCodes) {
                                        btn_update.setText("马上升级" + versions);
                                        isUpdate = true;
                                    } else {
                                        btn_update.setText("暂无升级");
                                    }
                                } else {
                                    ToastUtil.showToast("当前已是最新版本");
                                    btn_update.setText("暂无升级");
                                }
                            }

                            @Override
                            public void onFail(String errMsg) {
                                btn_update.setText("暂无升级");
                                cancleDialog();
                            }
                        });
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                if (isUpdate) {
                    showUpdateDialog();
                } else {
                    btn_update.setText("暂无升级");
                    ToastUtil.showToast("当前已是最新版本");
                }
                break;
            case R.id.tv_upgrade_version:
                IntentUtils.openActivity(this, UpDateDetails.class);
                break;
        }
    }

    String ip;

    /**
     * Does no work of its own beyond posting what 10 to handler, whose Looper is the main thread's
     * because the handler is built with the activity.
     */
    class CheckThread extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 10;
            handler.sendMessage(msg);
        }
    }




    /**
     * 提示升级
     */

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("请升级APP至版本" + versions);
        builder.setMessage("版本更新信息:" + descriptions);
        // The dialog is not cancelable, so back press and outside taps do not close it and the
        // user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The APK is written to external storage, so the download starts only when
                        // the storage state is MEDIA_MOUNTED; downLoadFile is set before downFile
                        // so that onResponse has it.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            boolean needUpdate = true;
                            if (needUpdate) {
                                downLoadFile = new File(filepath + "/" + fileName);
                                downFile();
                            } else {
                                ToastUtil.showToast("当前为最新版本");
                            }
                        } else {
                            ToastUtil.showToast("SD卡不可用，请插入SD卡");
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }


    /**
     * 下载安装包
     */
    private void downFile() {
        // Created here but first shown from inProgress, so it appears only once progress is
        // reported; onError and onResponse dismiss it.
        progressDialog = new ProgressDialog(this);
        OkHttpUtils.get()
                .url(urls)
                .build()
                .execute(new FileCallBack(filepath, fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("下载失败 ");
                        progressDialog.dismiss();
                        ToastUtil.showToast("下载失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        LogUtils.e("下载完成 ");
                        // The installer gets downLoadFile rather than the response argument; both
                        // name filepath/fileName.
                        installLoadedApkFile(downLoadFile);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // Progress is treated as a fraction: 0.42 becomes 42 against a max of 100.
                        // Style, message and show are reapplied on every update.
                        int pro = (int) (progress * 100);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMessage("亲，努力下载中。。。");
                        progressDialog.show();
                        progressDialog.setMax(100);
                        progressDialog.setProgress(pro);
                    }
                });
    }

    /**
     * 打开APK程序代码
     *
     * @param file 下载好的安装包
     */
    private void installLoadedApkFile(File file) {
        if (file != null) {
            // An APK whose package name or signatures differ from the running app is rejected with
            // a toast and never handed to the installer.
            if (!isSameSignedPackage(file)) {
                LogUtils.e("安装包签名不一致 ");
                ToastUtil.showToast("安装包无效");
                return;
            }
            Intent installIntent = new Intent();
            // NEW_TASK lets the package installer run in its own task; the data is a file URI with
            // the APK MIME type.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setAction(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(installIntent);
        }
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSameSignedPackage(File file) {
        PackageManager manager = getPackageManager();
        PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo returns null when the file cannot be parsed, and that counts as a
        // mismatch, like a different package name.
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archive.signatures;
            Signature[] installedSignatures = installed.signatures;
            // Arrays.equals compares element by element in order, so the archive must carry the
            // same signatures in the same order; a null or empty archive array is rejected, so two
            // empty arrays cannot match.
            return archiveSignatures != null && archiveSignatures.length > 0
                    && Arrays.equals(archiveSignatures, installedSignatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
