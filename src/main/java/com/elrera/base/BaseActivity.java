/*
 * Base activity that records screen size and density when created and keeps the screen on while
 * the activity is in the foreground. Subclasses inherit these metrics, a dp-to-pixel helper and a
 * status-bar height lookup.
 */
package com.elrera.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * 基类activity
 *
 */
public class BaseActivity extends Activity {

  /**
   * 屏幕的宽度
   */
  public int screenWidth;
  /**
   * 屏幕的高度
   */
  public int screenHeight;
  /**
   * 屏幕的密度
   */
  public float density;
  public PowerManager powerManager;
  public PowerManager.WakeLock wakeLock;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Subclasses that call super.onCreate first can read screenWidth, screenHeight, density and
    // powerManager afterwards.
    super.onCreate(savedInstanceState);
    // 初始化屏幕参数
    initScreenMetrics();
    // 初始化额外的参数
    initExtras();
  }

  private void initExtras() {
  }

  /**
   * 初始化屏幕参数
   */
  private void initScreenMetrics() {
    // 声明DisplayMetrics类的对象metric
    DisplayMetrics metric = new DisplayMetrics();
    // 初始化屏幕属性
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    // 获得的metric是经过初始化的数据实体
    screenWidth = metric.widthPixels;
    screenHeight = metric.heightPixels;
    density = metric.density;
    // 获得系统的电源管理
    powerManager = (PowerManager) getSystemService(POWER_SERVICE);
  }

  /**
   * 获取电源锁，保持屏幕常亮
   */
  @Override
  protected void onResume() {
    // A new lock is created on each resume and the latest one is released in onPause, so acquire
    // and release stay paired across the lifecycle.
    super.onResume();
    // 当电源管理不为空
    if (powerManager == null)
      return;
    // 获得电源锁
    wakeLock = powerManager.newWakeLock(
        PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "brightnote");
    // 加锁
    wakeLock.acquire();
  }

  /**
   * 释放电源锁
   */
  @Override
  protected void onPause() {
    super.onPause();
    // 当电源锁不为空
    if (wakeLock != null)
      // 解锁
      wakeLock.release();
  }

  /**
   * 获取状态栏高度
   */
  public int getStatusBarHeight(Context context) {
    int statusBarHeight = 0;
    try {
      // Reads the internal dimension id by reflection; any failure is printed and leaves the
      // result at 0.
      Class<?> c = Class.forName("com.android.internal.R$dimen");
      Object obj = c.newInstance();
      Field field = c.getField("status_bar_height");
      int x = Integer.parseInt(field.get(obj).toString());
      statusBarHeight = context.getResources().getDimensionPixelSize(x);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return statusBarHeight;
  }

  /**
   * dp转px
   */
  public int dp2px(Context context, float dpVal) {
    // Uses the density captured in onCreate; adding 0.5 rounds positive values to the nearest
    // pixel, so 10.3 dp at density 2.0 gives 21.
    return (int) (dpVal * density + 0.5F);
  }
}
