// Stand-in for the Firestore client (see FirebaseFirestore): one document as it was read.
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DocumentSnapshot {
    private final JSONObject document;

    DocumentSnapshot(JSONObject document) {
        this.document = document;
    }

    /** The document's fields, or null when it does not exist. */
    public Map<String, Object> getData() {
        if (document == null) {
            return null;
        }
        Map<String, Object> data = new HashMap<>();
        for (Iterator<String> keys = document.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Whole numbers stay Integer here; Firestore returns Long.
            Object value = document.opt(key);
            data.put(key, value == JSONObject.NULL ? null : value);
        }
        return data;
    }
}
