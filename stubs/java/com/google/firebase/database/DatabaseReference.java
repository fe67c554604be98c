/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which no
 * registry here serves: reads a node over the database's REST interface.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.core.RepoInfo;

import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {
    private final RepoInfo repoInfo;
    private final String path;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    DatabaseReference(RepoInfo repoInfo, String path) {
        this.repoInfo = repoInfo;
        this.path = path;
    }

    /**
     * GETs the node's JSON on a background thread and hands it to the listener on the main thread:
     * onDataChange with the node, or onCancelled when the request fails; unless it was removed.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(repoInfo.restUrl(path)).openConnection();
                int status = connection.getResponseCode();
                if (status != 200) throw new DatabaseException("HTTP " + status + " for " + path);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                }
                Object value = new JSONTokener(body.toString("UTF-8")).nextValue();
                final DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), value);
                main.post(() -> { if (listeners.contains(listener)) listener.onDataChange(snapshot); });
            } catch (Exception e) {
                final DatabaseError error = new DatabaseError(e.toString());
                main.post(() -> { if (listeners.contains(listener)) listener.onCancelled(error); });
            }
        }).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
