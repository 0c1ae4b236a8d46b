// Stand-in for Cloud Firestore's document reference (Firestore is served by no registry): reads
// and writes the in-memory store; listeners hear on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** Stores the object's fields by name, replacing the document. */
    public Task<Void> set(Object pojo) {
        Map<String, Object> data = new HashMap<>();
        try {
            // Stores every declared non-static field, private ones too, and reads no getters.
            // Firestore maps public fields and public getters instead.
            for (Class<?> c = pojo.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        data.put(f.getName(), stored(f.get(pojo)));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            return Tasks.forException(e);
        }
        synchronized (db) {
            db.documents.put(path, data);
        }
        changed();
        return Tasks.forResult(null);
    }

    /**
     * A dotted field name is kept here as one key, while Firestore treats it as a path into nested
     * maps.
     */
    public Task<Void> update(String field, Object value) {
        synchronized (db) {
            Map<String, Object> data = db.documents.get(path);
            if (data == null) {
                return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
            }
            data.put(field, stored(value));
        }
        changed();
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    /** Hears the current snapshot at once and again after every change, until removed. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        synchronized (db) {
            db.listenersOf(path).add(listener);
        }
        DocumentSnapshot now = snapshot();
        new Handler(Looper.getMainLooper()).post(() -> hear(listener, now));
        return () -> {
            synchronized (db) {
                db.listenersOf(path).remove(listener);
            }
        };
    }

    private void hear(EventListener<DocumentSnapshot> listener, DocumentSnapshot now) {
        synchronized (db) {
            if (!db.listenersOf(path).contains(listener)) {
                return;
            }
        }
        listener.onEvent(now, null);
    }

    private DocumentSnapshot snapshot() {
        synchronized (db) {
            Map<String, Object> data = db.documents.get(path);
            return new DocumentSnapshot(data == null ? null : new HashMap<>(data));
        }
    }

    private void changed() {
        DocumentSnapshot now = snapshot();
        Handler main = new Handler(Looper.getMainLooper());
        synchronized (db) {
            for (EventListener<DocumentSnapshot> l : new ArrayList<>(db.listenersOf(path))) {
                main.post(() -> hear(l, now));
            }
        }
    }

    /** Whole numbers are kept as Long, as Firestore keeps them (the app stores int and long). */
    private static Object stored(Object value) {
        return value instanceof Integer ? (Object) ((Integer) value).longValue() : value;
    }
}
