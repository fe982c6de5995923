/*
 * Lets the signed-in user delete their account after proving their identity again. On creation it
 * reads the user's profile once from "users/<uid>" to prefill the email field and remember the
 * pseudo, and the delete button does nothing useful until that read has succeeded. A click picks a
 * credential by sign-in provider (the current Facebook access token, or email plus typed
 * password), reauthenticates, deletes the auth account, then removes the pseudo's entry under
 * "active-pseudo" and finishes with RESULT_OK. Any failed step shows a toast and stops the chain,
 * and with no signed-in user the activity finishes at once with RESULT_CANCELED.
 */
package com.jalvivel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvivel.game.dao.User;

public class DeleteAccountActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    private DatabaseReference database;
    private DatabaseReference refUsers;
    /**
     * Node of pseudo entries; the child named after this user's pseudo is removed as the last step
     * of deletion.
     */
    private DatabaseReference refActivePseudo;
    private EditText emailold;
    private EditText password;
    private Button buttonDeleteAccount;
    private User tmpUser;
    /**
     * Set only when the profile read returns infos; the click handler refuses to run before that,
     * so tmpPseudo and the email field are filled by then.
     */
    private boolean profilLoaded;
    /**
     * Pseudo read from the profile, used as the child key removed under "active-pseudo" once the
     * auth account is deleted.
     */
    private String tmpPseudo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();
        refUsers = database.child("users");
        refActivePseudo = database.child("active-pseudo");

        if (auth.getCurrentUser() != null)
        {
            setContentView(R.layout.activity_delete_account);
            emailold = (EditText) findViewById(R.id.emailold);
            password = (EditText) findViewById(R.id.password);
            buttonDeleteAccount = (Button) findViewById(R.id.buttonDeleteAccount);

            // Takes the provider of the second entry in the provider data list; this one value
            // decides whether the password field shows and which reauthentication branch a click
            // follows.
            final String providerId = auth.getCurrentUser().getProviderData().get(1).getProviderId();

            // Facebook users reauthenticate with their access token rather than a password, so the
            // field is hidden.
            if (providerId.equals(FacebookAuthProvider.PROVIDER_ID))
                password.setVisibility(View.GONE);

            // One-shot read: the profile is fetched once when the activity opens, not watched for
            // later changes.
            refUsers.child(auth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    tmpUser = dataSnapshot.getValue(User.class);

                    if (tmpUser != null)
                    {
                        if (tmpUser.getInfos() != null) {
                            tmpPseudo = tmpUser.getInfos().getPseudo();
                            String email = tmpUser.getInfos().getEmail();

                            // The email shown here is the one the email/password branch later
                            // passes to EmailAuthProvider.getCredential.
                            emailold.setText(email);
                            profilLoaded = true;
                        } else {
                            // Profile node exists but has no infos, so profilLoaded stays false
                            // and deletion stays blocked.
                            Toast.makeText(DeleteAccountActivity.this, getString(R.string.profil_access_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

            buttonDeleteAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks deletion until the profile read has filled tmpPseudo.
                    if (!profilLoaded) {
                        Toast.makeText(DeleteAccountActivity.this, getString(R.string.profil_access_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (providerId.equals(FacebookAuthProvider.PROVIDER_ID)) {
                        // Without a current Facebook access token no credential can be built, so
                        // the attempt stops here.
                        if (AccessToken.getCurrentAccessToken() == null) {
                            Toast.makeText(DeleteAccountActivity.this, getString(R.string.delete_account_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AuthCredential credential = FacebookAuthProvider.getCredential(AccessToken.getCurrentAccessToken().getToken());

                        if (auth.getCurrentUser() != null)
                            auth.getCurrentUser().reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(DeleteAccountActivity.this, getString(R.string.delete_account_error), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Reached only after reauthentication succeeded; the account
                                    // is deleted before any database cleanup.
                                    auth.getCurrentUser().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (!task.isSuccessful()) {
                                                Toast.makeText(DeleteAccountActivity.this, getString(R.string.delete_account_error), Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // Cleanup runs only after the auth account is gone;
                                            // the success toast and finish follow this removal
                                            // whatever its outcome, as the task result is not
                                            // checked.
                                            refActivePseudo.child(tmpPseudo).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    Toast.makeText(DeleteAccountActivity.this, getString(R.string.delete_account_ok), Toast.LENGTH_SHORT).show();
                                                    Intent resultIntent = new Intent();

                                                    // RESULT_OK tells the calling activity that the
                                                    // account was deleted.
                                                    setResult(RESULT_OK, resultIntent);
                                                    finish();
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                    } else if (providerId.equals(EmailAuthProvider.PROVIDER_ID)) {
                        // An empty password only shows a toast; no reauthentication is tried. A
                        // provider that is neither Facebook nor email leaves the click with no
                        // effect.
                        if (password.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.password_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            // Pairs the prefilled email with the typed password for the email
                            // provider.
                            AuthCredential credential = EmailAuthProvider.getCredential(emailold.getText().toString(), password.getText().toString());
                            auth.getCurrentUser().reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(DeleteAccountActivity.this, getString(R.string.delete_account_error), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (auth.getCurrentUser() != null)
                                        auth.getCurrentUser().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (!task.isSuccessful()) {
                                                    Toast.makeText(DeleteAccountActivity.this, getString(R.string.delete_account_error), Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                // Same cleanup as the Facebook branch: the pseudo
                                                // entry is removed, then the activity reports
                                                // success and closes.
                                                refActivePseudo.child(tmpPseudo).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        Toast.makeText(DeleteAccountActivity.this, getString(R.string.delete_account_ok), Toast.LENGTH_SHORT).show();
                                                        Intent resultIntent = new Intent();

                                                        setResult(RESULT_OK, resultIntent);
                                                        finish();
                                                    }
                                                });
                                            }
                                        });
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // No signed-in user: the screen closes immediately and reports cancellation to the
            // caller.
            Intent resultIntent = new Intent();

            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }
    }
}
