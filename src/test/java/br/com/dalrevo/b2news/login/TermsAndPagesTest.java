/*
 * Checks the pages the app shows in a web view: the terms a member must accept after login, and
 * the drawer's institutional, personal and about pages. shownPage waits until the web view has
 * loaded the expected URL under the stub server. It then requests that URL again with the same
 * extra headers and returns the body, so the assertions read the text the page shows. loginJoao
 * logs in a member who has not yet accepted the terms.
 */
package br.com.dalrevo.b2news.login;

import android.webkit.WebView;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.TermsActivity;
import br.com.dalrevo.b2news.application.B2Application;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TermsAndPagesTest extends AppTestCase {

    /** Waits for the web view to load the path, then fetches it as the web view does (same headers). */
    private static String shownPage(final Device device, final String path) throws Exception {
        device.waitFor(path, () -> {
            WebView web = (WebView) device.find("webview");
            // String.valueOf turns a missing URL into "null", so the comparison stays false until
            // the page is loaded.
            return web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).equals(server.baseUrl() + path);
        });
        ShadowWebView web = shadowOf((WebView) device.find("webview"));
        HttpURLConnection connection = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : web.getLastAdditionalHttpHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        assertEquals(200, connection.getResponseCode());
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // body at once.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Logs joao in from the drawer; he has not accepted the terms, so they are shown instead of the feed. */
    private static void loginJoao(Device device) {
        device.openDrawer().tap("nav_header_user_profile");
        device.type("username", "joao").type("password", "joao123").tap("loginButton");
        device.waitForActivity(TermsActivity.class);
    }

    @Test
    public void memberRefusesThenAcceptsTheTermsOnceAndReadsThemFromTheDrawer() throws Exception {
        Device device = start();
        loginJoao(device);
        assertTrue(shownPage(device, "api/terms").contains("Estes são os termos de uso do B2 News."));

        device.tap("button_refuse").waitForActivity(MainActivity.class);
        assertTrue(B2Application.getSessionHandler().isVisitor());

        loginJoao(device);
        // the phone is turned while the acceptance is on its way; the terms show again
        synchronized (server) {
            device.tap("button_accept").rotate();
        }
        pass(device, 1000);
        // Accepting during the rotation leaves the terms screen in place, and a second accept is
        // needed to reach the main screen.
        assertTrue(device.current() instanceof TermsActivity);
        device.tap("button_accept").waitForActivity(MainActivity.class);
        // The server is asked directly whether the acceptance was recorded; settle then confirms
        // nothing sends the member back to the terms.
        assertFalse(B2Application.getApi().getAuthService().getUserInfo().execute().body().isShouldAcceptTerms());
        assertTrue(device.settle().current() instanceof MainActivity);

        device.openDrawer().tap("Termos de uso");
        assertTrue(shownPage(device, "api/terms").contains("Estes são os termos de uso do B2 News."));
        // Opened from the drawer, the terms are read-only, with no accept or refuse buttons.
        assertNull(device.find("button_accept"));
        assertNull(device.find("button_refuse"));
    }

    @Test
    public void drawerPagesAndAboutShowTheirOwnText() throws Exception {
        Device device = start();
        device.openDrawer().tap("Institucional").tap("Política de privacidade");
        // Each drawer page maps to its own path under the stub server's base URL, e.g. the privacy
        // policy to pages/politica, while About uses api/pages/about.
        assertTrue(shownPage(device, "pages/politica").contains("Texto da política de privacidade."));

        device.openDrawer().tap("Para você").tap("Manual do colaborador");
        assertTrue(shownPage(device, "pages/manual").contains("Texto do manual."));

        device.openDrawer().tap("Sobre");
        assertTrue(shownPage(device, "api/pages/about").contains("Sobre o B2 News."));
    }
}
