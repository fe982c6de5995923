// Part of the stand-in for Firebase Authentication: who signs in, through which provider.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AuthCredential {

    private final String provider;
    private final String identity;

    /** identity is the email for "password", the access token for "facebook.com". */
    AuthCredential(String provider, String identity) {
        this.provider = provider;
        this.identity = identity;
    }

    public String getProvider() {
        return provider;
    }

    /** The same identity always gives the same 28-char uid. */
    String uid() {
        byte[] name = (provider + ":" + identity).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(name).toString().replace("-", "").substring(0, 28);
    }

    /** The email signed in with, null for providers other than "password". */
    String email() {
        return EmailAuthProvider.PROVIDER_ID.equals(provider) ? identity : null;
    }
}
