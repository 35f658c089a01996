/*
 * Vault lock screen built on a PIN-lock base activity, filling in its callbacks. A wrong PIN shows
 * a short toast; a correct one does nothing further here. The forgot flow compares typed text with
 * the saved "password" preference. On a match it erases the lock's stored keys, turns the lock off
 * and opens the vault screen. A back press, whether it comes through the lock callback or the
 * activity key, finishes the vault activity held by the application object and then this screen.
 */
package photo.galleryphotovault.gallerz.Vault;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import pinlock.PinLockActivity;
import pinlock.PinLockManager;

import dialogs.ForgetPasswordDialog;

import java.util.Objects;

import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.R;

public class Vault_CustomPinActivity extends PinLockActivity {
    /**
     * Set in onCreate and set again in showForgotDialog; the back handlers read it, so they rely
     * on onCreate having run first.
     */
    SharedPreferences preferences;

    @Override
    public void onPinFailure(int i) {
        Toast.makeText(getApplicationContext(),"Fail",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinSuccess(int i) {

    }

    @Override
    public void showForgotDialog() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(new ForgetPasswordDialog.ForgetPasswordListener() {
            @Override
            public void onDone(View view, Dialog dialog, EditText editText) {
                // The typed text must equal the saved "password" value exactly, including case.
                if (Objects.equals(editText.getText().toString(), preferences.getString("password", ""))) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // Editor methods return the same editor, so the first apply commits this put
                    // together with every remove; the later put is committed by the second apply.
                    editor.putBoolean("firstTime", false);
                    // Removes the PIN, its timing keys and its option keys, so the lock library
                    // finds no PIN set up on its next check.
                    editor.remove("PASSCODE")
                            .remove("LAST_ACTIVE_MILLIS")
                            .remove("ALGORITHM")
                            .remove("TIMEOUT_MILLIS_PREFERENCE_KEY")
                            .remove("LOGO_ID_PREFERENCE_KEY")
                            .remove("SHOW_FORGOT_PREFERENCE_KEY")
                            .remove("FINGERPRINT_AUTH_ENABLED_PREFERENCE_KEY")
                            .remove("ONLY_BACKGROUND_TIMEOUT_PREFERENCE_KEY")
                            .apply();
                    editor.putBoolean("pinEnable" , false);
                    editor.apply();
                    PinLockManager lockManager = new PinLockManager();
                    lockManager.disableLock();
                    // The vault screen opens and this lock screen finishes, so pressing back in
                    // the vault does not return here.
                    startActivity(new Intent(Vault_CustomPinActivity.this, Vault_Activity.class));
                    finish();
                    Toast.makeText(getApplicationContext(), "Password Forget Sucessfully ", Toast.LENGTH_SHORT).show();
                    try {
                        // Dismissal comes last, so a failure here cannot undo or interrupt the
                        // reset above.
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                } else {
                    // On a mismatch the dialog stays open and the field shows the error.
                    editText.setError("password didn't match !!!");
                }
            }
        });

        try {
            // Shown with an empty tag; any exception from show is swallowed and no dialog appears.
            forgetPasswordDialog.show(getFragmentManager(), "");
        } catch (Exception exc) {
        }

    }

    @Override
    public void onLockBackPressed() {

        // Either value of "OnBackPress" leads to the same three steps in the same order.
        if (preferences.getBoolean("OnBackPress", false)) {
            try {
                // Each step has its own try, so an exception here, such as one from a null static
                // reference, does not stop the later steps.
                InitApplication.vaultActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                InitApplication.vaultActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getPinLength() {
        // Keeps the base class's PIN length.
        return super.getPinLength();
    }

    @Override
    public void onBackPressed() {
        if (preferences.getBoolean("OnBackPress", false)) {
            try {
                InitApplication.vaultActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                InitApplication.vaultActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Bar colors are set before super.onCreate. These setters exist only from API 21 on, so
        // older devices keep their default colors.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
            getWindow().setStatusBarColor(getResources().getColor(R.color.titlebarcolor));
        }
        super.onCreate(bundle);
        // Must be loaded here, before any back press, because both back handlers read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

    }
}
