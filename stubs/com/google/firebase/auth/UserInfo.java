// Part of the stand-in for Firebase Authentication: one provider a user signed in through.
package com.google.firebase.auth;

public interface UserInfo {

    String getProviderId();
}
