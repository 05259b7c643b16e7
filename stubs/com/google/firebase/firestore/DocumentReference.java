// Stand-in for the Firestore client (see FirebaseFirestore): reads and updates one document of the data file.
// The tasks are play-services' own; their listeners run on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    private JSONObject find(JSONObject all) {
        JSONObject documents = all.optJSONObject(collection);
        return documents == null ? null : documents.optJSONObject(id);
    }

    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(find(firestore.read())));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Keys are stored as given, so a dotted key becomes one top-level field here, where Firestore
     * would set a nested field.
     */
    public Task<Void> update(Map<String, Object> data) {
        try {
            JSONObject all = firestore.read();
            JSONObject document = find(all);
            if (document == null) {
                throw new IllegalStateException("NOT_FOUND: no document to update: " + collection + "/" + id);
            }
            for (Map.Entry<String, Object> field : data.entrySet()) {
                document.put(field.getKey(), field.getValue());
            }
            firestore.write(all);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
