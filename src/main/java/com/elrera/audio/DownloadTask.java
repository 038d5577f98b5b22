/*
 * Downloads the update package at the shared UpdateDialog's URL into a brightnote folder on
 * external storage. It writes the file in 8 KB chunks, reports a percentage through updateProgress
 * after each read, and stores the directory and file path back on UpdateDialog. At the end of the
 * stream it dismisses the progress dialog and sends message 1 to the dialog's handler. An
 * IOException does the same after deleting the partial file.
 */
package com.elrera.audio;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadTask implements Runnable {
  final UpdateDialog dialog;

  DownloadTask(UpdateDialog updateDialog) {
    dialog = updateDialog;
  }

  public void run() {
    try {

      URL url = new URL(this.dialog.updateInfo.down_url);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setConnectTimeout(5000);
      conn.setReadTimeout(5000);
      conn.connect();
      int contentLength = conn.getContentLength();
      InputStream inputStream = conn.getInputStream();

      dialog.downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()
          + File.separator + "brightnote";
      File downDir = new File(dialog.downloadDir);
      if (!downDir.exists())
        downDir.mkdir();
      // The timestamp gives each download its own file name, so an earlier file is not
      // overwritten.
      String fileName = "BrightNote_" + System.currentTimeMillis()
          + ".apk";
      // 拼接路径
      dialog.apkPath = dialog.downloadDir + File.separator + fileName;
      File file = new File(dialog.apkPath);

      FileOutputStream fileOutputStream = new FileOutputStream(file);
      int length = -1;
      int downLoadFileSize = 0;
      // 8192个字节
      byte[] buffer = new byte[1024 * 8];

      do {
        length = inputStream.read(buffer);
        if (length > 0) downLoadFileSize += length;
        // With contentLength 1,000,000 and 250,000 bytes received this gives 25; the final read of
        // -1 still passes here, so the last report is 100 when the length is known and every byte
        // arrives.
        dialog.progress = (int) (((float) downLoadFileSize / contentLength) * 100);
        // 更新进度
        dialog.updateProgress(dialog.progress);
        // read returns -1 at end of stream, so this branch marks completion; a cancelled download
        // leaves through the loop condition instead, without dismissing the dialog or sending the
        // message.
        if (length <= 0) {
          dialog.progressDialog.dismiss(); // 结束掉进度条对话框
          // 下载完成
          dialog.handler.sendEmptyMessage(1);
          break;
        }
        fileOutputStream.write(buffer, 0, length);
        fileOutputStream.flush();
        // 取消下载时结束循环
      } while (!dialog.cancelled);
      fileOutputStream.close();
      inputStream.close();
    } catch (MalformedURLException e) {
      // A malformed URL only prints the trace; no message reaches the handler.
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
      // 下载失败: 关闭进度条, 删除不完整的文件, 交给 onDownloadFinished 提示
      dialog.progressDialog.dismiss();
      if (dialog.apkPath != null) new File(dialog.apkPath).delete();
      dialog.handler.sendEmptyMessage(1);
    }
  }
}
