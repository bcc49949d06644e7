// Stand-in for the Firebase Storage class StorageMetadata: an object's size, content type,
// creation time and custom key-value pairs in the local store. The Builder makes the custom pairs
// that an upload or updateMetadata writes.
package com.google.firebase.storage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StorageMetadata {

    private final long sizeBytes;
    private final String contentType;
    private final long creationTimeMillis;
    private final Map<String, String> customMetadata;

    StorageMetadata(long sizeBytes, String contentType, long creationTimeMillis, Map<String, String> customMetadata) {
        this.sizeBytes = sizeBytes;
        this.contentType = contentType;
        this.creationTimeMillis = creationTimeMillis;
        this.customMetadata = Collections.unmodifiableMap(new LinkedHashMap<>(customMetadata));
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    /** MIME type, e.g. "image/jpeg"; null for metadata made with the Builder. */
    public String getContentType() {
        return contentType;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public String getCustomMetadata(String key) {
        return customMetadata.get(key);
    }

    Map<String, String> customMetadata() {
        return customMetadata;
    }

    public static final class Builder {

        private final Map<String, String> customMetadata = new LinkedHashMap<>();

        public Builder setCustomMetadata(String key, String value) {
            customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(0, null, 0, customMetadata);
        }
    }
}
