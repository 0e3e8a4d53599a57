/*
 * Gives every DownloadManagerListener callback an empty body, so a subclass overrides only the
 * download events it handles and the rest are ignored. Being abstract, it must be subclassed
 * before it can be passed where a listener is expected.
 */
package com.soltelor.milemex.common;

import com.milemex.downloadmanager.database.elements.Task;
import com.milemex.downloadmanager.report.listener.DownloadManagerListener;

public abstract class MileMexDownloadManagerListener implements DownloadManagerListener{
    @Override
    public void OnDownloadStarted(Task task) {

    }

    @Override
    public void OnDownloadPaused(Task task) {

    }

    @Override
    public void onDownloadProcess(Task task, double percent, long downloadedLength, long totalSize) {

    }

    @Override
    public void OnDownloadFinished(Task task) {

    }

    @Override
    public void OnDownloadRebuildStart(Task task) {

    }

    @Override
    public void OnDownloadRebuildFinished(Task task) {

    }

    @Override
    public void OnDownloadCompleted(Task task) {

    }

    @Override
    public void connectionLost(Task task) {

    }

    @Override
    public void onDownloadException(Task task, Exception e) {

    }
}
