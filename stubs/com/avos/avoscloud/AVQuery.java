/*
 * Stand-in for LeanCloud's queries (com.avos.avoscloud): filters, sorts and counts what the
 * in-memory AVObject store holds, answering on the main thread.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> equalTo = new HashMap<>();
    private String descendingKey;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        descendingKey = key;
        return this;
    }

    @SuppressWarnings("unchecked")
    private List<T> find() {
        // Every match is returned, whereas LeanCloud's queries give at most 100 results unless a
        // limit is set.
        List<T> found = new ArrayList<>();
        synchronized (AVObject.STORE) {
            for (AVObject object : AVObject.table(className)) {
                boolean matches = true;
                for (Map.Entry<String, Object> entry : equalTo.entrySet()) {
                    Object value = object.get(entry.getKey());
                    matches &= value == null ? entry.getValue() == null : value.equals(entry.getValue());
                }
                if (matches) {
                    found.add((T) object);
                }
            }
        }
        if (descendingKey != null) {
            // Stable: among equal keys the newer object stays first, as the store keeps them.
            Collections.sort(found, new Comparator<T>() {
                @Override
                @SuppressWarnings({"rawtypes", "unchecked"})
                public int compare(T a, T b) {
                    Comparable x = (Comparable) a.get(descendingKey);
                    Comparable y = (Comparable) b.get(descendingKey);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : 1) : -1;
                    }
                    return y.compareTo(x);
                }
            });
        }
        return found;
    }

    public void findInBackground(final FindCallback<T> callback) {
        final List<T> found = find();
        AVObject.post(new Runnable() {
            @Override
            public void run() {
                callback.done(found, null);
            }
        });
    }

    public void countInBackground(final CountCallback callback) {
        final int count = find().size();
        AVObject.post(new Runnable() {
            @Override
            public void run() {
                callback.done(count, null);
            }
        });
    }
}
