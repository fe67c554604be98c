/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which no
 * registry here serves: registers FirebaseDatabaseComponent with each FirebaseApp (the manifest's
 * ComponentDiscoveryService names this class).
 */
package com.google.firebase.database;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;

public class DatabaseRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(
                Component.builder(FirebaseDatabaseComponent.class).factory(container -> new FirebaseDatabaseComponent()).build());
    }
}
