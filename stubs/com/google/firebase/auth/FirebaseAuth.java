// Stand-in for Firebase Authentication, a sign-in service: a plain replacement that signs in
// whoever a credential names, always under the same uid for the same identity.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, null while signed out. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the user the credential names; the Task succeeds. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Any credential succeeds at once, unlike Firebase, which verifies it remotely.
        final FirebaseUser user = new FirebaseUser(this, credential.uid(), credential);
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Signs out the given user if it is the one signed in. */
    synchronized void signOut(FirebaseUser user) {
        if (currentUser == user) {
            currentUser = null;
        }
    }
}
