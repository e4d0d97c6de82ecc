/*
 * Logs in a member with four unread notifications, opens the list from the badge and taps one,
 * which must open its target event. Going back must lower the badge to three and hide only that
 * row's unread marker. badge reads the count text and unread reads a row's indicator, both through
 * views found by id or text.
 */
package br.com.dalrevo.b2news.events;

import android.view.View;
import android.widget.TextView;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.EventActivity;
import br.com.dalrevo.b2news.activities.MainActivity;

import org.junit.Test;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NotificationsTest extends AppTestCase {

    private static String badge(Device device) {
        return ((TextView) device.find("txtCount")).getText().toString();
    }

    private static boolean unread(Device device, String title) {
        // The title's parent is the notification row, and the visibility of its unread indicator
        // stands for the read state.
        View row = (View) device.find(title).getParent();
        return row.findViewById(R.id.notification_unread).getVisibility() == View.VISIBLE;
    }

    @Test
    public void openingANotificationShowsItsTargetAndMarksItRead() {
        final Device device = loginAs("maria", "maria123");
        device.waitFor("badge 4", () -> "4".equals(badge(device)));

        device.tap("txtCount").waitForText("New event: Quarterly town hall");
        assertTrue(unread(device, "New event: Quarterly town hall"));

        device.tap("New event: Quarterly town hall");
        EventActivity event = device.waitForActivity(EventActivity.class);
        device.waitForText("All hands meeting with the board. Questions are welcome.");
        assertEquals("Quarterly town hall", ((TextView) event.findViewById(R.id.event_name)).getText().toString());

        device.back().waitForActivity(MainActivity.class);
        // waitFor retries until the count reaches three rather than asserting it at once.
        device.waitFor("badge 3", () -> "3".equals(badge(device)));
        device.waitForText("New event: Quarterly town hall");
        assertFalse(unread(device, "New event: Quarterly town hall"));
        assertTrue(unread(device, "New post in the forum"));
    }
}
