/*
 * Process-wide cache of inspection entry ids. The singleton is created lazily with double-checked
 * locking on a volatile field, reads every entry from InspectStore when it is built and records
 * each id in loadedIds. getInspectIds turns those ids into a JSONArray of longs, and
 * getInspectOffset reads a stored integer offset from shared preferences.
 */
package com.anythink.core.common;

import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.data.InspectEntry;
import com.anythink.core.common.db.InspectStore;
import com.anythink.core.common.db.InspectStoreFactory;
import com.anythink.core.common.util.SpHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class InspectCache {
    private final String TAG = getClass().getSimpleName();

    private static volatile InspectCache sInstance;
    private ConcurrentHashMap<String, String> loadedIds = new ConcurrentHashMap<>(3);
    InspectStore store;

    public static InspectCache getInstance() {
        // The volatile field makes the second null check see a fully built instance, so only one
        // is created.
        if (sInstance == null) {
            synchronized (InspectCache.class) {
                if (sInstance == null) {
                    sInstance = new InspectCache();
                }
            }
        }
        return sInstance;
    }

    public InspectCache() {
        store = InspectStore.getInstance(InspectStoreFactory.getInstance(ConfigManager.getInstance().getContext()));

        // The store is queried on the calling thread during construction; a null result leaves
        // loadedIds empty.
        List<InspectEntry> entries = store.queryAll();
        if (entries != null) {
            for (InspectEntry entry : entries) {
                // Only the keys are read back; the value is a fixed marker.
                loadedIds.put(entry.getId(), "1");
            }
        }
    }


    public final JSONArray getInspectIds() {
        Iterator<Map.Entry<String, String>> iter = loadedIds.entrySet().iterator();
        final JSONArray ids = new JSONArray();

        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            try {
                // Ids that do not parse as a long are skipped, so the array can be shorter than
                // loadedIds.
                ids.put(Long.parseLong(entry.getKey()));
            } catch (Throwable ignore) {
            }
        }

        return ids;
    }


    public static int getInspectOffset() {
        // Returns 0 when no offset has been saved under this key.
        return SpHelper.getInt(ConfigManager.getInstance().getContext(), "anythink_sdk", "SPU_INSPECT_INFO_OFFSET", 0);
    }

    public final native void a(String id);
}
