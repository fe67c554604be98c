/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which no
 * registry here serves: one FirebaseDatabase per database of a FirebaseApp.
 */
package com.google.firebase.database;

import com.google.firebase.database.core.RepoInfo;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabaseComponent {
    private final Map<String, FirebaseDatabase> instances = new HashMap<>();

    public synchronized FirebaseDatabase get(RepoInfo repoInfo) {
        String key = repoInfo.host + "/" + repoInfo.namespace;
        FirebaseDatabase database = instances.get(key);
        if (database == null) {
            database = new FirebaseDatabase(repoInfo);
            instances.put(key, database);
        }
        return database;
    }
}
