// Stand-in for the Cloud Firestore class DocumentReference: reads and merges one document of the
// local store, kept as a JSON file (see FirebaseFirestore). get() succeeds with a null snapshot
// when the document does not exist, which is what the app's callers test for.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionId;
    private final String documentId;

    DocumentReference(FirebaseFirestore firestore, String collectionId, String documentId) {
        this.firestore = firestore;
        this.collectionId = collectionId;
        this.documentId = documentId;
    }

    /** The document's fields, or a null result when it does not exist. */
    public Task<DocumentSnapshot> get() {
        return firestore.run(() -> {
            JSONObject json = read(file());
            if (json == null) return null;
            Map<String, Object> fields = new LinkedHashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, fromJson(json.get(key)));
            }
            return new DocumentSnapshot(fields);
        });
    }

    /**
     * Writes the map's fields into the document, creating it if needed. Fields not in the map are
     * kept (SetOptions.merge()). Values that are not numbers, booleans, strings, maps or lists are
     * stored as their toString().
     */
    public Task<Void> set(Object data, SetOptions options) {
        return firestore.run(() -> {
            if (!(data instanceof Map)) {
                throw new IllegalArgumentException("Document data must be a Map, got " + data);
            }
            File file = file();
            JSONObject json = read(file);
            if (json == null) json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Field names must be strings, got " + entry.getKey());
                }
                json.put((String) entry.getKey(), toJson(entry.getValue()));
            }
            write(file, json);
            return null;
        });
    }

    private File file() {
        checkName(collectionId, "collection");
        checkName(documentId, "document");
        return new File(new File(firestore.rootDir(), collectionId), documentId + ".json");
    }

    private static void checkName(String name, String what) {
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..") || name.contains("/")) {
            throw new IllegalArgumentException("Invalid " + what + " id: \"" + name + "\"");
        }
    }

    private static JSONObject read(File file) throws IOException, JSONException {
        if (!file.isFile()) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) >= 0; ) bytes.write(buffer, 0, count);
        }
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Writes a temporary file and renames it over the document, so readers never see half a file. */
    private static void write(File file, JSONObject json) throws IOException {
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);
        File temp = new File(folder, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("Cannot write " + file);
        }
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null) return JSONObject.NULL;
        if (value instanceof Number || value instanceof Boolean || value instanceof String) return value;
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) array.put(toJson(item));
            return array;
        }
        return value.toString();
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value == JSONObject.NULL) return null;
        if (value instanceof Integer) return ((Integer) value).longValue();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        return value;
    }
}
