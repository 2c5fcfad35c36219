/*
 * Logs that no OAID source exists for the calling package and passes an empty string to
 * HCUtils.setOaid.
 */
package com.ixtano.hc.u;

import android.content.Context;

import com.ixtano.util.log.SOLogUtil;

/**
 * 获取设备 OAID。本包未集成 OAID 提供方（移动安全联盟 SDK），结果记为空并标记已返回，之后不再获取。
 */
public class OaidHelper {

    public void getDeviceOaid(Context context) {
        SOLogUtil.d("OaidHelper: no OAID provider on " + context.getPackageName());
        HCUtils.setOaid("");
    }
}
