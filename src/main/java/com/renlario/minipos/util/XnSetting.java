/*
 * Public static, non-final fields holding shared settings that any class may read or reassign.
 */
package com.renlario.minipos.util;

public class XnSetting {
    public static byte ID       = 0;

    public static int BlueToothCommType     = 1;
    public static int nSupportDeviceCount   = 2;

    public static String BM77_DEVICE_TYPE   = "XN80-";
}
