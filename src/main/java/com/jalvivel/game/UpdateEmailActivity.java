/*
 * Lets a signed-in user change the e-mail address on their account. onCreate reads the user's
 * record once to fill the old-address field and set profilLoaded. The button handler then checks
 * the new address and branches on the sign-in provider. Facebook accounts only get the database
 * field infos/email rewritten. E-mail/password accounts must re-authenticate with the old address
 * and the typed password, then call updateEmail; only when that succeeds are the database field
 * written and RESULT_OK returned. With no signed-in user the screen finishes at once with
 * RESULT_CANCELED.
 */
package com.jalvivel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class UpdateEmailActivity extends AppCompatActivity  {

    /**
     * emailold is filled from the database and is also the login identifier used for
     * re-authentication, so its text has to be the stored address.
     */
    private EditText emailold,emailnew,password;
    private Button buttonUpdateEmail;
    private FirebaseAuth auth;
    private DatabaseReference database,refUsers;
    /**
     * Profile record read once in onCreate; only its infos part is used here.
     */
    private User tmpUser;
    /**
     * Set only after infos.email has been copied into emailold. The password branch refuses to
     * re-authenticate while it is false, because emailold would not yet hold the stored address.
     */
    private boolean profilLoaded=false;
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        auth=FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();
        // Every read and write in this screen goes under the child of this node keyed by the
        // current uid.
        refUsers=database.child("users");

        //Si user connecté
        if (auth.getCurrentUser()!=null)
        {
            //retour bouton back
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The views below exist only after this call, so the findViewById lookups must follow
            // it.
            setContentView(R.layout.activity_update_email);

            emailold=(EditText)findViewById(R.id.emailold);
            emailnew=(EditText)findViewById(R.id.emailnew);
            password=(EditText)findViewById(R.id.password);
            buttonUpdateEmail=(Button)findViewById(R.id.buttonUpdateEmail);

            //Type de provider user
            final String providerId = auth.getCurrentUser().getProviderData().get(1).getProviderId();
            //si provider facebook pas besoin de mot de passe
            if (providerId.equals(FacebookAuthProvider.PROVIDER_ID))
                password.setVisibility(View.GONE);

            //Chargement données user
            refUsers.child(auth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener()
            {
                // A missing record leaves the form empty with no message. A record that maps to a
                // User without infos shows the profile error. Only a record with infos fills
                // emailold and unlocks the password branch.
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                   //si user trouvé
                    if (dataSnapshot.exists())
                    {
                        tmpUser = dataSnapshot.getValue(User.class);
                        if (tmpUser!=null)
                        {
                            //Si infos correct sont chargées
                            if (tmpUser.getInfos()!=null)
                            {
                                //Charger Email
                                String email=tmpUser.getInfos().getEmail();
                                // Filling this field also sets the baseline that the "same
                                // address" check compares against.
                                emailold.setText(email);

                                //Profil chargé
                                profilLoaded=true;
                            }
                            else
                            {
                                Toast.makeText(UpdateEmailActivity.this, getString(R.string.profil_access_error) , Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read leaves profilLoaded false, so the password branch later stops
                    // with the same message.
                    Toast.makeText(UpdateEmailActivity.this, getString(R.string.profil_access_error) , Toast.LENGTH_SHORT).show();
                }
            });

            //BouttonValider
            buttonUpdateEmail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //Si aucune valeur
                    if (emailnew.getText().toString().equals(""))
                    {
                        Toast.makeText(UpdateEmailActivity.this, getString(R.string.update_email_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //Si email identique
                    if (emailnew.getText().toString().equals(emailold.getText().toString()))
                    {
                        Toast.makeText(UpdateEmailActivity.this, getString(R.string.update_email_same), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //Validate Email
                    if (!isEmailValid(emailnew.getText().toString()))
                    {
                        Toast.makeText(UpdateEmailActivity.this, getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //TEST : facebook
                    if (providerId.equals(FacebookAuthProvider.PROVIDER_ID))
                    {
                        //Change en base
                        refUsers.child(auth.getCurrentUser().getUid()).child("infos").child("email").setValue(emailnew.getText().toString());

                        //message valide
                        Toast.makeText(UpdateEmailActivity.this, getString(R.string.update_email_ok), Toast.LENGTH_SHORT).show();
                        //Retour result
                        setResult(Activity.RESULT_OK, new Intent());
                        // The database write is started but not awaited, so the success toast and
                        // RESULT_OK do not depend on its outcome.
                        finish();
                    }
                    //TEST : password
                    else if (providerId.equals(EmailAuthProvider.PROVIDER_ID))
                    {
                        //Si aucun mot de passe saisi
                        if (password.getText().toString().equals(""))
                        {
                            // The empty password is caught here, before any network call.
                            Toast.makeText(getApplicationContext(), getString(R.string.password_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //Si profil non chargé, pas d'ancien email pour l'authentification
                        if (!profilLoaded)
                        {
                            // Without the loaded profile there is no reliable old address to build
                            // the credential from.
                            Toast.makeText(UpdateEmailActivity.this, getString(R.string.profil_access_error) , Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //authetification
                        AuthCredential credential = EmailAuthProvider.getCredential(emailold.getText().toString(), password.getText().toString());
                        // The user is checked again because sign-in state can change between
                        // onCreate and the click.
                        if (auth.getCurrentUser() != null)
                        {
                            //ReAuth
                            auth.getCurrentUser().reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>()
                            {
                                @Override
                                public void onComplete(@NonNull Task<Void> task)
                                {
                                    //si ré-authentification refusée
                                    if (!task.isSuccessful())
                                    {
                                        // On a rejected credential nothing else runs; the screen
                                        // stays open so the user can retry.
                                        Toast.makeText(UpdateEmailActivity.this, getString(R.string.update_email_error), Toast.LENGTH_SHORT).show();
                                    }
                                    //si user toujours connecté
                                    else if (auth.getCurrentUser() != null)
                                    {
                                        // updateEmail runs only once re-authentication succeeded;
                                        // its own result decides between the success and error messages.
                                        auth.getCurrentUser().updateEmail(emailnew.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>()
                                        {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task)
                                            {
                                                if (task.isSuccessful())
                                                {
                                                    //Confimation 1
                                                    Toast.makeText(UpdateEmailActivity.this, getString(R.string.update_email_ok), Toast.LENGTH_SHORT).show();
                                                    //Change en base
                                                    refUsers.child(auth.getCurrentUser().getUid()).child("infos").child("email").setValue(emailnew.getText().toString());
                                                    //Fin
                                                    setResult(Activity.RESULT_OK, new Intent());
                                                    // The database copy is written only after the
                                                    // account address has changed, so the stored record
                                                    // follows the account.
                                                    finish();
                                                }
                                                else
                                                {
                                                    //message erreur
                                                    Toast.makeText(UpdateEmailActivity.this, getString(R.string.update_email_error), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
        //aucun user connecté
        else
        {
            // This result tells the caller that nothing was changed.
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    //Methode pour validation email
    private boolean isEmailValid(CharSequence email)
    {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    //-----------------------------------------------------------------------------------------------------------------
    //Boutton back
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // navigateUpFromSameTask goes to the parent activity declared in the manifest.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
