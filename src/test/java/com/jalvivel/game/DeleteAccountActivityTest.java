package com.jalvivel.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DeleteAccountActivityTest extends AppHarness {

    @Test
    public void deletingSignsOutAndFreesThePseudoButNotWithoutAPassword() {
        String uid = signIn("leave@jalvivel.example");
        seed("users/" + uid + "/infos/email", "leave@jalvivel.example");
        seed("users/" + uid + "/infos/pseudo", "zorro");
        seed("active-pseudo/zorro", uid);
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        idle();
        View delete = activity.findViewById(R.id.buttonDeleteAccount);

        delete.performClick();
        idle();
        assertEquals(activity.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(uid, read("active-pseudo/zorro"));

        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        delete.performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(read("active-pseudo/zorro"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
