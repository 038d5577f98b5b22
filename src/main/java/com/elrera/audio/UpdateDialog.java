/*
 * Offers an update only when the server's version code is greater than the installed one, then
 * drives the download and the hand-off to the installer. create builds the object and, in that
 * case alone, shows a prompt whose two buttons go to listener classes that hold this object.
 * showDownloadDialog opens a horizontal progress dialog and starts a DownloadTask thread on this
 * object. updateProgress only posts to the supplied handler, so it can be called from any thread,
 * while setProgress and onDownloadFinished touch dialogs, toasts and activities and therefore
 * belong on the UI thread.
 */
package com.elrera.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elrera.entity.VersionCheckEntity;

import java.io.File;

/**
 * 版本更新: 提示框、下载进度框与安装
 */
public class UpdateDialog {
  final Activity activity;
  final Handler handler;
  final VersionCheckEntity.ListEntity updateInfo;
  ProgressDialog progressDialog;
  String downloadDir;
  String apkPath;
  int progress;
  /**
   * Volatile, so a write on one thread is seen by a read on another without locking.
   */
  volatile boolean cancelled;

  private UpdateDialog(Activity activity, Handler handler, VersionCheckEntity.ListEntity updateInfo) {
    this.activity = activity;
    this.handler = handler;
    this.updateInfo = updateInfo;
  }

  public static UpdateDialog create(Activity activity, Handler handler, VersionCheckEntity.ListEntity updateInfo) {
    UpdateDialog dialog = new UpdateDialog(activity, handler, updateInfo);
    // parseInt throws NumberFormatException on a null or non-numeric version_code; a server code
    // of 2 against an installed 1 prompts, while 1 against 1 returns the object with no prompt.
    if (Integer.parseInt(updateInfo.version_code) > dialog.currentVersionCode()) {
      new AlertDialog.Builder(activity)
          .setTitle("发现新版本")
          .setMessage(updateInfo.remark)
          .setPositiveButton("下载", new DownloadClickListener(dialog))
          .setNegativeButton("以后再说", new DismissClickListener(dialog))
          .show();
    }
    return dialog;
  }

  private int currentVersionCode() {
    try {
      return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // A package that cannot be found counts as version 0, so any positive server code then
      // prompts.
      return 0;
    }
  }

  void showDownloadDialog(DialogInterface.OnClickListener cancelListener) {
    progressDialog = new ProgressDialog(activity);
    progressDialog.setTitle("正在下载");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // Back and outside touches cannot close it, so it closes only through its buttons or code.
    progressDialog.setCancelable(false);
    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", cancelListener);
    progressDialog.show();
    // progressDialog is assigned before this thread starts, which setProgress relies on to avoid a
    // null dialog.
    new Thread(new DownloadTask(this)).start();
  }

  void updateProgress(int value) {
    // The value travels as the message obj with what set to 0.
    Message msg = handler.obtainMessage(0, Integer.valueOf(value));
    handler.sendMessage(msg);
  }

  public void setProgress(int value) {
    // Throws NullPointerException if showDownloadDialog has not run yet.
    progressDialog.setProgress(value);
  }

  // 下载结束: 交给系统安装器
  public void onDownloadFinished() {
    // A null path or a path with no file means the download produced nothing, so a toast replaces
    // the installer.
    if (apkPath == null || !new File(apkPath).exists()) {
      Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }
}
