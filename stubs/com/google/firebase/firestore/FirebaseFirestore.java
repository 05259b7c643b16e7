// Stand-in for the Firestore client, whose library and server can't be had here. The database is one
// JSON file, {collection: {document id: {field: value}}}, at the path that the system property
// "firestore.data" gives; the file stands for the server and is read on every call.
package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    /**
     * Works without FirebaseApp initialized; Firestore's getInstance then throws
     * IllegalStateException.
     */
    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized JSONObject read() throws IOException, JSONException {
        String path = System.getProperty("firestore.data");
        if (path == null) {
            throw new IOException("firestore.data is not set");
        }
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    synchronized void write(JSONObject data) throws IOException, JSONException {
        Files.write(Paths.get(System.getProperty("firestore.data")), data.toString(2).getBytes(StandardCharsets.UTF_8));
    }
}
