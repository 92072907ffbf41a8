/*
 * Stand-in for LeanCloud's storage (com.avos.avoscloud), which no registry here serves. It keeps
 * the objects in memory for the life of the process and, like the real SDK, answers on the main
 * thread after the call has returned. Only the members that the app calls.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVObject {
    /** Saved objects by class name, newest first. */
    static final Map<String, List<AVObject>> STORE = new HashMap<>();

    final String className;
    private final Map<String, Object> values = new HashMap<>();
    private String objectId;

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public String getObjectId() {
        return objectId;
    }

    public void saveInBackground(final SaveCallback callback) {
        synchronized (STORE) {
            if (objectId == null) {
                objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                table(className).add(0, this);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    /**
     * Removes the object before returning, on the calling thread; the real SDK deletes on the
     * server in the background, so there the object is gone only later.
     */
    public void deleteInBackground() {
        synchronized (STORE) {
            table(className).remove(this);
        }
    }

    public void deleteInBackground(final DeleteCallback callback) {
        deleteInBackground();
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    static List<AVObject> table(String className) {
        List<AVObject> table = STORE.get(className);
        if (table == null) {
            table = new ArrayList<>();
            STORE.put(className, table);
        }
        return table;
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
