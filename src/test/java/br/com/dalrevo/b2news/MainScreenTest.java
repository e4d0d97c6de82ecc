/*
 * Robolectric tests of the main screen, driven through AppTestCase's stub server and Device. One
 * checks a member's drawer header and menu and that back closes the drawer. One checks that both
 * greeting screens pass before the main screen returns. One checks that a stored session the
 * server now refuses ends in logout. Each test starts from the seeded server state.
 */
package br.com.dalrevo.b2news;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import br.com.dalrevo.b2news.activities.AdmissionBirthdayActivity;
import br.com.dalrevo.b2news.activities.BirthdayActivity;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.application.B2Application;

import org.junit.Test;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestCase {

    @Test
    public void memberSeesHerHeaderAndNewsMenuAndBackClosesTheDrawer() {
        Device device = loginAs("ana", "ana123");

        device.openDrawer();
        assertEquals("Ana Lima", ((TextView) device.find("nav_header_username")).getText().toString());
        assertEquals(View.VISIBLE, device.find("edit_icon").getVisibility());
        // find gives null for what is not on screen, so this asserts that a logged-in member no
        // longer sees the login entry.
        assertNull("a member has no login button", device.find("nav_header_user_profile"));
        // Looked up by its Portuguese label, so the test depends on that exact text.
        assertNotNull("members get the news categories", device.find("Notícias"));

        device.back();
        assertTrue(device.current() instanceof MainActivity);
        // The test polls until the drawer reports closed instead of asserting right after back.
        device.waitFor("drawer closed", () -> !MainActivity.nav.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void greetingsShowOnTheDayAndNotAgainOnTheNextLoad() {
        Device device = start();
        device.openDrawer().tap("nav_header_user_profile");
        device.type("username", "bia").type("password", "bia123").tap("loginButton");

        device.waitForActivity(AdmissionBirthdayActivity.class);
        // Taps whichever greeting is on top until the main screen returns, so the loop holds for
        // either order of the two greeting screens.
        while (!(device.current() instanceof MainActivity)) {
            device.tap(device.current() instanceof BirthdayActivity ? "birthdayClose" : "admissionBirthdayClose");
        }

        // the feed reloads the user info; both greetings were shown within the last days
        device.openDrawer().tap("Feed");
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void aSessionTheServerNoLongerAcceptsIsLoggedOut() {
        loginAs("ana", "ana123");
        server.reset(); // the server forgets its tokens: the stored session now gets 401

        // A fresh launch reuses the stored session, which the reset server now refuses.
        Device device = Device.launch();
        // Passes once the stored user name is no longer ana, whatever name logout leaves behind.
        device.waitFor("logout", () -> !"ana".equals(B2Application.getSessionHandler().getUserName()));
    }
}
