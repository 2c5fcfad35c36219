/*
 * Declares one no-argument hook for running game-info reporting.
 */
package com.ixtano.hc.thread.fgsw.task;

public interface FGSWP {
    void onRunFGSWGameInfo();

}
