/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which no
 * registry here serves: URL parsing.
 */
package com.google.firebase.database.core.utilities;

import android.net.Uri;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.core.RepoInfo;

public class Utilities {

    /**
     * Splits https://name.firebaseio.com/some/path into the repo (host, namespace = first label of
     * the host, or the ns query parameter) and the path without its slashes.
     */
    public static ParsedUrl parseUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getScheme() == null) {
            throw new DatabaseException("Invalid Firebase Database url specified: " + url);
        }
        ParsedUrl parsed = new ParsedUrl();
        parsed.repoInfo = new RepoInfo();
        parsed.repoInfo.host = uri.getAuthority();
        parsed.repoInfo.secure = "https".equals(uri.getScheme());
        String ns = uri.getQueryParameter("ns");
        parsed.repoInfo.namespace = ns != null ? ns : uri.getHost().split("\\.")[0];
        String path = uri.getPath() == null ? "" : uri.getPath();
        parsed.path = path.replaceAll("^/+|/+$", "");
        return parsed;
    }
}
