/*
 * Contract for setting the report loop's flag and starting it.
 */
package com.ixtano.hc.thread.fgsw.runner;

import java.util.concurrent.ExecutorService;

public interface FGSWM {

    void onRunThreadStatus(boolean status);

    void onFGSWGameInfo(ExecutorService mExecutor);
}
