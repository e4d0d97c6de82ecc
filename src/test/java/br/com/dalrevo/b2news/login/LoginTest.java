/*
 * Drives the two login routes from the drawer's profile entry. Password login is checked first
 * with an empty and then a wrong password. SMS login is checked with a wrong code before the one
 * the stub server recorded. seesMember is the shared end check: the main screen, a session that is
 * no longer a visitor, and the member's name in the drawer header.
 */
package br.com.dalrevo.b2news.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.activities.LoginActivity;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.SmsLoginActivity;
import br.com.dalrevo.b2news.application.B2Application;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestCase {

    private static void seesMember(Device device, String name) {
        device.waitForActivity(MainActivity.class);
        assertFalse(B2Application.getSessionHandler().isVisitor());
        device.openDrawer();
        device.waitFor(name + " in the header", () -> name.contentEquals(((TextView) device.find("nav_header_username")).getText()));
    }

    @Test
    public void memberLogsInWithPasswordAfterEmptyAndWrongOnes() {
        final Device device = start();
        device.openDrawer().tap("nav_header_user_profile");
        device.waitForActivity(LoginActivity.class);

        device.type("username", "maria").tap("loginButton");
        // Asserted without waiting: the empty field is refused on the spot, while the wrong
        // password error at the next step comes back later and is polled.
        assertEquals("This field is required", String.valueOf(((EditText) device.find("password")).getError()));

        device.type("password", "errada").tap("loginButton");
        device.waitFor("the wrong password error", () -> "Incorrect password".equals(String.valueOf(((EditText) device.find("password")).getError())));
        assertTrue(device.current() instanceof LoginActivity);

        device.type("password", "maria123").tap("loginButton");
        seesMember(device, "Maria Silva");
    }

    @Test
    public void memberLogsInWithTheCodeSentBySms() {
        final Device device = start();
        device.openDrawer().tap("nav_header_user_profile");
        device.tap("Log in by SMS").waitForActivity(SmsLoginActivity.class);

        device.type("phone", "+5511990000001").tap("smsLoginButton");
        device.waitForText("code");
        assertEquals("We sent a code to your phone by SMS", ShadowToast.getTextOfLatestToast());
        // Once the code is sent, the phone field is hidden and the same button submits the code.
        assertEquals(View.GONE, device.current().findViewById(br.com.dalrevo.b2news.R.id.phone).getVisibility());
        String code = server.lastSmsCode("+5511990000001");

        // The wrong code only has to differ from the real one, so 111111 is used when the real one
        // happens to be 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        device.type("code", wrong).tap("smsLoginButton");
        device.waitFor("the invalid code message", () -> "Invalid code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(device.current() instanceof SmsLoginActivity);

        device.type("code", code).tap("smsLoginButton");
        seesMember(device, "Maria Silva");
    }
}
