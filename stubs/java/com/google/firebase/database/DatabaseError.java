// Stand-in for the Firebase Realtime Database SDK: an error message. The stand-in never reports errors;
// the constructor lets a test build one for onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
