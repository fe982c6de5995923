// Part of the stand-in for Firebase Authentication: credentials for Facebook sign-in (any
// access token signs in; re-authentication asks for the one signed in with).
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken, null);
    }
}
