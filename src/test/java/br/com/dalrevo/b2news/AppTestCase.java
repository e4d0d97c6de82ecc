package br.com.dalrevo.b2news;

import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.SplashActivity;
import br.com.dalrevo.b2news.application.AppContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import stubserver.Device;

/**
 * Runs the app under Robolectric against the stub API server, from the seeded state for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        // read by B2Application.init(), which runs when Robolectric creates the application
        System.setProperty("b2news.api.url", server.baseUrl());
    }

    @Before
    public void resetState() {
        server.reset();
        AppContext.getInstance().setCompanyConfig(null);
        SplashActivity.isStarting = false;
        MainActivity.nav = null;
    }

    /** Lets the phone run for the given time, as a person waits for a slow server. */
    protected static void pass(Device device, long millis) {
        final long end = System.currentTimeMillis() + millis;
        device.waitFor(millis + " ms", () -> System.currentTimeMillis() > end);
    }

    /** Starts the app as a visitor and waits for the main screen. */
    protected Device start() {
        Device device = Device.launch();
        device.waitForActivity(MainActivity.class);
        return device;
    }

    /** Starts the app, logs in from the drawer as the given member and waits for the main screen. */
    protected Device loginAs(String username, String password) {
        Device device = start();
        device.openDrawer().tap("nav_header_user_profile");
        device.type("username", username).type("password", password).tap("loginButton");
        device.waitForActivity(MainActivity.class);
        return device;
    }
}
