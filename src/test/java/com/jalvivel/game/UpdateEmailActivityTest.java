/*
 * Checks UpdateEmailActivity against the profile email stored at "users/<uid>/infos/email". A
 * valid new address updates both the auth user and that entry, then finishes the activity with
 * RESULT_OK. Bad input, or a missing profile, shows a toast and changes nothing. open seeds the
 * profile and builds the activity, submit fills both fields, clicks the button and idles, and
 * assertChanged checks the success outcome.
 */
package com.jalvivel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UpdateEmailActivityTest extends AppHarness {

    private static final String OLD = "old@jalvivel.example";
    private static final String NEW = "new@jalvivel.example";

    private UpdateEmailActivity open(String uid) {
        seed("users/" + uid + "/infos/email", OLD);
        UpdateEmailActivity activity = Robolectric.buildActivity(UpdateEmailActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Fills the password field even when it is hidden; the Facebook case passes an empty password.
     */
    private static void submit(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.emailnew)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.buttonUpdateEmail).performClick();
        idle();
    }

    private void assertChanged(Activity activity, String uid) {
        assertEquals(NEW, read("users/" + uid + "/infos/email"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPasswordUserChangesEmail() {
        String uid = signIn(OLD);
        UpdateEmailActivity activity = open(uid);
        submit(activity, NEW, "secret");
        // For the password user, the auth account's email is checked as well as the stored one.
        assertEquals(NEW, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertChanged(activity, uid);
    }

    @Test
    public void aFacebookUserChangesEmailWithoutAPassword() {
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("token"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UpdateEmailActivity activity = open(uid);
        // Signing in through Facebook hides the password field.
        assertEquals(View.GONE, activity.findViewById(R.id.password).getVisibility());
        submit(activity, NEW, "");
        assertChanged(activity, uid);
    }

    @Test
    public void emptySameAndInvalidEmailsOrNoPasswordAreRefused() {
        String uid = signIn(OLD);
        UpdateEmailActivity activity = open(uid);
        // Each case gives the new email, the password and the expected toast: empty email, the
        // current email, the malformed "new@", no password and a wrong password. All five run on
        // one activity, and afterwards both emails are unchanged and the activity is still open.
        Object[][] cases = {{"", "secret", R.string.update_email_empty}, {OLD, "secret", R.string.update_email_same},
                {"new@", "secret", R.string.error_invalid_email}, {NEW, "", R.string.password_empty},
                {NEW, "wrong", R.string.update_email_error}};
        for (Object[] c : cases) {
            submit(activity, (String) c[0], (String) c[1]);
            assertEquals(activity.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(OLD, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(OLD, read("users/" + uid + "/infos/email"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutAProfileTheEmailIsNotChanged() {
        // Signed in but with no profile seeded, the submit is refused with profil_access_error.
        signIn(OLD);
        UpdateEmailActivity activity = Robolectric.buildActivity(UpdateEmailActivity.class).setup().get();
        idle();
        submit(activity, NEW, "secret");
        assertEquals(activity.getString(R.string.profil_access_error), ShadowToast.getTextOfLatestToast());
        assertEquals(OLD, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }
}
