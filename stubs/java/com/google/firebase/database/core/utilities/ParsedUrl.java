/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which no
 * registry here serves: a database URL split into its repo and the path after the host.
 */
package com.google.firebase.database.core.utilities;

import com.google.firebase.database.core.RepoInfo;

public class ParsedUrl {
    public RepoInfo repoInfo;
    public String path;
}
