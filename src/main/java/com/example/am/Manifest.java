/*
 * Holds the permission name strings used by the app's two push message services.
 */
package com.example.am;

public final class Manifest {
  public static final class permission {
    /**
     * 个推定制的权限
     */
    public static final String am = "getui.permission.GetuiService.com.example.am";
    public static final String JPUSH_MESSAGE = "com.example.am.permission.JPUSH_MESSAGE";
  }
}
