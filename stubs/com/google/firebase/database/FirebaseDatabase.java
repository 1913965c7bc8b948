// Stand-in for the Firebase Realtime Database (not served here): no server, the tree lives in
// memory, each stored value under its full path, where a test can read it back.
package com.google.firebase.database;

import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Every stored value by its path, such as "colaborations/-0001765912345678". */
    public final TreeMap<String, Object> values = new TreeMap<>();
    private long lastPushTime;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** A new key that sorts after every earlier one: the time in milliseconds, never repeated. */
    String newPushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return String.format("-%016d", lastPushTime);
    }
}
