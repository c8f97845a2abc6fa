// Stand-in for the Firebase Realtime Database: a small tree of values in this process, no server.
// Data gets in as a console would put it, through DatabaseReference.child and setValue.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<List<String>, List<ChildEventListener>> listeners = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Arrays.asList(path.split("/")));
    }

    /** The children of the node at path; the nodes on the way are made where they are missing. */
    @SuppressWarnings("unchecked")
    Map<String, Object> children(List<String> path) {
        Map<String, Object> node = root;
        for (String key : path) {
            if (!(node.get(key) instanceof Map)) {
                node.put(key, new LinkedHashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(key);
        }
        return node;
    }

    List<ChildEventListener> listeners(List<String> path) {
        return listeners.computeIfAbsent(new ArrayList<>(path), k -> new ArrayList<>());
    }
}
