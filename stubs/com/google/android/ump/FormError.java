// Stand-in for the UMP SDK class com.google.android.ump.FormError: the error a consent call
// reports; here only loading a consent form fails.
package com.google.android.ump;

public final class FormError {

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "FormError(" + errorCode + "): " + message;
    }
}
