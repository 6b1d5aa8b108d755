/*
 * Lets the user pick up to five images from the device's external image store and return them as
 * thumbnails. onCreate loads every image row into list through getPhotoInfo and shows the rows in
 * a grid. Each tap toggles the tapped PhotoEntity in sendList and updates its check mark and the
 * "(n/5)" title. The send button turns each selected path into a ThumbnailInfo bounded by half the
 * screen, serializes the results with Gson and finishes with the result code the caller reads.
 */
package com.lornetec.live800lib.ui.avtivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lornetec.live800lib.live800sdk.util.DensityUtil;
import com.lornetec.live800lib.live800sdk.util.ThumbnailUtils;
import com.lornetec.live800lib.ui.adapter.PhotoInfoAdapter;
import com.lornetec.live800lib.ui.entily.PhotoEntity;
import com.lornetec.live800lib.ui.entily.ThumbnailInfo;
import com.lornetec.live800lib.ui.view.UserPanelModle;
import com.lornetec.live800lib.ui.view.actionbar.ActionbarView;
import com.lornetec.live800lib.util.MResource;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 相册展示界面
 */
public class ShowPhotoActivity extends BassActivity implements AdapterView.OnItemClickListener {

    /**
     * 顶部控件
     */
    private ActionbarView actionbarView = null;
    /**
     * 适配器
     */
    private PhotoInfoAdapter adapter = null;
    /**
     * 显示图片的gridview
     */
    private GridView gridView = null;
    /**
     * Progressbar控件
     */
    ProgressBar progressBar = null;
    /**
     * 相册内的所有图片
     */
    private ArrayList<PhotoEntity> list = null;
    /**
     * 选取的图片
     */
    ArrayList<PhotoEntity> sendList;
    /**
     * 图片选取的最大数量
     */
    private int sendPhotoListMaxSize = 5;
    /**
     * Column count used when sizing the check-mark images; each one is the screen width divided by
     * this value.
     */
    private int columnCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(ShowPhotoActivity.this.getApplication(),"layout","liv_activity_show_photo"));
        list = new ArrayList<PhotoEntity>();
        sendList = new ArrayList<PhotoEntity>();

        gridView = (GridView) findViewById(MResource.getIdByName(this.getApplication(),"id","liv_gv"));
        // Replaces the empty list created above. getPhotoInfo returns a non-null list, so the
        // adapter is set.
        list = getPhotoInfo();
        if (list!=null){
            adapter = new PhotoInfoAdapter(list,this);
            gridView.setAdapter(adapter);
        }
        gridView.setOnItemClickListener(this);
        actionbarView = new ActionbarView(this);
        actionbarView.titleTv.setText("相册");
        actionbarView.userBtn.setText("发送");
        progressBar = (ProgressBar)findViewById(MResource.getIdByName(ShowPhotoActivity.this.getApplication(),"id","liv_pbarLoginWaiting"));
        LinearLayout rootll = (LinearLayout)findViewById(MResource.getIdByName(ShowPhotoActivity.this.getApplication(),"id","liv_ll"));

        // Index 0 places the toolbar above the grid.
        rootll.addView(actionbarView,0);

        actionbarView.userBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);

                Intent intent = new Intent();
                ArrayList<ThumbnailInfo> thumbnails = new ArrayList<ThumbnailInfo>();
                for (int i=0;i<sendList.size();i++){
                    // Thumbnails are bounded by half the screen; for example, 1080 × 1920 px gives
                    // 540 × 960. Paths whose thumbnail comes back null are left out of the result.
                    int width = DensityUtil.getScreenWidth(ShowPhotoActivity.this)/2;
                    int hight = DensityUtil.getScreenHight(ShowPhotoActivity.this)/2;
                    ThumbnailInfo thumbnailInfo = ThumbnailUtils.getThumbnailInfo(sendList.get(i).getPath(),width,hight,ShowPhotoActivity.this);
                    if (thumbnailInfo!=null){
                        thumbnails.add(thumbnailInfo);
                    }
                }
                // The caller reads the selection back under result code SHOW_PHOTO_ACTIVITY and the
                // key "SendPhotoManager" as a JSON array; no selection sends an empty array.
                intent.putExtra("SendPhotoManager",new Gson().toJson(thumbnails));
                setResult(UserPanelModle.SHOW_PHOTO_ACTIVITY,intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (list!=null){
            list.clear();
            list = null;
        }
        sendList = null;
    }

    /**
     * 获取相册图片信息
     * @return
     */
    private ArrayList<PhotoEntity> getPhotoInfo(){
        String[] projection = new String[] { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        // 参数分别为图片的uri, 要查找的字段, where子句, where子句的辅助项, 排序方法
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        ArrayList<PhotoEntity> photos = new ArrayList<PhotoEntity>();
        // 遍历游标（游标初始位于第一条之前）

        while (cursor.moveToNext()) {

            // 这里是获取图片的索引id
            String id = cursor.getString(0);

            String filepath = cursor.getString(1);
            String name = cursor.getString(2);
            PhotoEntity photoEntity = new PhotoEntity();
            photoEntity.setName(name);
            photoEntity.setPath(filepath);
            photos.add(photoEntity);
        }
        cursor.close();
        return  photos;
    }

    /**
     * 获取当前屏幕宽度
     * @return
     */
    private int getScreenWidth(Context context){
        // Returns the full display width in pixels from the default display's metrics.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean alreadySelected = false;
        // Compares by reference. Entries in sendList are the same PhotoEntity objects as in list,
        // so a match means the tapped image is already selected, and its flag is cleared.
        for (int i=0;i<sendList.size();i++){
            if (sendList.get(i)==list.get(position)){
                sendList.get(i).setIsHave(false);
                alreadySelected= true;
            }
        }
        ImageView view_iv= (ImageView)view.findViewById(MResource.getIdByName(this.getApplication(),"id","liv_pitch_on_iv"));
        ViewGroup.LayoutParams layoutParams = view_iv.getLayoutParams();
        // Sizes the check mark to one grid cell; for example, 1080 px / 5 = 216 px square.
        layoutParams.width = getScreenWidth(this)/columnCount;
        layoutParams.height = getScreenWidth(this) /columnCount;
        view_iv.setLayoutParams(layoutParams);
        if (!alreadySelected){
                // A sixth pick is refused with a toast, and the selection and title stay
                // unchanged.
                if (sendList.size()<sendPhotoListMaxSize){
                    sendList.add(list.get(position));
                    list.get(position).setIsHave(true);
                    view_iv.setImageResource(MResource.getIdByName(this.getApplication(),"drawable","liv_icon_check"));
                    actionbarView.titleTv.setText("("+sendList.size()+"/"+sendPhotoListMaxSize+")");
                }else {
                    Toast.makeText(this,"传送图片不应该超过五张",Toast.LENGTH_SHORT).show();
                }

        }else {
            // remove(Object) drops the entry the loop above matched; that loop has already cleared
            // its isHave flag.
            sendList.remove(list.get(position));
            actionbarView.titleTv.setText("("+sendList.size()+"/"+sendPhotoListMaxSize+")");
            view_iv.setImageResource(MResource.getIdByName(this.getApplication(),"drawable","liv_icon_nocheck"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
