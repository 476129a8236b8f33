/*
 * Robolectric tests cover the password paths: client-side checks on empty login fields, the
 * forgot-password request, and the forced reset for a member flagged to change a temporary
 * password. Service calls are checked through service.calls to prove that failed validation sends
 * nothing. Each flow reuses LoginTest.login or the forgot helper to reach its screen.
 */
package com.melrevan.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.melrevan.app.activities.ForgotPasswordActivity;
import com.melrevan.app.activities.LoginActivity;
import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.activities.ResetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTestBase {

    /**
     * Each empty field gets its own alert, and no authentication call reaches the service for
     * either attempt.
     */
    @Test
    public void emptyLoginFieldsShowTheAlertAndSendNothing() {
        LoginTest.login("", "secret1");
        assertEquals("Please enter a valid Email/Username.", dialogMessage());
        LoginTest.login("jdoe", "");
        assertEquals("Please enter a valid Password.", dialogMessage());
        assertFalse(service.calls.contains("AuthenticateMemberLogin"));
    }

    /**
     * A known username gets the service's message, and OK finishes the screen; an unknown one gets
     * the not-found message. The call log is cleared before the blank entry so its check covers
     * only that attempt, and a lone space counts as empty.
     */
    @Test
    public void forgotPasswordSendsToTheChosenFacility() {
        ForgotPasswordActivity activity = forgot("jdoe");
        assertEquals("Password reset instructions were sent to jane@example.com.", dialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        forgot("nobody");
        assertEquals("No member found for nobody.", dialogMessage());

        service.calls.clear();
        forgot(" ");
        assertEquals("Please enter a valid Email/Username.", dialogMessage());
        assertFalse(service.calls.contains("forgotPassword"));
    }

    /**
     * Login with the temporary password must open the reset screen, not home. A wrong old password
     * is refused; the right one returns to login, after which the temporary password fails and the
     * new one opens MainActivity.
     */
    @Test
    public void flaggedMemberResetsThePasswordBeforeHome() {
        LoginActivity login = LoginTest.login("rroe", "temp123");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.password_old)).setText("wrong");
        ((EditText) reset.findViewById(R.id.new_password)).setText("fresh456");
        reset.findViewById(R.id.submit_passw).performClick();
        idle();
        assertEquals("Old password is incorrect.", dialogMessage());

        ((EditText) reset.findViewById(R.id.password_old)).setText("temp123");
        reset.findViewById(R.id.submit_passw).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        assertEquals("Login Failed : Invalid Username or Password", loginMessage("rroe", "temp123"));
        login = LoginTest.login("rroe", "fresh456");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static String loginMessage(String user, String password) {
        LoginTest.login(user, password);
        return dialogMessage();
    }

    /**
     * Reaches the forgot-password screen the way a user would, from the link on a loaded login
     * screen. It then submits the given name and idles so the reply's dialog is up when it
     * returns.
     */
    private static ForgotPasswordActivity forgot(String user) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        idle();
        login.findViewById(R.id.forgot_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.con_email)).setText(user);
        activity.findViewById(R.id.send_confirmation).performClick();
        idle();
        return activity;
    }
}
