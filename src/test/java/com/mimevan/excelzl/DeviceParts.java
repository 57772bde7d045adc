/*
 * Does the work of the system download service that Robolectric only records. For each recorded
 * DownloadManager request not yet marked successful, it copies the request's URL into its
 * destination file, marks it successful and sends the completion broadcast with its id. The app's
 * receivers can then react as they would on a device.
 */
package com.mimevan.excelzl;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Test support: the device parts Robolectric lacks, played by the test.
 */
public final class DeviceParts {

    private DeviceParts() {
    }

    /**
     * The system's DownloadManager: fetches each queued download not yet done into its destination
     * and announces it as complete. Returns how many it finished.
     */
    public static int finishDownloads() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        int done = 0;
        // Ids are tried from 0 through requestCount + 1, skipping ids with no request; for
        // example, with 2 requests it tries ids 0, 1, 2 and 3.
        for (long id = 0; id <= downloads.getRequestCount() + 1; id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            // Requests already marked successful are skipped, so a repeated call finishes only
            // newer ones and returns 0 when there are none.
            if (request == null || shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File target = new File(shadowOf(request).getDestination().getPath());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                // A failed fetch ends the scan with an exception; requests finished earlier in
                // this call stay marked successful.
                throw new IllegalStateException("download failed: " + shadowOf(request).getUri(), e);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The broadcast is sent only after the file is written and the status set, so a
            // receiver that checks the download finds it complete.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            done++;
        }
        return done;
    }
}
