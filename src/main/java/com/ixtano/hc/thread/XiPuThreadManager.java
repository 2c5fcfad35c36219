/*
 * Keeps a process-wide singleton that starts and stops the periodic game-info reporting worker.
 * runFGSWGameInfoThread lazily creates a single-thread executor and an FGSWMImpl, raises the run
 * flag and submits the loop. onDestroy lowers the flag, shuts the executor down and nulls both
 * fields so the next start builds new ones.
 */
package com.ixtano.hc.thread;

import com.ixtano.hc.invoke.fgsw.FGSWPkgConfig;
import com.ixtano.hc.thread.fgsw.runner.FGSWM;
import com.ixtano.hc.thread.fgsw.m.l.FGSWMImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XiPuThreadManager {

    //线程池 -------------------------------->
    public static XiPuThreadManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (mInstance == null) {
            synchronized (XiPuThreadManager.class) {
                if (mInstance == null) {
                    mInstance = new XiPuThreadManager();
                }
            }
        }
        return mInstance;
    }

    private static XiPuThreadManager mInstance;

    private static final String TAG = XiPuThreadManager.class.getName();

    private static ExecutorService mSingleThreadPoolFGSW;


    public void runFGSWGameInfoThread() {
        // Nothing starts unless the reporting SDK is present.
        if (!FGSWPkgConfig.getInstance().isExistSDK()) {
            return;
        }
        if (mSingleThreadPoolFGSW == null) {
            mSingleThreadPoolFGSW = Executors.newSingleThreadExecutor();
        }
        // Repeated calls are no-ops while a worker exists; the field is set even when
        // onFGSWGameInfo returns early for missing config, so later calls do nothing until
        // onDestroy clears it.
        if (mFGSWm == null) {
            mFGSWm = new FGSWMImpl();
            // The flag is raised before submitting so the loop's first condition check is true.
            mFGSWm.onRunThreadStatus(true);
            mFGSWm.onFGSWGameInfo(mSingleThreadPoolFGSW);
        }
    }

    private FGSWM mFGSWm;

    //销毁各种线程池
    public void onDestroy() {
        try {
            // Clearing the run flag first lets the loop end after its current cycle. shutdownNow
            // interrupts the worker, which ends the loop at its sleep. Nulling both fields lets a
            // later runFGSWGameInfoThread start afresh.
            if (mFGSWm != null) {
                mFGSWm.onRunThreadStatus(false);
                mFGSWm = null;
            }
            if (mSingleThreadPoolFGSW != null) {
                mSingleThreadPoolFGSW.shutdown();
                mSingleThreadPoolFGSW.shutdownNow();
                mSingleThreadPoolFGSW = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
