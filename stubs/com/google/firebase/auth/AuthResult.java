// Part of the stand-in for Firebase Authentication: what a sign-in Task gives back.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
