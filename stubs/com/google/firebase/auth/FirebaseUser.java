// Part of the stand-in for Firebase Authentication: a signed-in user, whose account calls
// succeed, re-authentication only with the credential the user signed in with.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private final List<ProviderInfo> providerData;
    private AuthCredential credential;
    private String email;

    FirebaseUser(FirebaseAuth auth, String uid, AuthCredential credential) {
        this.auth = auth;
        this.uid = uid;
        this.providerData = Collections.unmodifiableList(Arrays.asList(
                new ProviderInfo("firebase"), new ProviderInfo(credential.getProvider())));
        this.credential = credential;
        this.email = credential.email();
    }

    public String getUid() {
        return uid;
    }

    /** The "firebase" entry first, then the provider the user signed in with. */
    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    /** The email signed in with or last set by updateEmail; null for other providers. */
    public String getEmail() {
        return email;
    }

    /** Fails unless the credential is the one signed in with (email as now, same password). */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!this.credential.matches(credential)) {
            return Tasks.forException(new IllegalArgumentException("The credential does not match the user."));
        }
        return Tasks.forResult(null);
    }

    /** Deletes the account: the user is signed out. */
    public Task<Void> delete() {
        // Only signs out here; Firebase also deletes the account on its server.
        auth.signOut(this);
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String email) {
        // Always succeeds here; Firebase can demand a recent sign-in.
        this.email = email;
        credential = credential.withEmail(email);
        return Tasks.forResult(null);
    }

    private static final class ProviderInfo implements UserInfo {
        private final String providerId;

        ProviderInfo(String providerId) {
            this.providerId = providerId;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }
    }
}
