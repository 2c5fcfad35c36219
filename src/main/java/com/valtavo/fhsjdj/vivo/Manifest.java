/*
 * Holds the app's custom permission name as a string constant.
 */
package com.valtavo.fhsjdj.vivo;

/**
 * 清单
 */
public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.valtavo.fhsjdj.vivo.openadsdk.permission.TT_PANGOLIN";
    }
}
