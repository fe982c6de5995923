/*
 * Robolectric tests of the account deletion screen. Each test signs in, seeds the profile and a
 * reservation of the pseudo "zorro", fills the password field and taps delete. It then checks the
 * toast, the signed-in Firebase user, the reservation and the activity result. open seeds paths
 * under the uid that signIn returns, so signIn must come first.
 */
package com.jalvivel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DeleteAccountActivityTest extends AppHarness {

    /**
     * With profile false, nothing is seeded under users/{uid}/infos, so the screen has no profile
     * to load. The pseudo reservation is seeded either way, so a test can tell whether deleting
     * freed it.
     */
    private DeleteAccountActivity open(String uid, boolean profile) {
        if (profile) {
            seed("users/" + uid + "/infos/email", "leave@jalvivel.example");
            seed("users/" + uid + "/infos/pseudo", "zorro");
        }
        seed("active-pseudo/zorro", uid);
        // idle after setup lets the screen's startup reads finish before a test clicks or asserts.
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void delete(DeleteAccountActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.buttonDeleteAccount).performClick();
        idle();
    }

    @Test
    public void deletingSignsOutAndFreesThePseudoButNotWithoutAPassword() {
        String uid = signIn("leave@jalvivel.example");
        DeleteAccountActivity activity = open(uid, true);
        View delete = activity.findViewById(R.id.buttonDeleteAccount);

        // An empty password only raises the password_empty toast: the user stays signed in and
        // still owns the pseudo.
        delete.performClick();
        idle();
        assertEquals(activity.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(uid, read("active-pseudo/zorro"));

        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        delete.performClick();
        idle();
        // A non-empty password signs the user out, removes the reservation, sets RESULT_OK and
        // finishes the screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(read("active-pseudo/zorro"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordOrAnUnloadedProfileDeletesNothing() {
        String uid = signIn("leave@jalvivel.example");
        DeleteAccountActivity activity = open(uid, false);
        delete(activity, "secret");
        assertEquals(activity.getString(R.string.profil_access_error), ShadowToast.getTextOfLatestToast());

        // Reopening with the profile seeded isolates the wrong password case: the error toast
        // appears and the user, the reservation and the screen all stay.
        activity = open(uid, true);
        delete(activity, "wrong");
        assertEquals(activity.getString(R.string.delete_account_error), ShadowToast.getTextOfLatestToast());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(uid, read("active-pseudo/zorro"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFacebookUserIsDeletedWithItsAccessToken() {
        // The user is signed in through a Facebook credential and has a current access token, so
        // deletion succeeds with an empty password, unlike the email case.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-token"));
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "fb-user", null, null, null, null, null, null));
        DeleteAccountActivity activity = open(FirebaseAuth.getInstance().getCurrentUser().getUid(), true);
        delete(activity, "");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(read("active-pseudo/zorro"));
    }
}
