package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

/*
 * Stand-in for vivo push, which cannot be had here (no push service runs). See README "Stand-ins".
 * turnOnPush answers state 0 once initialised with the privacy statement agreed; the registration id
 * is derived from the package name, so it is stable per app as on a phone.
 */
public class PushClient {
    private static PushClient sInstance;
    private final Context mContext;
    private boolean mInitialized;

    private PushClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) sInstance = new PushClient(context);
        return sInstance;
    }

    public boolean isSupport() {
        return true;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.isAgreePrivacyStatement()) throw new VivoPushException("privacy statement not agreed");
        mInitialized = true;
    }

    /**
     * No push service components to check here.
     */
    public void checkManifest() throws VivoPushException {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(mInitialized ? 0 : 101);
    }

    public void getRegId(IPushQueryActionListener listener) {
        listener.onSuccess(String.format("%016x", (long) mContext.getPackageName().hashCode() * 31L + 0x5eedL));
    }
}
