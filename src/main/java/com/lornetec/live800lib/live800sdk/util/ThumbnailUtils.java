/*
 * Makes a scaled-down PNG copy of an image file. It reads the image size without decoding pixels,
 * then picks a power-of-two sample size that fits maxWidth and maxHeight and decodes at that size.
 * It writes the result into the SDK's directory under a name built from LIVChaterData's time and
 * returns the path and scaled size. A missing source, a non-image or an I/O error returns null.
 */
package com.lornetec.live800lib.live800sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.ui.entily.ThumbnailInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThumbnailUtils {

    /**
     * 图片缩略图
     * @param bitmapSrc 原始图片的路径
     */
    public static ThumbnailInfo getThumbnailInfo(String bitmapSrc, int maxWidth, int maxHeight, Context context){
        ThumbnailInfo info = null;
        ThumbnailInfo fileInfo = new ThumbnailInfo();
        String fileName = bitmapSrc.substring(bitmapSrc.lastIndexOf("/") + 1,
                bitmapSrc.length());
        String[] fileNameArr = fileName.split("\\.");

        String prefix = fileNameArr[0];
        // A file name without a dot has no suffix.
        String suffix = fileNameArr.length > 1 ? fileNameArr[1] : "";

        //管理资源流
        FileOutputStream fos = null;
        InputStream is = null;

        // Opening the stream first makes a missing or unreadable file throw FileNotFoundException,
        // an IOException, so the method returns null.
        try {
            is = new FileInputStream(bitmapSrc);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            //获取图片的尺寸
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bitmapSrc, opts);
            int height = opts.outHeight;
            int width = opts.outWidth;
            int inSampleSize = 1;

            //如果图片的尺寸比maxWidth或者maxHeight大,就要缩小.
            while ((height/inSampleSize) > maxHeight || (width/inSampleSize) > maxWidth) {
                // Doubling keeps the sample size a power of two; for a 4000x3000 image with limits
                // 800x600 it goes 1, 2, 4, 8 and stops at 500x375.
                inSampleSize*=2;
            }
            fileInfo.setWith(width/inSampleSize);
            fileInfo.setHight(height/inSampleSize);

            //缩小后的大小
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = inSampleSize;

            //重新加载图片
            Bitmap src = BitmapFactory.decodeFile(bitmapSrc, opts);
            // A file that is not an image gives no thumbnail.
            if (src == null) {
                // finally still runs on this early return and closes the input stream.
                return info;
            }
            //保存图片
            if(!FileUtils.isFileExist(ActivityDirectoryName.getDirectory(context))){
                // The directory has to exist before creatSDFile, because creating a file does not
                // create its parent directories.
                FileUtils.creatSDDir(ActivityDirectoryName.getDirectory(context));
            }
            File file = FileUtils.creatSDFile(ActivityDirectoryName.getDirectory(context) + "liv_"+ LIVChaterData.getInstance().getTime() + ".png");
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            src.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            if(src!=null && !src.isRecycled()){
                src.recycle();
                System.gc();
            }

            fileInfo.setThumbnailFilePath(file.getAbsolutePath());
        } catch (IOException e){
            return info;
        }finally{
            try {
                if(fos!=null)
                    fos.close();
                if(is!=null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failure while closing discards the thumbnail even if it was already written,
                // because this return replaces the normal result.
                return info;
            }

        }
        // info is set only after the try finishes normally, so each early return above yields
        // null.
        info = fileInfo;
        return info;
    }
}
