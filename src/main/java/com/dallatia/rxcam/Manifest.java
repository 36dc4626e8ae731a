/*
 * Exposes the permission name strings as constants so code can refer to them by field instead of
 * retyping them.
 */
package com.dallatia.rxcam;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ecdmobile.client.permission.C2D_MESSAGE";
    public static final String client = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.ecdmobile.client";
  }
}
