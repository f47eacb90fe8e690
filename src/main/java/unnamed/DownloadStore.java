/*
 * Keeps a download history as one JSON array string under a single SharedPreferences key. Each
 * change loads the whole list, edits it and writes it all back. addEntry puts the new entry first
 * after removing any with the same id, and updateEntry rewrites status, and optionally path, in
 * place. Both hold the instance's monitor from load to save, so two changes through the same
 * instance cannot lose each other's edits.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The download history: a JSON array of entries kept in the app's SharedPreferences. Every
 * read-change-write holds the lock of the one instance, DownloadTracker.
 */
public final class DownloadStore {
    public static final DownloadStore DownloadTracker = new DownloadStore();
    public static final ContextKey jobKey = new ContextKey();

    private static final String PREFS = "download_history";
    private static final String KEY = "entries";

    public ArrayList loadEntries(Context context) {
        ArrayList entries = new ArrayList();
        // A missing key reads as null, which gives an empty list.
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (stored != null) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    entries.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                android.util.Log.e("DownloadStore", "Unreadable history: " + e.getMessage());
            }
        }
        return entries;
    }

    public static void saveEntries(Context context, ArrayList entries) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next loadEntries in this process sees the change.
        editor.putString(KEY, new JSONArray(entries).toString()).apply();
    }

    // Adds the entry first; an entry with the same id is replaced.
    public void addEntry(Context context, long downloadId, String title, String quality, String source,
                         String filePath, String downloadUrl, String status) {
        synchronized (this) {
            ArrayList entries = loadEntries(context);
            // Walks backwards so a removal does not shift the items still to check; every entry
            // with this id goes, not just the first.
            for (int i = entries.size() - 1; i >= 0; i--) {
                // optLong gives 0 for an entry without downloadId, so id 0 would match such
                // entries.
                if (((JSONObject) entries.get(i)).optLong("downloadId") == downloadId) {
                    entries.remove(i);
                }
            }
            JSONObject entry = new JSONObject();
            try {
                entry.put("downloadId", downloadId);
                entry.put("title", title);
                entry.put("quality", quality);
                entry.put("source", source);
                entry.put("filePath", filePath);
                entry.put("downloadUrl", downloadUrl);
                entry.put("status", status);
            } catch (JSONException e) {
                // JSONException is checked, so it is rethrown unchecked, and the list is then not
                // saved.
                throw new IllegalStateException(e);
            }
            // Index 0 keeps the list newest first.
            entries.add(0, entry);
            saveEntries(context, entries);
        }
    }

    public static void updateStatus(Context context, long downloadId, String status) {
        // Locks DownloadTracker; the null path leaves filePath as it was.
        DownloadTracker.updateEntry(context, downloadId, status, null);
    }

    // Sets the status of the entries with this id, and their filePath when path is not null.
    public void updateEntry(Context context, long downloadId, String status, String path) {
        synchronized (this) {
            ArrayList entries = loadEntries(context);
            for (Object item : entries) {
                JSONObject entry = (JSONObject) item;
                // Every entry with this id is updated, and with no match the unchanged list is
                // still saved.
                if (entry.optLong("downloadId") == downloadId) {
                    try {
                        entry.put("status", status);
                        if (path != null) {
                            entry.put("filePath", path);
                        }
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            saveEntries(context, entries);
        }
    }
}
