/*
 * Shows the signed-in user's name, phone, password and head image from the shared-preferences
 * store, and lets the user change the name, phone and head image. Tapping the head row opens a
 * popup. Its callBack either starts a gallery pick (request 0) or the camera (request 1, after a
 * permission check on Android M and later). onActivityResult turns that result into a preview plus
 * uploadPath. Saving validates the fields, then either posts the stored image URL straight to the
 * handler or first uploads uploadPath on a worker thread. The handler sends the editUser request,
 * copies the new values into the store when it succeeds, and finishes.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.bean.BasicsBean;
import com.elvono.goldwenjiang.framwork.http.HttpArrayCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.http.HttpImage;
import com.elvono.goldwenjiang.framwork.image.ImageLoader;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;
import com.elvono.goldwenjiang.framwork.utils.BitmapUtil;
import com.elvono.goldwenjiang.framwork.utils.Camera.PermissionsActivity;
import com.elvono.goldwenjiang.framwork.utils.Camera.PermissionsChecker;
import com.elvono.goldwenjiang.framwork.utils.Camera.PhotoUtil;
import com.elvono.goldwenjiang.framwork.utils.PublicMethod;
import com.elvono.goldwenjiang.framwork.utils.StringUtils;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;
import com.elvono.goldwenjiang.wenjiang.view.popwindow.DialogPopwindow;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity implements DialogPopwindow.DialogCallback {

    private SimpleDraweeView set_imghead;// 头像
    private Button btn_sethold;//保存信息按钮
    private SharePrefreceHelper helper;//保存用户的个人信息

    private RelativeLayout rl_set_password;
    private RelativeLayout rl_set_head;
    private RelativeLayout rl_set_username;

    private EditText set_imgusername;//昵称
    private EditText set_email;//电话
    private TextView set_tvpassword;//登陆密码
    /**
     * Shared between callBack, where takePhoto returns it, and the case 1 branch of
     * onActivityResult, which reads the shot back through it, so it must keep its value between
     * those two calls.
     */
    private Uri photoUri; //照片的URI
    private String photoPath; //所选照片的路径
    /**
     * Empty or null means no new head was chosen, and the save then resends the stored image URL
     * instead of uploading a file.
     */
    private String uploadPath;//待上传头像的路径
    private PhotoUtil photoUtil;//拍照类
    /**
     * Options for the head-image popup; callBack treats the entry whose id parses to 1 as the
     * gallery and any other entry as the camera.
     */
    private List<BasicsBean> inputList;//选择相机数据的集合
    private DialogPopwindow popwindow;
    /**
     * The same array is both checked by lacksPermissions and passed to PermissionsActivity, so a
     * permission added here is covered by both.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Request code for PermissionsActivity; onActivityResult has no case for 4, so that result
     * falls to the default branch and the camera is not started afterwards, the user has to choose
     * it again.
     */
    private static final int REQUEST_PERMISSION = 0x04;

    private PermissionsChecker mPermissionsChecker; // 权限检测器

    @Override
    public int getContentViewId() {
        return R.layout.activity_set;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {

        setTranslucentStatus(findViewById(R.id.set_title));
        closeActivity();
        setTitleBar("个人信息");
        // The store supplies the values shown in initData and receives the saved values after a
        // successful edit.
        helper = SharePrefreceHelper.getInstence(this);
        mPermissionsChecker = new PermissionsChecker(this);
        photoUtil = new PhotoUtil(this);
        rl_set_password = findViewByIdNoCast(R.id.rl_set_password);
        rl_set_head = findViewByIdNoCast(R.id.rl_set_head);
        rl_set_username = findViewByIdNoCast(R.id.rl_set_username);
        set_imghead = findViewByIdNoCast(R.id.set_imghead);
        btn_sethold = findViewByIdNoCast(R.id.btn_sethold);

        rl_set_head.setOnClickListener(this);
        rl_set_password.setOnClickListener(this);
        rl_set_username.setOnClickListener(this);
        btn_sethold.setOnClickListener(this);

        set_imgusername = findViewByIdNoCast(R.id.set_imgusername);
        set_email = findViewByIdNoCast(R.id.set_email);
        set_tvpassword = findViewByIdNoCast(R.id.set_tvpassword);


    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    @Override
    public void initData() {
        inputList = PublicMethod.getCamera();
        // isEmpty is called on the returned value directly, so a null would throw; an empty string
        // selects the bundled default head drawn as a round bitmap, and any other value is handed
        // to ImageLoader as the image address.
        if (helper.getImage().isEmpty()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.def_head);//默认头像
            set_imghead.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
        } else {
            ImageLoader.getInstance().disPlayImage(set_imghead, helper.getImage());
        }
        set_imgusername.setText(helper.getName());
        // The password is only displayed; this screen never writes it back, changes go through
        // ChangePassActivity.
        set_tvpassword.setText(helper.getPass());
        set_email.setText(helper.getPhone());
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread, so handleMessage can read the EditTexts and touch views even when the worker
     * thread in onClick is the sender.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Both save paths post what 0 with the head URL under the key "url"; no other message
            // is handled.
            if (msg.what == 0) {
                String imgUrl = msg.getData().getString("url");
                // The body carries the current text of the fields, not the stored values, and the
                // phone may be empty because validation lets an empty phone through.
                JSONObject object = new JSONObject();
                try {
                    object.put("op", "editUser");
                    object.put("userId", helper.getUserId());
                    object.put("userName", set_imgusername.getText().toString());
                    object.put("phone", set_email.getText().toString());
                    object.put("image", imgUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Name, phone and head URL are copied into the local store only after the server
                // call returns, so the stored profile is not changed before then.
                HttpHelper.editUser(object.toString(), new HttpArrayCallBack<BasicsBean>() {

                    @Override
                    public void onSuccess(List<BasicsBean> result) {

                        ToastUtil.showToast("保存成功");
                        helper.setPhone(set_email.getText().toString());
                        helper.setName(set_imgusername.getText().toString());
                        helper.setImage(imgUrl);
                        cancleDialog();
                        finish();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // This exact text is treated as a successful save. The name, phone and head
                        // URL are stored locally just as in onSuccess.
                        if(errMsg.equals("result is empty")){
                            ToastUtil.showToast("保存成功");
                            helper.setPhone(set_email.getText().toString());
                            helper.setName(set_imgusername.getText().toString());
                            helper.setImage(imgUrl);

                        }else {
                            ToastUtil.showToast(errMsg);
                        }
                        // Either way the screen closes and the loading dialog opened in onClick is
                        // dismissed, so a rejected save also leaves the screen.
                        finish();
                        cancleDialog();
                    }
                });


            }
        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sethold:
                // Checks run in order: empty name, then phone (only when one was typed), then name
                // length; a 21-character name passes the first two and is stopped by the third.
                // The loading dialog and the save start only when all three pass.
                if (set_imgusername.getText().toString().isEmpty()) {
                    ToastUtil.showToast("请输入用户名");
                } else if (!set_email.getText().toString().isEmpty() && !StringUtils.isTelPhoneNumber(set_email.getText().toString())) {
                    ToastUtil.showToast("请输入正确的电话号");
                } else if (set_imgusername.getText().toString().length() > 20) {
                    ToastUtil.showToast("用户名太长啦");
                } else {
                    showLading(this, "正在加载...");
                    // No new head was chosen: the message is posted at once with the stored image
                    // URL, so the server gets the current head unchanged.
                    if (StringUtils.isEmpty(uploadPath)) {
                        android.os.Message message = Message.obtain();
                        message.what = 0;
                        Bundle b = new Bundle();
                        b.putString("url",helper.getImage());
                        message.setData(b);
                        handler.sendMessage(message);

                    } else {
                        // uploadFile blocks on the network, so it runs on a new thread; the URL it
                        // returns is passed to the handler without any check.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = HttpImage.uploadFile(uploadPath);
                                android.os.Message message = Message.obtain();
                                message.what = 0;
                                Bundle b = new Bundle();
                                b.putString("url",url);
                                message.setData(b);
                                handler.sendMessage(message);
                            }
                        }).start();
                    }

                }

                break;
            case R.id.rl_set_head://设置头像
                // A new popup is built on every tap, and setCallback right after showPop routes
                // its callBack and callBackDismiss to this activity.
                popwindow = new DialogPopwindow(this, "选择方式", inputList);
                popwindow.showPop(rl_set_head);
                popwindow.setCallback(this);
                break;
            case R.id.rl_set_password://修改密码
                Intent password = new Intent(this, ChangePassActivity.class);
                startActivity(password);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick or shot leaves uploadPath as it was, so an
        // earlier choice still gets uploaded.
        if (android.app.Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    // Gallery result: the path is read from the DATA column of the URI that
                    // PhotoUtil derives; getColumnIndexOrThrow throws IllegalArgumentException if
                    // the provider has no such column.
                    photoUri = photoUtil.getphotoUri(data, this);
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    photoPath = null;
                    Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        photoPath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    // When the first query gives no path (no cursor or a null value), the URI
                    // returned in data is queried the same way.
                    if (photoPath == null) {
                        photoUri = data.getData();
                        String[] filePathColumn2 = {MediaStore.Images.Media.DATA};
                        Cursor cursor2 = getContentResolver().query(photoUri, filePathColumn2, null, null, null);
                        if (cursor2 != null) {
                            cursor2.moveToFirst();
                            int columnIndex = cursor2.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            photoPath = cursor2.getString(columnIndex);
                            cursor2.close();
                        }
                    }
                    // If both lookups fail, the preview and uploadPath stay as they were.
                    if (photoPath != null) {
                        // uploadPath is the file path that the save button uploads.
                        uploadPath = photoUtil.showImg(set_imghead, photoPath);
                    }

                    break;
                case 1:
                    // Camera result: photoUri is the value takePhoto returned in callBack; the
                    // shot is added to the gallery and then read back through the content resolver
                    // for the preview.
                    photoUtil.galleryAddPic(photoUri, this);// 保存照片
                    Bitmap bm1 = null;
                    InputStream is1 = null;
                    try {
                        is1 = getContentResolver().openInputStream(photoUri);
                        bm1 = BitmapFactory.decodeStream(is1);
                        set_imghead.setImageBitmap(BitmapUtil.toRoundBitmap(PhotoUtil.compressScale(bm1)));
                        // The decoded bitmap is recycled after the round preview built from it has
                        // been set. A FileNotFoundException is only logged and leaves the old
                        // preview, and the stream is closed in finally in both cases.
                        if (bm1 != null && !bm1.isRecycled()) {
                            bm1.recycle();
                        }
                        System.gc();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (is1 != null) {
                            try {
                                is1.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // uploadPath is replaced only when the result yields a path, otherwise the
                    // previous choice stays.
                    if (photoUtil.getCallPhoto(data) != null) {
                        uploadPath = photoUtil.getCallPhoto(data);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void callBack(BasicsBean bean) {
        // bean.id must be integer text or parseInt throws NumberFormatException. Id 1 opens the
        // system picker for any image type with request code 0, which the gallery branch of
        // onActivityResult handles.
        if (Integer.parseInt(bean.id) == 1) {
            Intent intent2 = new Intent(Intent.ACTION_PICK);
            intent2.setType("image/*");
            startActivityForResult(intent2, 0);

        } else {
            // Below Android M the camera starts at once. From M on, missing permissions send the
            // user to PermissionsActivity and no photo is taken on this tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                    startPermissionsActivity();
                } else {
                    photoUri = photoUtil.takePhoto(1);
                }
            } else {
                photoUri = photoUtil.takePhoto(1);
            }
        }
    }

    @Override
    public void callBackDismiss() {
        // popwindow is assigned in onClick before setCallback is called, so it is non-null
        // whenever the popup calls back here.
        popwindow.dismiss();
    }

}
