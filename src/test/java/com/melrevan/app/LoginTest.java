/*
 * Robolectric tests of the login screen cover loading the facility list, a successful login and a
 * refused one. The static login helper is also used by the home and password tests to reach a
 * logged-in or refused state.
 */
package com.melrevan.app;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.melrevan.app.activities.LoginActivity;
import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.utils.UtilsNew;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void facilitiesLoadWithTheFlaggedOneSelected() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        idle();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_method);
        assertEquals("Melrevan Riverside", spinner.getSelectedItem());
        assertEquals("http://127.0.0.1:" + System.getProperty("melrevan.host").replaceAll(".*:", ""), LoginActivity.URL_back);
    }

    /**
     * A correct password must start MainActivity and store the first name, the access code and the
     * facility URL in preferences.
     */
    @Test
    public void rightPasswordStoresTheMemberAndOpensHome() {
        LoginActivity activity = login("jdoe", "secret1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Jane", UtilsNew.getPreferenceString(activity, "FirstName", ""));
        assertEquals("1001", UtilsNew.getPreferenceString(activity, "AccessCode", ""));
        assertEquals(LoginActivity.URL_back, UtilsNew.getPreferenceString(activity, "url", ""));
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() {
        LoginActivity activity = login("jdoe", "nope");
        assertEquals("Login Failed : Invalid Username or Password", dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Starts a fresh login screen and idles once so the facility list is loaded before the fields
     * are filled. The second idle lets the login reply arrive, so callers can then read the next
     * started activity or the latest dialog.
     */
    protected static LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        idle();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        idle();
        return activity;
    }
}
