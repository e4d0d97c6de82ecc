/*
 * Tests the news feed and the news detail screen. listedIds reads the news ids from the feed
 * adapter. dragUp sends a fast upward finger drag to reach the end of the list, and tapIn clicks a
 * text only inside a given view. The first test uses them to check paging, pull to refresh and
 * category filtering; the second opens an item as a visitor.
 */
package br.com.dalrevo.b2news.news;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.NewsActivity;
import br.com.dalrevo.b2news.rest.adapter.NewsAdapter;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTestCase {

    /** The ids of the news rows of the feed list on screen (the carousel header is not a row). */
    private static List<Integer> listedIds(Device device) {
        List<Integer> ids = new ArrayList<>();
        RecyclerView list = (RecyclerView) device.find("news_list");
        if (list != null && list.getAdapter() instanceof NewsAdapter) {
            NewsAdapter adapter = (NewsAdapter) list.getAdapter();
            // The loop stops one short of getItemCount, so the adapter's last position is never
            // read as a news item.
            for (int i = 0; i < adapter.getItemCount() - 1; i++) {
                ids.add(adapter.getItem(i).getId());
            }
        }
        return ids;
    }

    /** A finger drag from the bottom of the list far upwards. */
    private static void dragUp(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The finger starts 10 px above the bottom and moves up 300 px every 10 ms for 30 moves.
        // The last move is 9000 px higher at 300 ms, and the lift follows at 310 ms.
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 300, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x, y - 9000, 0));
    }

    /** Taps the text inside the given view only (the feed rows show category names too). */
    private static boolean tapIn(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs from the matched text to its nearest ancestor with a click listener, since
            // the row, not the label, handles the tap.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        // Searches the children depth first, and the first match stops the search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapIn(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void feedShowsSlidersInTheCarouselLoadsTheNextPageAndFiltersByCategory() {
        final Device device = loginAs("maria", "maria123");
        // Page 1 holds the eight newest ids, 23 down to 16.
        device.waitFor("feed page 1", () -> listedIds(device).equals(Arrays.asList(23, 22, 21, 20, 19, 18, 17, 16)));
        ViewPager carousel = (ViewPager) device.find("row_news_viewpager");
        assertEquals(2, carousel.getAdapter().getCount());
        assertNotNull(device.find("Summer schedule announced"));
        assertNotNull(device.find("Headquarters renovation starts"));

        // scrolling to the end adds page 2 after the list's delay, and after a refresh page 2 comes again
        final List<Integer> pages1And2 = Arrays.asList(23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6);
        for (int refresh = 0; refresh < 2; refresh++) {
            dragUp((RecyclerView) device.find("news_list"));
            // Idling the main looper for five seconds of virtual time runs the list's delayed page
            // load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            device.waitFor("feed pages 1 and 2", () -> listedIds(device).equals(pages1And2));
            ((RecyclerView) device.find("news_list")).scrollToPosition(0);
            // Swiping down from the top refreshes, and the feed must fall back to page 1's eight
            // items; the second pass checks that page 2 loads again after that.
            device.settle().swipe("news_list", false);
            device.waitFor("feed page 1", () -> listedIds(device).size() == 8);
        }

        device.openDrawer().tap("Notícias");
        assertTrue(tapIn(device.find("navDrawer"), "People"));
        device.settle();
        // The People filter lists only its own ids, while the carousel slider stays shown.
        device.waitFor("People news", () -> listedIds(device).equals(Arrays.asList(22, 19, 16, 11, 8, 6, 3)));
        assertNotNull(device.find("Summer schedule announced"));
        // the replaced feed's carousel no longer turns
        int shown = carousel.getCurrentItem();
        // carousel was captured from the first feed, and five idle seconds must not advance it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, carousel.getCurrentItem());
    }

    @Test
    public void newsItemShowsItsFullTextSharesAndItsBadgeOpensNotifications() {
        Device device = start();
        device.tap("Travel policy update");
        NewsActivity news = device.waitForActivity(NewsActivity.class);
        device.waitForText("Travel policy update. This is the full text of the news item number 23, with a few "
                + "sentences of detail for the readers. Questions can be sent through the Messages area.");
        assertEquals("Company", ((TextView) news.findViewById(R.id.news_category)).getText().toString());
        assertNotNull(device.find("Share"));

        // As in the events test, the badge closes this screen and the main screen shows the
        // visitor greeting.
        device.tap("txtCount");
        device.waitForActivity(MainActivity.class);
        assertTrue(news.isFinishing());
        device.waitForText("Welcome, visitor");
    }
}
