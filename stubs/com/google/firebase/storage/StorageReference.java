// Stand-in for the Firebase Storage class StorageReference: a path in the local object store (see
// FirebaseStorage) and the operations on it. Paths look like "/folder/file"; the root's is "/".
// A missing object makes getMetadata, updateMetadata, getDownloadUrl and delete fail. The
// download URL has the real service's form on its download host, or on the host that the system
// property xpoptimizer.firebasestorage.url names (stubs/server/StorageServer serves the objects).
package com.google.firebase.storage;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StorageReference {

    private final FirebaseStorage storage;
    private final List<String> segments;

    StorageReference(FirebaseStorage storage, List<String> segments) {
        this.storage = storage;
        this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
    }

    public StorageReference getRoot() {
        return storage.getReference();
    }

    /** A reference below this one; "a/b" goes two levels down, empty segments are skipped. */
    public StorageReference child(String pathString) {
        List<String> childSegments = new ArrayList<>(segments);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) childSegments.add(segment);
        }
        return new StorageReference(storage, childSegments);
    }

    /** The enclosing folder, or null at the root. */
    public StorageReference getParent() {
        if (segments.isEmpty()) return null;
        return new StorageReference(storage, segments.subList(0, segments.size() - 1));
    }

    public String getPath() {
        return "/" + TextUtils.join("/", segments);
    }

    /** The last path segment; "" at the root. */
    public String getName() {
        return segments.isEmpty() ? "" : segments.get(segments.size() - 1);
    }

    /** The folders that hold objects and the objects directly under this path. */
    public Task<ListResult> listAll() {
        return storage.run(() -> {
            List<StorageReference> prefixes = new ArrayList<>();
            List<StorageReference> items = new ArrayList<>();
            File[] children = folderFile().listFiles();
            if (children != null) {
                Arrays.sort(children, (a, b) -> a.getName().compareTo(b.getName()));
                for (File child : children) {
                    if (child.isFile()) items.add(child(child.getName()));
                    else if (child.isDirectory() && holdsObject(child)) prefixes.add(child(child.getName()));
                }
            }
            return new ListResult(prefixes, items);
        });
    }

    public Task<StorageMetadata> getMetadata() {
        return storage.run(() -> {
            synchronized (storage.lock) {
                return readMetadata(existingObject());
            }
        });
    }

    /** Adds the given custom key-value pairs to the object's metadata, replacing equal keys. */
    public Task<StorageMetadata> updateMetadata(StorageMetadata metadata) {
        return storage.run(() -> {
            synchronized (storage.lock) {
                File object = existingObject();
                StorageMetadata current = readMetadata(object);
                Map<String, String> custom = new LinkedHashMap<>(current.customMetadata());
                custom.putAll(metadata.customMetadata());
                writeMetadata(current.getContentType(), current.getCreationTimeMillis(), custom);
                return readMetadata(object);
            }
        });
    }

    public Task<Uri> getDownloadUrl() {
        return storage.run(() -> {
            existingObject();
            // the download host reads the objects from this folder
            System.setProperty("xpoptimizer.firebasestorage.dir", storage.objectsDir().getPath());
            String host = System.getProperty("xpoptimizer.firebasestorage.url", "https://firebasestorage.googleapis.com");
            String bucket = FirebaseApp.getInstance().getApplicationContext().getPackageName() + ".appspot.com";
            return Uri.parse(host + "/v0/b/" + bucket + "/o/" + Uri.encode(getPath().substring(1)) + "?alt=media");
        });
    }

    /** Deletes the object and its metadata; folders left empty disappear with it. */
    public Task<Void> delete() {
        return storage.run(() -> {
            synchronized (storage.lock) {
                File object = existingObject();
                File metadata = metadataFile();
                if (!object.delete()) throw new IOException("Cannot delete object at " + getPath());
                metadata.delete();
                removeEmptyFolders(object.getParentFile(), storage.objectsDir());
                removeEmptyFolders(metadata.getParentFile(), storage.metadataDir());
                return null;
            }
        });
    }

    /** Copies the file or content Uri to this path, with the metadata's custom key-value pairs. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        UploadTask task = new UploadTask(this, new UploadTask.Source() {
            @Override
            public InputStream open() throws IOException {
                InputStream in = resolver().openInputStream(uri);
                if (in == null) throw new FileNotFoundException("Cannot open " + uri);
                return in;
            }

            @Override
            public long size() throws IOException {
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new File(uri.getPath()).length();
                try (AssetFileDescriptor descriptor = resolver().openAssetFileDescriptor(uri, "r")) {
                    return descriptor == null ? AssetFileDescriptor.UNKNOWN_LENGTH : descriptor.getLength();
                }
            }
        }, metadata == null ? Collections.emptyMap() : metadata.customMetadata());
        storage.execute(task::upload);
        return task;
    }

    /** Stores the bytes at this path. */
    public UploadTask putBytes(byte[] bytes) {
        byte[] copy = bytes.clone();
        UploadTask task = new UploadTask(this, new UploadTask.Source() {
            @Override
            public InputStream open() {
                return new ByteArrayInputStream(copy);
            }

            @Override
            public long size() {
                return copy.length;
            }
        }, Collections.emptyMap());
        storage.execute(task::upload);
        return task;
    }

    FirebaseStorage storage() {
        return storage;
    }

    /** Where this path's object lives; the root cannot be an object. */
    File objectFile() {
        if (segments.isEmpty()) throw new IllegalArgumentException("The storage root cannot hold an object");
        return folderFile();
    }

    File metadataFile() {
        objectFile();
        File file = storage.metadataDir();
        for (String segment : segments.subList(0, segments.size() - 1)) {
            file = new File(file, segment);
        }
        return new File(file, getName() + ".json");
    }

    /** Writes the metadata side file; the caller holds storage.lock. */
    void writeMetadata(String contentType, long creationTimeMillis, Map<String, String> custom)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("contentType", contentType);
        json.put("creationTimeMillis", creationTimeMillis);
        json.put("customMetadata", new JSONObject(custom));
        File file = metadataFile();
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The MIME type for an object name, from its extension. */
    static String guessContentType(String name) {
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    private File folderFile() {
        File file = storage.objectsDir();
        for (String segment : segments) {
            if (segment.equals(".") || segment.equals("..")) {
                throw new IllegalArgumentException("Invalid path segment \"" + segment + "\" in " + getPath());
            }
            file = new File(file, segment);
        }
        return file;
    }

    private File existingObject() throws FileNotFoundException {
        File object = objectFile();
        if (!object.isFile()) throw new FileNotFoundException("Object does not exist at location " + getPath());
        return object;
    }

    /** Reads the side file; an object without one gets a guessed type and its file time. */
    private StorageMetadata readMetadata(File object) throws IOException, JSONException {
        String contentType = guessContentType(object.getName());
        long creationTimeMillis = object.lastModified();
        Map<String, String> custom = new LinkedHashMap<>();
        File file = metadataFile();
        if (file.isFile()) {
            JSONObject json = new JSONObject(readText(file));
            contentType = json.optString("contentType", contentType);
            creationTimeMillis = json.optLong("creationTimeMillis", creationTimeMillis);
            JSONObject customJson = json.optJSONObject("customMetadata");
            if (customJson != null) {
                for (Iterator<String> keys = customJson.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    custom.put(key, customJson.getString(key));
                }
            }
        }
        return new StorageMetadata(object.length(), contentType, creationTimeMillis, custom);
    }

    private static String readText(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) >= 0; ) bytes.write(buffer, 0, count);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean holdsObject(File folder) {
        File[] children = folder.listFiles();
        if (children == null) return false;
        for (File child : children) {
            if (child.isFile() || holdsObject(child)) return true;
        }
        return false;
    }

    private static void removeEmptyFolders(File folder, File base) {
        while (folder != null && !folder.equals(base)) {
            String[] left = folder.list();
            if (left == null || left.length > 0 || !folder.delete()) return;
            folder = folder.getParentFile();
        }
    }

    private static ContentResolver resolver() {
        return FirebaseApp.getInstance().getApplicationContext().getContentResolver();
    }
}
