// Part of the stand-in for Firebase Authentication: credentials for email and password
// sign-in (any password is accepted).
package com.google.firebase.auth;

public class EmailAuthProvider {

    public static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(PROVIDER_ID, email);
    }
}
