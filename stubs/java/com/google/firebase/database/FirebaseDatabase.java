/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which no
 * registry here serves.
 */
package com.google.firebase.database;

import com.google.firebase.database.core.RepoInfo;

public class FirebaseDatabase {
    private final RepoInfo repoInfo;

    FirebaseDatabase(RepoInfo repoInfo) {
        this.repoInfo = repoInfo;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repoInfo, path);
    }
}
