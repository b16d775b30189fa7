/*
 * Shows the web page named by the launching intent's "url" extra in a WebView and answers the
 * page's file-upload requests with a photo from the album or the camera. initData sets caching by
 * network state and installs the two clients. A file-chooser request from the page is stored in
 * one of two callback fields and opens a choice popup. callBack then starts the album picker, the
 * camera or a camera permission request, and onActivityResult hands a Uri (or null) to the stored
 * callback and clears it. The last camera photo's path is kept so that file can be deleted on a
 * background thread before the next shot.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.bean.BasicsBean;
import com.elvono.goldwenjiang.framwork.utils.IntenetUtil;
import com.elvono.goldwenjiang.framwork.utils.PublicMethod;
import com.elvono.goldwenjiang.wenjiang.view.popwindow.DialogPopwindow;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class WebMessageActivity extends BaseActivity implements DialogPopwindow.DialogCallback {
    Context mContext;
    String url;
    private WebView webview;
    private int networkState;
    /**
     * Set by the older openFileChooser path, which takes one Uri; null means no such request is
     * waiting.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Set by onShowFileChooser, which takes a Uri array; while both fields are null,
     * onActivityResult ignores picker and camera results.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * The three request codes only need to differ: two come back through onActivityResult and the
     * third through onRequestPermissionsResult.
     */
    private final static int REQUEST_CODE_ALBUM = 1;
    private final static int REQUEST_CODE_CAMERA = 2;
    private final static int REQUEST_CODE_PERMISSION_CAMERA = 3;
    /**
     * File the camera was told to write to; set in takePhoto before the camera starts so
     * onActivityResult can find it.
     */
    private String mCurrentPhotoPath;
    private Thread mThread;
    /**
     * Path of the last photo that came back successfully; callBack deletes this file before taking
     * another one.
     */
    private String mLastPhotoPath;
    private List<BasicsBean> inputList;
    /**
     * Created on the UI thread, so the deletion thread's message runs takePhoto back on the UI
     * thread; the message content is ignored and any message starts the camera.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            takePhoto();

        }
    };
    private DialogPopwindow popwindow;

    @Override
    public int getContentViewId() {
        return R.layout.activity_web_message;
    }

    @Override
    public void beforeInitView() {
        Intent intent = getIntent();
        // Null if the starter gave no "url" extra.
        url = intent.getStringExtra("url");

    }

    @Override
    public void initView() {
        mContext = this;
        webview = findViewById(R.id.webview);

    }

    @Override
    public void initData() {
        // The loading dialog closes when progress reaches 100, or at once below when there is no
        // network.
        showLading(WebMessageActivity.this, "网页加载中...");
        //网络判断
        networkState = IntenetUtil.getNetworkState(WebMessageActivity.this);
        // 得到WebSettings对象
        WebSettings wSet = webview.getSettings();
        // 网络不可用的时候
        if (networkState == IntenetUtil.NETWORK_NONE) {
            // 加载缓存
            wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            //关闭加载框
            cancleDialog();
        } else {// 网络可用
            // 默认缓存模式
            wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // 允许执行JAVASCRIPT语句
        wSet.setJavaScriptEnabled(true);
        //  渲染优先级调至最高
        wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置加载网页允许使用缓存
        wSet.setDomStorageEnabled(true);
        wSet.setDatabaseEnabled(true);
        // One directory under the app's private files dir serves as both the database path and the
        // application cache path.
        String cacheDirPath = this.getFilesDir().getAbsolutePath() + "/webcache";
        // 设置数据库缓存路径
        wSet.setDatabasePath(cacheDirPath);
        // 设置Application Cache的存储路径
        wSet.setAppCachePath(cacheDirPath);
        // 设置Application Caches是否可用
        wSet.setAppCacheEnabled(true);

        // 加载网页
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {

            // 系统设置跳转判定
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only URLs starting with "scheme:" go to another app through ACTION_VIEW; every
                // other URL is loaded into this same WebView, and returning true stops the WebView
                // from loading it a second time.
                if (url.startsWith("scheme:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the exact value 100 closes the dialog.
                if (newProgress == 100) {
                    cancleDialog();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer filePathCallback later,
                // through onActivityResult or callBackDismiss.
                uploadMessageAboveL = filePathCallback;
                uploadPicture();
                return true;

            }

            // 旧版本WebView的文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                uploadPicture();

            }

        });

    }

    private void uploadPicture() {
        // The popup's entries come from PublicMethod.getCamera(); the id of the chosen entry
        // decides the action in callBack.
        inputList = PublicMethod.getCamera();
        popwindow = new DialogPopwindow(WebMessageActivity.this, "选择方式", inputList);
        popwindow.showPop(webview);
        popwindow.setCallback(WebMessageActivity.this);
    }


    @Override
    public void onClick(View view) {

    }
    //    触发的手机操作
    @Override
    public void callBack(BasicsBean bean) {
        // Id "1" opens the album and any other id opens the camera; a non-numeric id makes
        // parseInt throw NumberFormatException.
        if (Integer.parseInt(bean.id) == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The picker's result comes back to onActivityResult under REQUEST_CODE_ALBUM.
            startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE_ALBUM);
        } else {
            // When an earlier photo exists, the file is deleted off the UI thread and then the
            // handler starts the camera. The File object is never null, and the return value of
            // delete is ignored, so a file that is already gone changes nothing.
            if (!TextUtils.isEmpty(mLastPhotoPath)) {
                // 先删除上次拍的照片，再调取相机
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                       File file=new File(mLastPhotoPath);
                        if(file!=null){
                            file.delete();
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                });
                mThread.start();
            } else {
                // On the first shot, camera permission is checked; if it is missing, the answer
                // arrives in onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    //直接调取相机
                    takePhoto();

                } else {
                    ActivityCompat.requestPermissions(WebMessageActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
                }
            }
        }

    }
///消失方式
    @Override
    public void callBackDismiss() {
        // The pending callback gets null so the page's request ends and the page can ask again;
        // then the popup is closed.
        if (uploadMessage != null) {//取消选择，回传空值
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;

        }
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
        popwindow.dismiss();

    }

    // 相机权限的结果：允许则拍照，拒绝则回传空值
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            // An empty grantResults array, as after a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                callBackDismiss();
            }
        }
    }

    private void takePhoto() {
        StringBuilder fileName = new StringBuilder();
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A random UUID gives each photo its own name, in the form "<uuid>_upload.png".
        fileName.append(UUID.randomUUID()).append("_upload.png");
        File mCurrentPhotoFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName.toString());
        Uri uri;
        // 适配7.0文件访问权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takeIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mContext, "com.elvono.goldwenjiang.fileprovider", mCurrentPhotoFile);

            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            uri = Uri.fromFile(mCurrentPhotoFile);
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        mCurrentPhotoPath = mCurrentPhotoFile.getAbsolutePath();
        startActivityForResult(takeIntent, REQUEST_CODE_CAMERA);
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission request code never reaches this method; only album and camera results are
        // handled.
        if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA) {
            if (uploadMessage != null || uploadMessageAboveL != null) {
                // On cancel or failure each pending callback gets null and is cleared, so the
                // RESULT_OK block below does nothing.
                if (resultCode != RESULT_OK) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }

                }
                if (resultCode == RESULT_OK) {
                    Uri uri = null;
                    switch (requestCode) {
                        case REQUEST_CODE_ALBUM:
                            if (data != null) {
                                // The album's result is the content Uri in data; missing data
                                // leaves uri null.
                                uri = data.getData();
                            }
                            break;
                        case REQUEST_CODE_CAMERA:
                            if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                                File currentFile = new File(mCurrentPhotoPath);
                                //将File对象转换为URI对象
                                Uri pictureUri = Uri.fromFile(currentFile);
                                //将图片文件刷新到媒体库中
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri);
                                sendBroadcast(scanIntent);
                                uri = Uri.fromFile(currentFile);
                                mLastPhotoPath = mCurrentPhotoPath;

                            }
                            break;
                        default:
                            break;
                    }
                    // The old callback takes the single Uri and the new one a one-element array;
                    // both are cleared so a later result can't be delivered twice.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(uri);
                        uploadMessage = null;
                    }
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                        uploadMessageAboveL = null;
                    }
                }
            }
        }
    }

}
