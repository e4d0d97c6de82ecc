/*
 * Robolectric tests of what happens at launch, against the stub server. One checks the automatic
 * visitor login and the first feed. One checks that the splash image downloaded on one start is
 * shown on the next. One checks that a failed visitor login or user-info call reaches the user as
 * a toast. The tests read toasts through ShadowToast and stored values through the application's
 * preferences.
 */
package br.com.dalrevo.b2news;

import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.SplashActivity;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.application.SplashHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void launcherLogsInTheVisitorAndShowsTheFeed() {
        Device device = start();

        // No login was typed, so start() must leave the session as a visitor.
        assertTrue(B2Application.getSessionHandler().isVisitor());
        assertTrue(device.current() instanceof MainActivity);
        // the feed's first news item from the server, and the visitor's name in the drawer header
        device.waitFor("feed", () -> device.find("row_news_title") != null);
        device.openDrawer();
        assertEquals("Visitante", ((TextView) device.find("nav_header_username")).getText().toString());
    }

    @Test
    public void theSplashImageIsDownloadedOnceAndShownForItsDurationOnTheNextStart() {
        final SharedPreferences preferences = ((B2Application) RuntimeEnvironment.getApplication()).getPreferences();
        // The first start downloads the splash and stores its image id; the wait ends once the
        // stored id is no longer 0.
        start().waitFor("the splash download", () -> preferences.getInt(SplashHandler.SPLASH_IMAGE_ID, 0) != 0);
        assertEquals(1000, preferences.getInt(SplashHandler.SPLASH_DURATION, 0));

        Device device = Device.launch();
        // The second launch finds the stored image, so it opens on the splash screen with that
        // image already set.
        assertTrue(device.current() instanceof SplashActivity);
        assertNotNull(((ImageView) device.find("backgroundImage")).getDrawable());
        device.waitForActivity(MainActivity.class);
    }

    @Test
    public void aVisitorLoginOrUserInfoThatFailsIsShownOnTheSplash() {
        // The stub answers the oauth call with 503, and the launch waits for a toast holding
        // "(503", the status part that ErrorManager's Response overload appends.
        server.fail("oauth", 503);
        // String.valueOf turns "no toast yet" (null) into "null", so contains can run while
        // polling.
        Device.launch().waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("(503"));

        // The expected toast is error_connection, the text ErrorManager picks for an IOException,
        // so a failure injected with code 0 has to surface as a network error.
        server.fail("api/user/me", 0);
        String connection = RuntimeEnvironment.getApplication().getString(R.string.error_connection);
        Device.launch().waitFor("the connection error", () -> connection.equals(ShadowToast.getTextOfLatestToast()));
    }
}
