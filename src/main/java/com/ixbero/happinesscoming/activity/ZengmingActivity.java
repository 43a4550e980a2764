/*
 * Lets the user view and replace their proof images: the two sides of an identity card, one
 * required certificate and further optional ones. On start it fetches the stored image URLs and
 * shows one list row per slot. Tapping a row records its index in current, then a camera shot or a
 * gallery pick is sent to the system cropper. The cropped bitmap that comes back under SAVE_PHOTO
 * is kept in memory and written to files/avatar/zm<index>.jpg. The footer row checks the three
 * required slots and posts as files only the slots that have a new bitmap.
 */
package com.ixbero.happinesscoming.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.BitmapUtil;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ZengmingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title;
    private ListView image_lv;
    /**
     * Server image URL for each row; it is kept the same length as bitmap_list, and "" marks a row
     * with no stored image.
     */
    private List<String> img_list=new ArrayList<>();
    /**
     * Newly cropped bitmap for each row, or null while the row still shows its server image; index
     * i is sent under param_key[i] and saved as zm<i>.jpg.
     */
    private List<Bitmap> bitmap_list=new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Optional server keys read after card_a, card_b and medical1; only non-empty ones get a row,
     * so their rows are packed together in this order.
     */
    private String [] mapkay={"medical2","medical3","medical4","medical5","medical6","medical7","medical8"};
    /**
     * Upload field name by row index; its ten entries line up with the ten-row limit applied when
     * a row is appended after a crop.
     */
    private String [] param_key={"card_a","card_b","medical1","medical2","medical3","medical4","medical5","medical6","medical7","medical8"};
    private String  cacheFile="";
    /**
     * Row waiting for a picture; 1000 is beyond any list size, so a crop result that arrives with
     * no row tapped fails the bounds check in onActivityResult.
     */
    private int current=1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zengming);
        // Must be set before any crop result or upload, because saveBitmap and updata both build
        // their files from it.
        dir = new File(getFilesDir(), "avatar");
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        View footview=getLayoutInflater().inflate(R.layout.img_foot_layout,null);
        image_lv = (ListView) findViewById(R.id.image_lv);
        // The footer sits after the last image row and acts as the submit button.
        image_lv.addFooterView(footview);
        tv_left.setOnClickListener(this);
        title.setText("上传证明");
        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // updata declares FileNotFoundException because AjaxParams.put with a File
                    // declares it; here it is only logged.
                    updata();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid",""+ BastApplication.getUid());
        fh.post(Urls.customer_medical_list,params,new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                try {
                    JSONObject data=new JSONObject(o.toString()).getJSONObject("data");
                    img_list.add(data.getString("card_a"));
                    img_list.add(data.getString("card_b"));
                    img_list.add(data.getString("medical1"));
                    // Each URL gets a null bitmap partner so that both lists index the same rows.
                    bitmap_list.add(null);
                    bitmap_list.add(null);
                    bitmap_list.add(null);
                    // Example: if only medical2 and medical5 are non-empty, rows 3 and 4 hold
                    // them, giving five rows in both lists.
                    for (int i=0;i<mapkay.length;i++){
                            if(!data.getString(mapkay[i]).equals("")){
                                img_list.add(data.getString(mapkay[i]));
                                bitmap_list.add(null);
                            }
                    }

                    // The adapter is created only once the lists are filled, because getView reads
                    // both of them by row index.
                    myAdapter=new MyAdapter();
                    image_lv.setAdapter(myAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
    /**
     * Needs the lists filled by initData. The first three rows must each have either a new bitmap
     * or a non-empty stored URL, checked in order front, back, certificate, and the message names
     * the first one missing. Rows with a new bitmap are attached as the zm<i>.jpg saved after
     * cropping; rows keeping their server image send nothing for that key.
     */
    private void updata() throws FileNotFoundException {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid",""+BastApplication.getUid());
                if (bitmap_list.get(0)==null&&img_list.get(0).equals("")){
                    ShowMessage("请上传身份证正面图片");
                    return;
                }else if (bitmap_list.get(1)==null&&img_list.get(1).equals("")){
                    ShowMessage("请上传身份证背面图片");
                    return;
                }else if(bitmap_list.get(2)==null&&img_list.get(2).equals("")){
                    ShowMessage("请上传三甲证明");
                    return;
                }else {
                    for (int i=0;i<bitmap_list.size();i++){
                        if (bitmap_list.get(i) != null) {
                            params.put(param_key[i],new File(dir, "zm"+i + ".jpg"));
                        }
                    }
                }

        fh.post(Urls.customer_medical_up,params,new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // On a true result the screen closes; any other answer leaves it open with no
                // message.
                Basebean basebean=new Gson().fromJson(o.toString(),Basebean.class);
                if (basebean.result){
                    finish();
                }
            }

        });

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
        }
    }
    /**
     * 拍照获得图片
     */
    public static  String filePath="";
    private Uri imageUri;
    /**
     * Creates an empty timestamped file under xingfu/avatar on external storage for the camera to
     * write into, then launches the camera with PHOTO_GRAPH.
     */
    private void takepictures() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/xingfu/avatar/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "newhead" + System.currentTimeMillis() + ".jpg");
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

            // 获取当前系统的android版本号
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion < 24) {
                // 从文件中创建uri
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, PHOTO_GRAPH);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, filePath);
                Uri uri = ZengmingActivity.this.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, PHOTO_GRAPH);
            }
        } else {
            // Without mounted external storage only a toast is shown, and current keeps the tapped
            // row.
            Toast.makeText(this, "未插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从图库获取图片
     */
    private void cardSelect() {
        // Opens the image picker; its result comes back as SELECT_PICTURE and is forwarded to the
        // cropper.
        Intent it = new Intent(Intent.ACTION_PICK);
        it.setType("image/*");
        File dir = new File(Environment.getExternalStorageDirectory() + "/xingfu/avatar/");
        if (!dir.exists()) {

            dir.mkdirs();
        }
        startActivityForResult(it, SELECT_PICTURE);
    }

    /**
     * Request codes that tie each result in onActivityResult back to its step: gallery pick,
     * camera shot, and cropped result.
     */
    public static final int SELECT_PICTURE = 0;
    public static final int PHOTO_GRAPH = 1;
    public static final int SAVE_PHOTO = 2;
    private static final int TO_CROP = 3;
    private static final int BAIDU_READ_PHONE_STATE =100;


    /**
     * Launches the system cropper, or a content picker when isCrop is false, with a 2:3 frame and
     * an output size of outputX by outputY. return-data asks for the cropped bitmap in the
     * result's "data" extra, which the SAVE_PHOTO branch reads. Both callers pass 200 by 300.
     */
    private void startImageAction(Uri uri, int outputX, int outputY,
                                  int requestCode, boolean isCrop) {
        Intent intent = null;
        if (isCrop) {
            intent = new Intent("com.android.camera.action.CROP");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);//裁剪框的长宽比
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }



    File dir;
    /**
     * Writes bm to dir/zm<current>.jpg, overwriting an earlier crop for the same row, and updata
     * uploads these files. Errors are only logged, so a failed write leaves the row's bitmap in
     * memory with no file behind it.
     */
    public void saveBitmap(Bitmap bm, String current) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, "zm"+current + ".jpg");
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
        // Cancelled or failed results are ignored here.
        if(resultCode ==RESULT_OK){

        switch (requestCode) {
            case SELECT_PICTURE:// 选择本地图片返回的结果
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        Uri selectedImage = data.getData();
                        //文件裁剪
                        startImageAction(selectedImage, 200, 300, SAVE_PHOTO, true);
                    }
                }
                break;
            case PHOTO_GRAPH:// 拍照
                // Reads the camera file back as a bitmap and inserts it into the gallery to get a
                // content URI the cropper can open.
                Bitmap bitmap = BitmapUtil.compressBitmap(filePath, 0, 0);
                Uri newUri = Uri.parse(MediaStore.Images.Media.insertImage(ZengmingActivity.this.getContentResolver(), bitmap, null, null));
                //文件裁剪
                startImageAction(newUri, 200, 300, SAVE_PHOTO, true);
                break;
            case SAVE_PHOTO:
                if(data!=null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bm = extras.getParcelable("data");
                        // A screen made anew while the crop was open has lost the row it was for.
                        if (bm != null&&current<bitmap_list.size()) {
                            // The cropped bitmap replaces the row's server image on screen and
                            // marks the row for upload.
                            bitmap_list.set(current,bm);

                            saveBitmap(bm,""+current);
                            // Filling the last row appends a new empty row until there are ten
                            // rows. Example: five rows with current 4 gives six rows; ten rows
                            // with current 9 adds nothing.
                            if (bitmap_list.size()==(current+1)&&bitmap_list.size()<=9){
                                bitmap_list.add(null);
                                img_list.add("");
                            }
                            myAdapter.notifyDataSetChanged();
                            // Current goes back to the sentinel so that a later stray result
                            // cannot overwrite this row.
                            current=1000;

                            if (bm != null && bm.isRecycled()) {
                                bm.recycle();
                            }
                        }
                    }
                    filePath="";
                }
                break;
        }
        }
    }

    /**
     * Builds one row per bitmap_list entry and inflates a new view for each. Rows 0 and 1 are the
     * card sides, row 2 is the required certificate and the rest are optional ones. Each row shows
     * its new bitmap if it has one and otherwise loads its URL with Glide.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bitmap_list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int index, View view, ViewGroup viewGroup) {
            View rootview=getLayoutInflater().inflate(R.layout.img_item_layout,null);
            TextView title_tv=(TextView)rootview.findViewById(R.id.title_tv);
            ImageView img=(ImageView)rootview.findViewById(R.id.img);
            if(index==0){
                title_tv.setText("身份证(正面)");
                if(bitmap_list.get(0)==null){
                    Glide.with(ZengmingActivity.this).load(img_list.get(0)).into(img);
                }else {
                    img.setImageBitmap(bitmap_list.get(0));
                }
            }else if(index==1){
                title_tv.setText("身份证(背面)");
                if(bitmap_list.get(1)==null){
                    Glide.with(ZengmingActivity.this).load(img_list.get(1)).into(img);
                }else {
                    img.setImageBitmap(bitmap_list.get(1));
                }
            }else if(index==2){
                title_tv.setText("三甲证明（必填）");
                if(bitmap_list.get(index)==null){
                    // Guards the img_list lookup for this row; the shown code grows both lists
                    // together, so the check holds.
                    if(img_list.size()>=bitmap_list.size()) {
                        Glide.with(ZengmingActivity.this).load(img_list.get(index)).into(img);
                    }
                }else {
                    img.setImageBitmap(bitmap_list.get(index));
                }
            }else{
                title_tv.setText("三甲证明（选填）");
                if(bitmap_list.get(index)==null){
                    if(img_list.size()>=bitmap_list.size()) {
                        Glide.with(ZengmingActivity.this).load(img_list.get(index)).into(img);
                    }
                }else {
                    img.setImageBitmap(bitmap_list.get(index));
                }
            }
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is recorded in current only when an option is picked, so dismissing
                    // the dialog leaves the earlier target in place.
                    final String[] items={"拍照","图库"};
                    AlertDialog.Builder builder=new AlertDialog.Builder(ZengmingActivity.this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int position) {
                            current=index;
                            switch (position){
                                case 0:
                                    takepictures();
                                    break;
                                case 1:
                                    cardSelect();
                                    break;
                            }
                        }
                    }).show();
                }
            });
            return rootview;
        }
    }
}
