/*
 * Helpers for chat file attachments. openFile hands a local file to an activity that can view its
 * MIME type, getType maps a name's extension to one of the LIV_TYPE codes through getExtension,
 * and convertFileSize turns a byte count into a short label. The methods share no state.
 */
package com.lornetec.live800lib.live800sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

public class FileTypeUitl {
    // Excel files
    public static final int LIV_TYPE_EXCEL = 991;
    public static final int LIV_TYPE_PPT = 0xB;
    // Text files
    public static final int LIV_TYPE_TXT = 0xE3;
    // PDF files
    public static final int LIV_TYPE_PDF = 0x18;
    // ZIP files
    public static final int LIV_TYPE_ZIP = 0x26C;
    // WORD files
    public static final int LIV_TYPE_WORD = 0x1D5;
    public static final int LIV_TYPE_UNKNOWN = 0x1ED;

    /**
     * 打开文件
     */
    public static void openFile(String filePath, Context context) {
        // Everything after the last dot, lower-cased with Locale.US. For "a/B.PDF" this gives
        // "pdf"; a path without a dot gives the whole path. This line runs before the try.
        String extension = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        try {
            // Returns null for an extension the platform does not know; the intent is then sent
            // with a null type.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, mimeType);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception from resolving or starting the activity, such as no app handling the
            // intent, ends here, and the user sees a toast naming the extension instead.
            e.printStackTrace();
            Toast.makeText(context, "无法打开后缀名为." + extension + "的文件！",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取文件类型
     */
    public static int getType(String file){
        int type;

        String extension = getExtension(file);

        // getExtension keeps the leading dot, so each comparison below includes it. For
        // "Report.PDF" the extension is ".PDF", which equalsIgnoreCase matches to LIV_TYPE_PDF,
        // while "README" yields ".README" and falls to LIV_TYPE_UNKNOWN.
        if(TextUtils.isEmpty(extension)){
            type = LIV_TYPE_UNKNOWN;
        }else if(extension.equalsIgnoreCase(".xlsx")||extension.equalsIgnoreCase(".xls")){
            type = LIV_TYPE_EXCEL;
        }else if(extension.equalsIgnoreCase(".docx")||extension.equalsIgnoreCase(".doc")){
            type = LIV_TYPE_WORD;
        }else if(extension.equalsIgnoreCase(".pptx")||extension.equalsIgnoreCase(".ppt")){
                type = LIV_TYPE_PPT;
        }else if(extension.equalsIgnoreCase(".pdf")){
            type = LIV_TYPE_PDF;
        }else if(extension.equalsIgnoreCase(".txt")){
            type = LIV_TYPE_TXT;
        }else if(extension.equalsIgnoreCase(".zip")||extension.equalsIgnoreCase(".rar")){
            type = LIV_TYPE_ZIP;
        }else{
            type = LIV_TYPE_UNKNOWN;
        }

        return type;
    }

    /**
     * 获取文件后缀名
     */
    public static String getExtension(String file){
        String extension = "";
        // split takes a regex, so the dot is escaped to split on literal dots; the last piece is
        // kept, giving ".gz" for "a.tar.gz".
        String[] fileNames = file.split("\\.");
        extension = "." + fileNames[fileNames.length-1];
        return extension;
    }

    /**
     * 转换文件大小
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);
        // The checks run from the largest unit down, so each size uses the biggest unit it
        // reaches; String.format uses the default locale, so the decimal separator may vary.
        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            // Above 100 units the decimal is dropped: 157286400 bytes gives "150 MB", while 1536
            // bytes gives "1.5 KB".
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            // Sizes under 1024, negatives included, are printed as whole bytes.
            return String.format("%d B", size);
        }
    }
}
