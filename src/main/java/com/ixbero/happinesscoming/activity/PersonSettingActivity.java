/*
 * Lets the signed-in user view and edit their profile. On create it loads the profile and the
 * age-bracket list from the server and fills the form. On submit it posts the form fields as
 * multipart data, plus an avatar image when one has been cropped. The avatar path runs through
 * activity results: a camera capture or gallery pick feeds the system crop intent, and the
 * returned bitmap is shown and written to a fixed file that saveBitmap marks as pending with
 * img_flag. age_id carries the chosen bracket id from the age sheet to the update request, and the
 * city picker's result fills the city field and is stored in the application.
 */
package com.ixbero.happinesscoming.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.BitmapUtil;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.ArgListBean;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.MyPageBean;
import com.ixbero.happinesscoming.dialog.ActionSheetDialog;
import com.zaaach.citypicker.CityPickerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人设置
 *
 */
public class PersonSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView tv_city;
    private TextView person_btn;
    private ImageView tv_left;
    private LinearLayout header_lin;
    private ImageView header_img;
    /**
     * Set by saveBitmap once a cropped avatar has been written. Cleared when the update request
     * gets any server response. While it is set, the update request attaches newhead.jpg from the
     * avatar folder.
     */
    private boolean img_flag;

    private EditText et_name;
    private TextView tv_age;
    private EditText et_tel;
    private EditText et_memo;
    private EditText et_alipay_name;
    private EditText et_alipay_account;

    /**
     * Profile response from initData; the nested age-list callback reads its user age to pick the
     * matching bracket.
     */
    private MyPageBean myPageBean;
    /**
     * Age-bracket list, filled by whichever of getData and initData's nested request answers, with
     * the later answer replacing the earlier one. It stays null until then, which the age click
     * checks before building its sheet.
     */
    private ArgListBean argListBean;

    /**
     * Only the TO_CROP result reads this path, loading it into the avatar view.
     */
    private String cacheFile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        // getData's callback only sets argListBean, so it can start before initView. initView must
        // run before initData, because initData's callbacks write into the views it looks up.
        getData();
        initView();
        initData();
        // Runtime camera permission is only requested on API 23 and above, where runtime
        // permissions exist.
        if (Build.VERSION.SDK_INT>=23) {
            showContacts();
        }

    }
    /**
     * When camera permission is missing, shows a toast and asks for it; when it is already
     * granted, nothing happens.
     */
    public void showContacts() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "没有权限,请手动开启拍照权限", Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= 23) {
                // The camera answer is handled by the BAIDU_READ_PHONE_STATE case in
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, BAIDU_READ_PHONE_STATE);
            }
        }
    }

    /**
     * The camera request code of showContacts, so the camera result lands in this case.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:

                // Only a denial opens the dialog. A grant, or an empty result array from a
                // cancelled request, falls through silently.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {

                                // The "是" (yes) button is registered below as the negative button,
                                // so this case opens the app's settings page; the "否" positive
                                // button just closes the dialog.
                                case DialogInterface.BUTTON_NEGATIVE:

                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // From API 9 the app-details settings action takes a package:
                                    // URI; older releases get the settings app's
                                    // InstalledAppDetails screen by class name, with the package
                                    // as an extra.
                                    if (android.os.Build.VERSION.SDK_INT >= 9) {
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    } else if (Build.VERSION.SDK_INT <= 8) {
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                    }
                                    startActivity(intent);
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(PersonSettingActivity.this);
                    builder.setTitle("警告");
                    builder.setMessage("没有拍照权限，是否手动获取");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setPositiveButton("否", dialogOnclicListener);
                    builder.setNegativeButton("是", dialogOnclicListener);
                    builder.create().show();
                }
                break;
        }
    }

    /**
     * File URI of the capture target from takepictures, passed as EXTRA_OUTPUT below API 24.
     */
    private Uri imageUri;
    public static final int PHOTO_GRAPH = 1;// 拍照
    /**
     * SAVE_PHOTO is the crop request code; its result carries the cropped bitmap. The city picker
     * uses the literal 233 instead of a constant.
     */
    public static final int SAVE_PHOTO = 2;
    /**
     * Absolute path of the latest capture file. PHOTO_GRAPH decodes it and SAVE_PHOTO resets it to
     * empty. Because it is static, it lives as long as the class stays loaded, not just this
     * instance.
     */
    public static String filePath = "";
    private static final int TO_CROP = 3;
    public static final int SELECT_PICTURE = 0;

    //初始化View
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        tv_city = (TextView) findViewById(R.id.tv_city);
        person_btn = (TextView) findViewById(R.id.person_btn);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        header_img = (ImageView) findViewById(R.id.header_img);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_memo = (EditText) findViewById(R.id.et_memo);
        et_alipay_name = (EditText) findViewById(R.id.et_alipay_name);
        et_alipay_account = (EditText) findViewById(R.id.et_alipay_account);
        header_lin = (LinearLayout) findViewById(R.id.header_lin);

        title.setText("个人信息");
        // Every click target routes to onClick, which switches on the view id.
        tv_left.setOnClickListener(this);
        tv_age.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        header_lin.setOnClickListener(this);
        person_btn.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        // This progress dialog is hidden by the nested age-list callback, by a false result or by
        // this request's failure, so it covers both requests.
        showDialog();
        FinalHttp fh = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        // Only the uid is sent; the server answers with the stored profile of that user.
        ajaxParams.put("uid", BastApplication.getUid() + "");
        fh.post(Urls.customer_mypage, ajaxParams, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The response body is parsed with Gson; result false hides the dialog without
                // filling any field.
                myPageBean = new Gson().fromJson(o.toString(), MyPageBean.class);
                if (myPageBean.result == true) {
                    Glide.with(PersonSettingActivity.this).load(myPageBean.data.user.image).into(header_img);
                    et_name.setText(myPageBean.data.user.name);


                    // The age list is fetched only after the profile arrives, so the callback can
                    // match the user's stored age id against each bracket id.
                    FinalHttp fh = new FinalHttp();
                    fh.get(Urls.customer_age_list, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            // The dialog shown at the start of initData is hidden here, after the
                            // second request answers.
                            hideDialog();
                            argListBean = new Gson().fromJson(o.toString(), ArgListBean.class);
                            for (int i = 0; i < argListBean.data.size(); i++) {
                                // For example, if the user's age is "3", the bracket with id "3"
                                // supplies both tv_age's text and age_id; if several match, the
                                // last one wins, and if none match, both stay unchanged.
                                if (argListBean.data.get(i).id.equals(myPageBean.data.user.age)) {
                                    tv_age.setText(argListBean.data.get(i).name);
                                    age_id = argListBean.data.get(i).id;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            hideDialog();
                        }
                    });

                    // These fields are filled at once, before the nested age request answers.
                    et_tel.setText(myPageBean.data.user.telephone);
                    et_memo.setText(myPageBean.data.user.motto);
                    tv_city.setText(myPageBean.data.user.city_name);
                    et_alipay_name.setText(myPageBean.data.user.alipay_name);
                    et_alipay_account.setText(myPageBean.data.user.alipay_account);
                } else {
                    hideDialog();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideDialog();
            }
        });
    }

    /**
     * Fetches the age list on create with no dialog and no failure handling, so the age sheet can
     * still open if initData's profile request fails or answers false.
     */
    private void getData() {
        FinalHttp fh = new FinalHttp();
        fh.get(Urls.customer_age_list, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                argListBean = new Gson().fromJson(o.toString(), ArgListBean.class);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker returns through onActivityResult under request code 233, with the picked
            // city name and id as extras.
            case R.id.tv_city://选择常驻的城市

                Intent intent_city = new Intent(this, CityPickerActivity.class);
                intent_city.putExtra("flag", "setting");
                intent_city.putExtra("uid", "");
                startActivityForResult(intent_city, 233);
                break;
            //获取头像
            case R.id.header_lin:
                // Index 0 launches the camera and index 1 the gallery; both paths end in the crop
                // step handled in onActivityResult.
                String[] items = new String[]{"拍照", "图库"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                //拍照
                                takepictures();
                                break;
                            case 1:
                                cardSelect();
                                break;
                        }
                    }
                }).show();
                break;

            //返回
            case R.id.tv_left:
                finish();
                break;

            //修改
            case R.id.person_btn:
                // Submit requires a city; every other field, including the age, may be empty.
                if (tv_city.getText().toString().equals("")) {
                    ShowMessage("请选择常驻城市");
                } else {
                    updataPersonSetting();
                }

                break;

            //选择岁数
            case R.id.tv_age:
                // No sheet until one of the age-list requests has answered.
                if (argListBean == null) {
                    break;
                }
                // One sheet item per bracket, in list order, with each listener capturing its own
                // bracket's name.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
                actionSheetDialog.builder().setTitle("年龄段\n\n选择您的年龄段").setCancelable(false).setCanceledOnTouchOutside(false);
                for (int i = 0; i < argListBean.data.size(); i++) {
                    final String name = argListBean.data.get(i).name;
                    actionSheetDialog.addSheetItem(name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            tv_age.setText(name);
                            // The id is found again by matching the displayed name, so if two
                            // brackets share a name, the last one's id is kept.
                            for (int j = 0; j < argListBean.data.size(); j++) {
                                if (argListBean.data.get(j).name.equals(tv_age.getText())) {
                                    age_id = argListBean.data.get(j).id;
                                }
                            }
                        }
                    });
                }
                actionSheetDialog.show();
                break;
        }
    }

    /**
     * Bracket id sent as the update's age field; it stays empty until a bracket is matched from
     * the profile or picked in the sheet.
     */
    private String age_id = "";

    private void updataPersonSetting() {
        showDialog();
        // The avatar folder is created here too because the image part below is read from it.
        File dir = new File(Environment.getExternalStorageDirectory() + "/xingfu/avatar/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", BastApplication.getUid());
        params.addBodyParameter("name", et_name.getText().toString() + "");
        params.addBodyParameter("age", age_id);
        params.addBodyParameter("motto", et_memo.getText().toString() + "");
        params.addBodyParameter("city_name", tv_city.getText().toString() + "");
        params.addBodyParameter("alipay_name", et_alipay_name.getText().toString() + "");
        params.addBodyParameter("alipay_account", et_alipay_account.getText().toString() + "");
        // The image part is added only after a crop was saved, reusing the fixed file that
        // saveBitmap wrote.
        if (img_flag) {
            params.addBodyParameter("image", new File(dir + "/newhead.jpg"), "image/jpg");
        }


        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Urls.customer_update,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Any server response hides the dialog, clears img_flag and shows the
                        // server's message, and only result true closes the screen. A transport
                        // failure only hides the dialog, so img_flag stays set and a retry sends
                        // the image again.
                        hideDialog();
                        img_flag = false;
                        String mode = responseInfo.result;
                        Gson gson = new Gson();
                        Basebean basebean = gson.fromJson(mode, Basebean.class);
                        ShowMessage(basebean.message);
                        if (basebean.result == true) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        hideDialog();
                    }
                });
    }

    /**
     * 调用系统的拍照功能
     */
    @SuppressLint("SdCardPath")
    private void takepictures() {
        // 判断是否含有sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Each capture gets a new file named newhead plus the current millisecond clock, so
            // earlier captures are not overwritten.
            File dir = new File(Environment.getExternalStorageDirectory() + "/xingfu/avatar/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            long time = System.currentTimeMillis();
            File file = new File(dir, "newhead" + time + ".jpg");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            filePath = file.getAbsolutePath();
            imageUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //Android7.0及以上通过MediaStore获取Uri
                ContentValues cv = new ContentValues(1);
                cv.put(MediaStore.Images.Media.DATA, filePath);
                // On API 24 and above the camera writes through a MediaStore content URI
                // registered for the same file path, instead of a file: URI.
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, PHOTO_GRAPH);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, PHOTO_GRAPH);
            }
        } else {
            Toast.makeText(this, "未插入SD卡", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 选择图片的点击事件
     */
    private void cardSelect() {
        // The picked image's URI returns under SELECT_PICTURE; the avatar folder is created ahead
        // of the later save.
        Intent it = new Intent(Intent.ACTION_PICK);
        it.setType("image/*");
        File dir = new File(Environment.getExternalStorageDirectory() + "/xingfu/avatar/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        startActivityForResult(it, SELECT_PICTURE);
    }

    /**
     * 裁剪图片方法实现
     * @param uri
     */
    private void startImageAction(Uri uri, int outputX, int outputY, int requestCode, boolean isCrop) {
        // With isCrop the intent targets the camera crop action, otherwise a GET_CONTENT picker.
        // Either way the same extras ask for a square outputX by outputY image returned inline in
        // the data extra. Every call in this class passes true, 320 by 320 and SAVE_PHOTO.
        Intent intent = null;
        if (isCrop) {
            intent = new Intent("com.android.camera.action.CROP");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX); // 输出图片大小
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }


    /**
     * Overwrites newhead.jpg in the avatar folder with the bitmap compressed as PNG. PNG is
     * lossless, so the quality value 90 has no effect. img_flag is set before the write is
     * attempted.
     */
    public void saveBitmap(Bitmap bm) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/xingfu/avatar/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        img_flag = true;
        File f = new File(dir, "newhead.jpg");
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of every request with a code other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The gallery pick from cardSelect.
                case SELECT_PICTURE:
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            // 得到图片的全路径
                            Uri selectedImage = data.getData();

                            startImageAction(selectedImage, 320, 320, SAVE_PHOTO, true);
                        }
                    }
                    break;
                case PHOTO_GRAPH:
                    // The capture is decoded from filePath through BitmapUtil, inserted into the
                    // media store to get a content URI, and that URI is handed to the crop step.
                    Bitmap bm = BitmapUtil.compressBitmap(filePath, 0, 0);
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bm, null, null));
                    startImageAction(uri, 320, 320, SAVE_PHOTO, true);
                    break;

                // The cropped bitmap arrives in the data extra; it is shown at once and written to
                // disk so the next update can send it.
                case SAVE_PHOTO:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap bm1 = extras.getParcelable("data");
                            if (bm1 != null) {
                                header_img.setImageBitmap(bm1);
                                saveBitmap(bm1);

                                if (bm1 != null && bm1.isRecycled()) {
                                    bm1.recycle();
                                }
                            }
                        }
                        // filePath is cleared whenever a crop result with data returns, whether or
                        // not it held a bitmap.
                        filePath = "";
                    }
                    break;

                case TO_CROP:
                    Glide.with(this).load(new File(cacheFile)).into(header_img);
                    break;

                // City picker result: the name fills the field, and the name and id are saved
                // through BastApplication.
                case 233:
                    if (data != null) {
                        String city = data.getStringExtra("picked_city");
                        String cityId = data.getStringExtra("picked_city_id");
                        tv_city.setText(city);
                        BastApplication.savecity(city, cityId);
                    }
                    break;

            }
        }
    }
}
