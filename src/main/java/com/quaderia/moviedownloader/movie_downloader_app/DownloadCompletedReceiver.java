/*
 * Handles the system download-complete broadcast by reading the finished download's status and
 * local URI from DownloadManager and recording the outcome in DownloadStore. A successful file
 * under 100 KB is deleted and marked failed. A larger file that exists is sent to the media
 * scanner in two ways, then recorded as completed with its absolute path. A failed download is
 * marked failed, and any other status leaves the store untouched. Exceptions raised while querying
 * or updating are logged and swallowed, so one bad download does not break the receiver.
 */
package com.quaderia.moviedownloader.movie_downloader_app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import unnamed.DownloadStore;
import unnamed.MediaScanListener;
import unnamed.StringUtils;
import unnamed.ViewUtils2;

public final class DownloadCompletedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        DownloadStore tracker = DownloadStore.DownloadTracker;
        if (context != null && intent != null) {
            if (ViewUtils2.areEqual(intent.getAction(), "android.intent.action.DOWNLOAD_COMPLETE")) {
                // The default of -1 applies when the extra is absent, and the positive check below
                // rejects it along with any zero or negative id.
                long downloadId = intent.getLongExtra("extra_download_id", -1);
                if (downloadId > 0) {
                    try {
                        // The string "download" is the DownloadManager system service name.
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
                        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                        Cursor cursor = downloadManager.query(query);
                        String localUri = null;
                        Integer status = null;
                        try {
                            // A null cursor or an empty result, such as an id that is no longer
                            // known, leaves both status and localUri null, so neither outcome
                            // branch runs.
                            if (cursor != null && cursor.moveToFirst()) {
                                int statusIndex = cursor.getColumnIndex("status");
                                int localUriIndex = cursor.getColumnIndex("local_uri");
                                if (statusIndex != -1) {
                                    status = Integer.valueOf(cursor.getInt(statusIndex));
                                } else {
                                    // A missing status column is treated like a missing row: -1
                                    // matches neither the successful nor the failed status.
                                    status = -1;
                                }
                                if (localUriIndex != -1) {
                                    localUri = cursor.getString(localUriIndex);
                                }
                            }
                        } finally {
                            // Closed whether its row was read, absent or failed to read.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        int i;
                        if (status != null) {
                            i = status.intValue();
                        } else {
                            i = -1;
                        }
                        // Pending, running and paused statuses fall through both branches, so the
                        // store keeps whatever it held.
                        if (i == DownloadManager.STATUS_SUCCESSFUL && localUri != null && !StringUtils.isEmpty(localUri)) {
                            String path = Uri.parse(localUri).getPath();
                            if (path == null) {
                                // An empty path gives a File that does not exist, so the code
                                // skips the size check and records the entry as completed with the
                                // empty path.
                                path = "";
                            }
                            File file = new File(path);
                            // Files under 100 KB are treated as corrupt or error pages
                            if (file.exists() && file.length() < 1024 * 100) {
                                android.util.Log.w("DownloadReceiver", "Corrupt/Error file detected (" + file.length() + " bytes). Deleting: " + file.getAbsolutePath());
                                try { file.delete(); } catch(Exception e) {}
                                DownloadStore.updateStatus(context, downloadId, "failed");
                                return;
                            }

                            if (file.exists()) {
                                String absolutePath = file.getAbsolutePath();
                                String[] paths = new String[]{absolutePath};
                                String[] mimes = new String[]{"video/mp4", "video/*", "audio/mpeg", "audio/mp3"};
                                MediaScannerConnection.scanFile(context.getApplicationContext(), paths, mimes, new MediaScanListener());

                                // This legacy broadcast asks for a scan of the same file URI, in
                                // addition to the MediaScannerConnection request above.
                                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                Uri fileUri = Uri.fromFile(file);
                                scanIntent.setData(fileUri);
                                context.sendBroadcast(scanIntent);

                                tracker.updateEntry(context, downloadId, "completed", file.getAbsolutePath());
                            } else {
                                // The file is not on disk at this path, but the entry is still
                                // marked completed, storing the parsed path as it is.
                                tracker.updateEntry(context, downloadId, "completed", path);
                            }
                        } else if (i == DownloadManager.STATUS_FAILED) {
                            DownloadStore.updateStatus(context, downloadId, "failed");
                        }
                    } catch (Exception e) {
                        Log.e("DownloadReceiver", "Error processing completed download: " + e.getMessage(), e);
                    }
                }
            }
        }
    }
}
