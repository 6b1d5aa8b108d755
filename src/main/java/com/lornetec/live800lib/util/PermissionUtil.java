/*
 * Checks one runtime permission: if it is already granted, the listener's success method runs at
 * once; otherwise its error method runs and the system is asked for the permission.
 */
package com.lornetec.live800lib.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Description : 权限检查与请求工具
 */
public class PermissionUtil {

  public static void setPermissonListener(Activity activity, String permission,
      int requestCode, onPermissonListener listener) {
    //判断是否已经获得该权限
    if (ContextCompat.checkSelfPermission(activity, permission)
        != PackageManager.PERMISSION_GRANTED) {
      //如果没有获取权限，通知回调后请求该权限
      listener.onError();
      // The user's answer arrives in the activity's onRequestPermissionsResult under requestCode,
      // never through the listener.
      ActivityCompat.requestPermissions(activity, new String[] {
          permission
      }, requestCode);
    } else {
      // 具有权限 直接执行操作

      listener.onSucces();
    }
  }

  public interface onPermissonListener {

    void onSucces();

    void onError();
  }

}
