/*
 * Creates and checks files and directories under the external storage root. Every name is resolved
 * against SDPATH, which is computed once when the class loads.
 */
package com.lornetec.live800lib.live800sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    private static String SDPATH = Environment.getExternalStorageDirectory() + "/";

    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * 在SD卡上创建文件
     */
    public static File creatSDFile(String fileName) throws IOException {
        // An existing file is returned untouched; only a missing one is created.
        File file = new File(SDPATH + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 在SD卡上创建目录
     */
    public static File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdirs also creates missing parent directories; its result is not checked, so the File
        // is returned either way.
        dir.mkdirs();
        return dir;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

}
