/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which no
 * registry here serves: where a database is, host and namespace.
 */
package com.google.firebase.database.core;

public class RepoInfo {
    public String host;
    public String namespace;
    public boolean secure;

    /**
     * The REST address of a path: https://host/path.json, or the emulator's address when
     * FIREBASE_DATABASE_EMULATOR_HOST (host:port, environment or system property) is set.
     */
    public String restUrl(String path) throws java.io.UnsupportedEncodingException {
        String emulator = System.getProperty("FIREBASE_DATABASE_EMULATOR_HOST", System.getenv("FIREBASE_DATABASE_EMULATOR_HOST"));
        String file = "/" + java.net.URLEncoder.encode(path, "UTF-8").replace("+", "%20").replace("%2F", "/") + ".json";
        if (emulator != null && !emulator.isEmpty()) {
            return "http://" + emulator + file + "?ns=" + namespace;
        }
        return (secure ? "https://" : "http://") + host + file;
    }
}
