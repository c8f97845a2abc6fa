// Stand-in for Firebase's DatabaseReference: a path in the stand-in FirebaseDatabase's tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /** Puts the value (a Map for a node with children) here; a new child is told to listeners. */
    public void setValue(Object value) {
        List<String> parent = path.subList(0, path.size() - 1);
        String key = path.get(path.size() - 1);
        Map<String, Object> siblings = database.children(parent);
        String previous = null;
        for (String sibling : siblings.keySet()) {
            previous = sibling;
        }
        if (siblings.put(key, value) == null) {
            List<ChildEventListener> listeners = database.listeners(parent);
            for (ChildEventListener listener : listeners) {
                childAdded(listeners, listener, value, previous);
            }
        }
    }

    public void removeValue() {
        database.children(path.subList(0, path.size() - 1)).remove(path.get(path.size() - 1));
    }

    /** The listener hears of each child here now, and of each one added later. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        List<ChildEventListener> listeners = database.listeners(path);
        listeners.add(listener);
        String previous = null;
        for (Map.Entry<String, Object> child : database.children(path).entrySet()) {
            childAdded(listeners, listener, child.getValue(), previous);
            previous = child.getKey();
        }
        return listener;
    }

    /** The listener hears of nothing more, not even of events already on their way. */
    public void removeEventListener(ChildEventListener listener) {
        database.listeners(path).remove(listener);
    }

    /** Events reach the listener on the main looper, after the call that caused them returns. */
    private static void childAdded(List<ChildEventListener> listeners, ChildEventListener listener, Object value, String previous) {
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onChildAdded(snapshot, previous);
            }
        });
    }
}
