// Part of the stand-in for Firebase Authentication: who signs in, through which provider.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;

public class AuthCredential {

    private final String provider;
    private final String identity;
    private final String password;

    /** identity is the email for "password", the access token for "facebook.com". */
    AuthCredential(String provider, String identity, String password) {
        this.provider = provider;
        this.identity = identity;
        this.password = password;
    }

    public String getProvider() {
        return provider;
    }

    /** The same identity always gives the same 28-char uid. */
    String uid() {
        byte[] name = (provider + ":" + identity).getBytes(StandardCharsets.UTF_8);
        // Firebase assigns uids on its server; here the uid is derived from provider and identity.
        return UUID.nameUUIDFromBytes(name).toString().replace("-", "").substring(0, 28);
    }

    /** Whether this credential names the same identity, with the same password. */
    boolean matches(AuthCredential other) {
        return provider.equals(other.provider) && identity.equals(other.identity)
                && Objects.equals(password, other.password);
    }

    /** For "password", the same credential for another email; other providers keep theirs. */
    AuthCredential withEmail(String email) {
        return email() == null ? this : new AuthCredential(provider, email, password);
    }

    /** The email signed in with, null for providers other than "password". */
    String email() {
        return EmailAuthProvider.PROVIDER_ID.equals(provider) ? identity : null;
    }
}
