/*
 * Bridges Flutter platform channels to Android for one wrapped target, whose type depends on which
 * callback interface the engine calls; each callback casts the target to what it needs. As a
 * method-call handler it serves the download features: it enqueues and cancels DownloadManager
 * jobs and keeps a JSON download history in the shared DownloadStore.DownloadTracker. It refreshes
 * pending history entries from DownloadManager state and opens, scans, deletes or installs files
 * through intents and FileProvider URIs. History edits that load, change and save the list run
 * inside a lock on the tracker, so they do not interleave with one another.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.quaderia.moviedownloader.movie_downloader_app.MainActivity;

import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelHandler
    implements KeyEventChannel.EventResponseHandler, BasicMessageChannel.Reply,
        MethodChannel.MethodCallHandler, ViewUtils.ViewVisitor {

  /**
   * Holds a different object per role: a key-handled callback, the activity, a key-event response
   * handler or a class array. A handler built for one role throws ClassCastException if used in
   * another.
   */
  public final Object target;

  public ChannelHandler(Object obj) {
    this.target = obj;
  }

  @Override
  public void onFrameworkResponse(boolean handled) {
    ((KeyboardManager.Responder.OnKeyEventHandledCallback) this.target).onKeyEventHandled(handled);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    MainActivity mainActivity = (MainActivity) this.target;
    String method = call.method;
    // A call with no method name is answered as not implemented, the same as an unknown name.
    if (method != null) {
      switch (method) {
        case "getSharedData":
          // The stored text is cleared after it is read, so each shared text is handed out once
          // and a second call returns null.
          String sharedText = mainActivity.sharedText;
          mainActivity.sharedText = null;
          result.success(sharedText);
          break;
        case "extractVideoDirectly":
          String videoUrl = (String) call.argument("url");
          // URLs that StringUtils.isBlank reports as blank are rejected before any work is queued.
          if (videoUrl == null || StringUtils.isBlank(videoUrl)) {
            result.error("INVALID_URL", "URL cannot be empty", null);
          } else {
            ExtractResultCallback callback = new ExtractResultCallback(mainActivity, result);
            // Extraction is posted to the main looper instead of running inline; the callback
            // holds the channel result and answers it later, so this branch returns without
            // replying.
            new Handler(Looper.getMainLooper())
                .post(new ExtractVideoTask(4000L, mainActivity, callback, videoUrl));
          }
          break;
        case "enqueueDownload":
          String downloadUrl = (String) call.argument("url");
          String titleArg = (String) call.argument("title");
          // A missing title, quality or source falls back to a fixed default, so the history entry
          // always has those fields.
          String title = titleArg != null ? titleArg : "Video";
          String qualityArg = (String) call.argument("quality");
          String quality = qualityArg != null ? qualityArg : "1080p FHD";
          String sourceArg = (String) call.argument("source");
          String source = sourceArg != null ? sourceArg : "App";
          String filename = (String) call.argument("filename");
          if (filename == null) {
            // The default name uses the last five digits of the clock in milliseconds:
            // 1700000012345 gives 12345 and video_12345.mp4. It is computed even when the URL
            // later proves invalid.
            filename = "video_" + (System.currentTimeMillis() % 100000) + ".mp4";
          }
          if (downloadUrl == null || StringUtils.isBlank(downloadUrl)) {
            result.error("INVALID_URL", "Download URL cannot be empty", null);
          } else {
            try {
              long downloadId = mainActivity.enqueueDownload(downloadUrl, title, filename);
              // The recorded path is the public Downloads directory joined with the file name;
              // this branch stores it as built and does not read it back from DownloadManager.
              String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + filename;
              // The entry starts as downloading; getDownloadHistory later switches it to completed
              // or failed by querying DownloadManager.
              DownloadStore.DownloadTracker.addEntry(mainActivity, downloadId, title, quality, source, targetPath, downloadUrl, "downloading");
              result.success(Long.valueOf(downloadId));
            }
            catch (Exception e) {
              // An exception thrown while enqueueing or recording is reported as DOWNLOAD_ERROR
              // with its message.
              result.error("DOWNLOAD_ERROR", e.getMessage(), null);
            }
          }
          break;
        case "recordDirectDownload":
          String recordTitleArg = (String) call.argument("title");
          String recordTitle = recordTitleArg != null ? recordTitleArg : "Video";
          String recordQualityArg = (String) call.argument("quality");
          String recordQuality = recordQualityArg != null ? recordQualityArg : "1080p FHD";
          String recordSourceArg = (String) call.argument("source");
          String recordSource = recordSourceArg != null ? recordSourceArg : "App";
          String recordPathArg = (String) call.argument("filePath");
          // Path and URL default to empty strings rather than null, and status defaults to
          // completed.
          String recordPath = recordPathArg != null ? recordPathArg : "";
          String recordUrlArg = (String) call.argument("downloadUrl");
          String recordUrl = recordUrlArg != null ? recordUrlArg : "";
          String recordStatusArg = (String) call.argument("status");
          String recordStatus = recordStatusArg != null ? recordStatusArg : "completed";
          // The id comes from the clock rather than DownloadManager: the last seven digits of the
          // millisecond time, so 1700000012345 gives 12345.
          long recordId = System.currentTimeMillis() % 10000000;
          DownloadStore.DownloadTracker.addEntry(mainActivity, recordId, recordTitle, recordQuality, recordSource, recordPath, recordUrl, recordStatus);
          result.success(Long.valueOf(recordId));
          break;
        case "cancelDownload":
          Number cancelNumber = (Number) call.argument("downloadId");
          // Channel integers may arrive as Integer or Long, so the argument is read as Number and
          // widened to long.
          Long cancelId = cancelNumber != null ? Long.valueOf(cancelNumber.longValue()) : null;
          if (cancelId != null) {
            long cancelIdValue = cancelId.longValue();
            // DownloadManager.remove returns how many downloads it removed; the reply is true only
            // when that count is positive.
            int removedCount = ((DownloadManager) mainActivity.getSystemService("download")).remove(cancelIdValue);
            // The history entry is marked cancelled whether or not DownloadManager knew the id.
            DownloadStore.updateStatus(mainActivity, cancelIdValue, "cancelled");
            result.success(Boolean.valueOf(removedCount > 0));
          } else {
            // A missing id answers false rather than an error.
            result.success(Boolean.FALSE);
          }
          break;
        case "openWebUrl":
          String webUrl = (String) call.argument("url");
          if (webUrl == null || StringUtils.isBlank(webUrl)) {
            result.success(Boolean.FALSE);
          } else {
            try {
              Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(webUrl));
              // A failure to start the view intent, such as ActivityNotFoundException when nothing
              // handles the URI, is returned as OPEN_WEB_ERROR.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              mainActivity.startActivity(intent);
              result.success(Boolean.TRUE);
            }
            catch (Exception e) {
              result.error("OPEN_WEB_ERROR", e.getMessage(), null);
            }
          }
          break;
        case "deleteHistoryItem":
          Number deleteNumber = (Number) call.argument("downloadId");
          Long deleteId = deleteNumber != null ? Long.valueOf(deleteNumber.longValue()) : null;
          Boolean deleteFileArg = (Boolean) call.argument("deleteFile");
          // deleteFile defaults to false, so the file on disk is kept unless the caller asks
          // otherwise.
          boolean deleteFile = deleteFileArg != null ? deleteFileArg.booleanValue() : false;
          String deletePath = (String) call.argument("filePath");
          if (deleteId != null) {
            long deleteIdValue = deleteId.longValue();
            DownloadStore deleteStore = DownloadStore.DownloadTracker;
            // Locking the shared tracker keeps this load, filter and save from interleaving with
            // other synchronized edits of the same history.
            synchronized (deleteStore) {
              ArrayList storedEntries = deleteStore.loadEntries(mainActivity);
              // Filtering works on a new ArrayList copied from the loaded entries.
              ArrayList remaining = new ArrayList(storedEntries);
              int lastIndex = remaining.size() - 1;
              boolean changed = false;
              int readIndex = 0;
              int writeIndex = 0;
              // Example: ids [5, 7, 5] with 5 deleted. The read pass copies 7 into slot 0 and
              // leaves writeIndex at 1, giving [7, 7, 5]. The tail loop then removes slots 2 and
              // 1, leaving [7].
              if (lastIndex >= 0) {
                // Compact the list in place, keeping entries with another download id.
                while (true) {
                  Object entry = remaining.get(readIndex);
                  // optLong gives 0 for an entry without downloadId, so such an entry is kept
                  // unless id 0 is being deleted.
                  if (((JSONObject) entry).optLong("downloadId") != deleteIdValue) {
                    if (writeIndex != readIndex) {
                      remaining.set(writeIndex, entry);
                    }
                    writeIndex++;
                  }
                  if (readIndex == lastIndex) {
                    break;
                  } else {
                    readIndex++;
                  }
                }
              }
              // Slots from writeIndex onward hold deleted entries or leftover copies. They are
              // removed from the end so nothing shifts, and only then is the list marked changed.
              if (writeIndex < remaining.size()) {
                int tailIndex = remaining.size() - 1;
                if (writeIndex <= tailIndex) {
                  while (true) {
                    remaining.remove(tailIndex);
                    if (tailIndex == writeIndex) {
                      break;
                    } else {
                      tailIndex--;
                    }
                  }
                }
                changed = true;
              }
              // Nothing is saved when no entry matched.
              if (changed) {
                DownloadStore.saveEntries(mainActivity, remaining);
              }
            }
            // The DownloadManager job is removed outside the lock and its errors are ignored, so
            // the call still succeeds for a history item with no live download.
            try {
              ((DownloadManager) mainActivity.getSystemService("download")).remove(deleteIdValue);
            } catch (Exception ignored) {
            }
            // The file is deleted only when the caller requests it and gives a non-blank path; a
            // missing file or an exception while deleting is skipped silently.
            if (deleteFile && deletePath != null && (!StringUtils.isBlank(deletePath))) {
              try {
                File fileToDelete = new File(deletePath);
                if (fileToDelete.exists()) {
                  fileToDelete.delete();
                }
              } catch (Exception ignored) {
              }
            }
            // Answers true whenever an id was given, even if no entry or download matched.
            result.success(Boolean.TRUE);
          } else {
            result.success(Boolean.FALSE);
          }
          break;
        case "openDownloadedFile":
          String openPath = (String) call.argument("filePath");
          if (openPath == null || StringUtils.isBlank(openPath)) {
            result.error("INVALID_PATH", "File path cannot be empty", null);
          } else {
            File fileToOpen = new File(openPath);
            if (!fileToOpen.exists()) {
              result.error("FILE_NOT_FOUND", "File does not exist: ".concat(openPath), null);
            } else {
              try {
                // MediaScannerConnection.scanFile is asynchronous, so the scan does not delay
                // opening the file.
                MediaScannerConnection.scanFile(mainActivity, new String[]{fileToOpen.getAbsolutePath()}, new String[]{"video/mp4", "audio/mpeg"}, null);
                // The authority is the application package name plus .fileprovider. If it does not
                // match a declared provider, getUriForFile throws and OPEN_ERROR is returned.
                Uri contentUri = FileProvider.getUriForFile(mainActivity, mainActivity.getApplicationContext().getPackageName() + ".fileprovider", fileToOpen);
                String name = fileToOpen.getName();
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                // Names that StringUtils.endsWith matches against .mp3 open as audio/mpeg; all
                // others open as video/mp4.
                viewIntent.setDataAndType(contentUri, StringUtils.endsWith(name, ".mp3", true) ? "audio/mpeg" : "video/mp4");
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Read access to the content URI is granted to each activity that can handle the
                // view intent, so whichever app the chooser starts can read the file.
                List<ResolveInfo> handlers = mainActivity.getPackageManager().queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
                Iterator<ResolveInfo> handlerIterator = handlers.iterator();
                while (handlerIterator.hasNext()) {
                  mainActivity.grantUriPermission(handlerIterator.next().activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                Intent chooser = Intent.createChooser(viewIntent, "تشغيل الفيديو بواسطة");
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainActivity.startActivity(chooser);
                result.success(Boolean.TRUE);
              }
              catch (Exception e) {
                result.error("OPEN_ERROR", e.getMessage(), null);
              }
            }
          }
          break;
        case "getDownloadHistory":
          DownloadStore historyStore = DownloadStore.DownloadTracker;
          // Any exception while refreshing is ignored, so the stored history is still returned
          // when DownloadManager cannot be queried.
          try {
            DownloadManager downloadManager = (DownloadManager) mainActivity.getSystemService("download");
            ArrayList trackedEntries = historyStore.loadEntries(mainActivity);
            int trackedCount = trackedEntries.size();
            // Refresh the state of entries that are still marked as downloading.
            for (int index = 0; index < trackedCount; index++) {
              JSONObject trackedEntry = (JSONObject) trackedEntries.get(index);
              String entryStatus = trackedEntry.optString("status");
              long entryId = trackedEntry.optLong("downloadId", -1L);
              // Only entries still marked downloading with a positive id are queried; others,
              // including those with no id (read as -1), are left as they are.
              if (ViewUtils2.areEqual(entryStatus, "downloading") && entryId > 0) {
                Cursor statusCursor = downloadManager.query(new DownloadManager.Query().setFilterById(entryId));
                if (statusCursor != null) {
                  if (statusCursor.moveToFirst()) {
                    int downloadStatus = statusCursor.getInt(statusCursor.getColumnIndexOrThrow("status"));
                    // A successful download maps to completed and a failed one to failed, as in
                    // getDownloadProgress. Any other state leaves the entry unchanged.
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                      int localUriIndex = statusCursor.getColumnIndex("local_uri");
                      String localUri = localUriIndex != -1 ? statusCursor.getString(localUriIndex) : null;
                      // Only the path part of the local_uri value is kept; a missing column or a
                      // blank value leaves the path null.
                      String localPath = (localUri == null || StringUtils.isBlank(localUri)) ? null : Uri.parse(localUri).getPath();
                      // For example, a finished 50,000-byte file is deleted and marked failed. A
                      // file of 102,400 bytes or more, or one whose path is unknown or missing on
                      // disk, is marked completed with that path.
                      File downloadedFile = localPath != null ? new File(localPath) : null;
                      // Files under 100 KB are treated as failed downloads.
                      if (downloadedFile != null && downloadedFile.exists() && downloadedFile.length() < 102400) {
                        try {
                          downloadedFile.delete();
                        } catch (Exception ignored) {
                        }
                        DownloadStore.updateStatus(mainActivity, entryId, "failed");
                      } else {
                        historyStore.updateEntry(mainActivity, entryId, "completed", localPath);
                        if (localPath != null) {
                          // With no MIME types given, the scanner infers the type of the completed
                          // file itself.
                          MediaScannerConnection.scanFile(mainActivity, new String[]{localPath}, null, null);
                        }
                      }
                    } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                      DownloadStore.updateStatus(mainActivity, entryId, "failed");
                    }
                  }
                  // The cursor is closed whether or not it had a row.
                  statusCursor.close();
                }
              }
            }
          }
          catch (Exception ignored) {
          }
          DownloadStore listStore = DownloadStore.DownloadTracker;
          ArrayList historyList;
          // The history is read again under the lock, so the reply includes the status changes
          // just made.
          synchronized (listStore) {
            ArrayList storedHistory = listStore.loadEntries(mainActivity);
            historyList = new ArrayList(storedHistory.size());
            int storedCount = storedHistory.size();
            for (int index = 0; index < storedCount; index++) {
              JSONObject storedEntry = (JSONObject) storedHistory.get(index);
              // Each JSON entry is copied into a LinkedHashMap in the object's key iteration
              // order, so the channel receives plain maps.
              Map entryMap = new LinkedHashMap();
              Iterator<String> keys = storedEntry.keys();
              while (keys.hasNext()) {
                String key = keys.next();
                try {
                  entryMap.put(key, storedEntry.get(key));
                } catch (JSONException e) {
                  // A JSONException is rethrown unchecked and unwrapped, so it leaves this handler
                  // without a reply.
                  throw sneakyThrow(e);
                }
              }
              historyList.add(entryMap);
            }
          }
          result.success(historyList);
          break;
        case "installApk":
          String apkPath = (String) call.argument("filePath");
          if (apkPath == null || StringUtils.isBlank(apkPath)) {
            result.error("INVALID_PATH", "File path cannot be empty", null);
          } else {
            try {
              File apkFile = new File(apkPath);
              if (apkFile.exists()) {
                // From API 26 the app needs the user's permission to install packages. Without it
                // the settings screen for this package opens, the call answers false and no
                // install starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mainActivity.getPackageManager().canRequestPackageInstalls()) {
                  Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                  settingsIntent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
                  settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  mainActivity.startActivity(settingsIntent);
                  result.success(Boolean.FALSE);
                } else {
                  Uri apkUri = FileProvider.getUriForFile(mainActivity, mainActivity.getApplicationContext().getPackageName() + ".fileprovider", apkFile);
                  Intent installIntent = new Intent("android.intent.action.VIEW");
                  installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                  // The read grant lets the package installer open the FileProvider URI.
                  installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                  mainActivity.startActivity(installIntent);
                  result.success(Boolean.TRUE);
                }
              } else {
                result.error("FILE_NOT_FOUND", "APK file does not exist at ".concat(apkPath), null);
              }
            }
            catch (Exception e) {
              result.error("INSTALL_ERROR", e.getMessage(), null);
            }
          }
          break;
        case "getDownloadProgress":
          Number progressNumber = (Number) call.argument("downloadId");
          Long progressId = progressNumber != null ? Long.valueOf(progressNumber.longValue()) : null;
          if (progressId == null) {
            result.error("INVALID_ID", "Download ID is required", null);
          } else {
            long progressIdValue = progressId.longValue();
            Cursor progressCursor = ((DownloadManager) mainActivity.getSystemService("download")).query(new DownloadManager.Query().setFilterById(progressIdValue));
            Map progressMap = new LinkedHashMap();
            // An unknown id or a null cursor reports not_found with progress 1.0 rather than an
            // error.
            if (progressCursor == null || !progressCursor.moveToFirst()) {
              progressMap.put("status", "not_found");
              progressMap.put("progress", Double.valueOf(1.0d));
              if (progressCursor != null) {
                progressCursor.close();
              }
            } else {
              long downloadedBytes = progressCursor.getLong(progressCursor.getColumnIndexOrThrow("bytes_so_far"));
              long totalBytes = progressCursor.getLong(progressCursor.getColumnIndexOrThrow("total_size"));
              int progressStatus = progressCursor.getInt(progressCursor.getColumnIndexOrThrow("status"));
              double progress = 0.0d;
              // The five DownloadManager status codes map to names; any other code becomes
              // unknown.
              progressMap.put("status", progressStatus == DownloadManager.STATUS_PENDING ? "pending" : progressStatus == DownloadManager.STATUS_RUNNING ? "running" : progressStatus == DownloadManager.STATUS_PAUSED ? "paused" : progressStatus == DownloadManager.STATUS_SUCCESSFUL ? "completed" : progressStatus == DownloadManager.STATUS_FAILED ? "failed" : "unknown");
              progressMap.put("downloaded_bytes", Long.valueOf(downloadedBytes));
              progressMap.put("total_bytes", Long.valueOf(totalBytes));
              // Progress is a fraction, not a percent: 25,000,000 of 100,000,000 bytes gives 0.25.
              // When the total is 0 or negative, as when the size is not yet known, progress stays
              // 0.0.
              if (totalBytes > 0) {
                progress = ((double) downloadedBytes) / ((double) totalBytes);
              }
              progressMap.put("progress", Double.valueOf(progress));
              progressCursor.close();
              // Polling a successful download also marks its history entry completed, without the
              // size check used in getDownloadHistory.
              if (progressStatus == DownloadManager.STATUS_SUCCESSFUL) {
                DownloadStore.updateStatus(mainActivity, progressIdValue, "completed");
              }
            }
            result.success(progressMap);
          }
          break;
        case "scanMediaFile":
          String scanPath = (String) call.argument("filePath");
          if (scanPath == null || StringUtils.isBlank(scanPath)) {
            result.success(Boolean.FALSE);
          } else {
            // The scan uses fixed video and audio MIME types; the reply is true once the scan is
            // requested, not when it finishes.
            MediaScannerConnection.scanFile(mainActivity, new String[]{scanPath}, new String[]{"video/mp4", "audio/mpeg"}, null);
            result.success(Boolean.TRUE);
          }
          break;
        default:
          result.notImplemented();
          break;
        }
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void reply(Object obj) {
    KeyEventChannel.a((KeyEventChannel.EventResponseHandler) this.target, obj);
  }

  @Override
  public boolean run(View view) {
    return ViewUtils.a((Class[]) this.target, view);
  }

  // Rethrows a checked exception unchanged, without wrapping it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
