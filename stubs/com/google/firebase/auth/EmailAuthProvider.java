// Part of the stand-in for Firebase Authentication: credentials for email and password
// sign-in (the password given at sign-in is the one re-authentication asks for).
package com.google.firebase.auth;

public class EmailAuthProvider {

    public static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("email cannot be empty");
        }
        return new AuthCredential(PROVIDER_ID, email, password);
    }
}
