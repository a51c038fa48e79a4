/*
 * Holds the app's custom permission names as string constants under Manifest.permission. Each
 * value is the package name plus a permission suffix; MESSAGE and TT_PANGOLIN insert an extra
 * segment, push and openadsdk, before "permission".
 */
package com.zallatra.adytumb.qqers;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.zallatra.adytumb.qqers.permission.C2D_MESSAGE";
    
          public static final String MESSAGE="com.zallatra.adytumb.qqers.push.permission.MESSAGE";
    
          public static final String MIPUSH_RECEIVE="com.zallatra.adytumb.qqers.permission.MIPUSH_RECEIVE";
    
          public static final String PROCESS_PUSH_MSG="com.zallatra.adytumb.qqers.permission.PROCESS_PUSH_MSG";
    
          public static final String PUSH_PROVIDER="com.zallatra.adytumb.qqers.permission.PUSH_PROVIDER";
    
          public static final String PUSH_WRITE_PROVIDER="com.zallatra.adytumb.qqers.permission.PUSH_WRITE_PROVIDER";
    
          public static final String TT_PANGOLIN="com.zallatra.adytumb.qqers.openadsdk.permission.TT_PANGOLIN";
  }
}
