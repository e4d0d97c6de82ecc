package br.com.dalrevo.b2news;

import android.widget.TextView;

import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.application.B2Application;

import org.junit.Test;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void launcherLogsInTheVisitorAndShowsTheFeed() {
        Device device = start();

        assertTrue(B2Application.getSessionHandler().isVisitor());
        assertTrue(device.current() instanceof MainActivity);
        // the feed's first news item from the server, and the visitor's name in the drawer header
        device.waitFor("feed", () -> device.find("row_news_title") != null);
        device.openDrawer();
        assertEquals("Visitante", ((TextView) device.find("nav_header_username")).getText().toString());
    }
}
