/*
 * Drives the main screen's search through the test device and checks what it shows. openSearch
 * expands MainActivity's search action and hands back its SearchView, and submit sends a query and
 * lets the device settle. The tests then read the result cards in the news_list RecyclerView, tap
 * each kind by its name, and open rows to check the screens they lead to. opens always comes back
 * to MainActivity, so each following tap starts from the results again. scroll moves one card
 * position at a time, so the RecyclerView binds and reuses card views in the order a user's
 * scrolling would.
 */
package br.com.dalrevo.b2news.news;

import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.EventActivity;
import br.com.dalrevo.b2news.activities.ForumPostViewerActivity;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.MessageViewerActivity;
import br.com.dalrevo.b2news.activities.NewsActivity;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.rest.model.CompanyConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestCase {

    /** Taps the search action and returns its search field. */
    private static SearchView openSearch(Device device) {
        // Works only while MainActivity is the current screen; on any other the cast fails.
        MenuItem item = ((MainActivity) device.current()).menuSearch;
        item.expandActionView();
        // The device settles after the expansion so the search field is in place before the caller
        // sets a query on it.
        device.settle();
        return (SearchView) item.getActionView();
    }

    private static void submit(Device device, SearchView view, String text) {
        // Passing true as the second argument submits the query, as pressing search on the
        // keyboard would; false would only fill in the text.
        view.setQuery(text, true);
        device.settle();
    }

    /** Taps a row, checks the screen it opens, and comes back. */
    private static void opens(Device device, String row, Class<? extends android.app.Activity> screen, String shown) {
        device.tap(row);
        device.waitForActivity(screen);
        device.waitForText(shown);
        // Returning to MainActivity here lets the caller tap the next kind or row on the same
        // results.
        device.back().waitForActivity(MainActivity.class);
    }

    private static View rowOf(View view) {
        // Climbs from the matched text up to the view that is a direct child of the ListView,
        // which is the whole row, so the row's other views can be looked up. The text must sit
        // inside a ListView, or the climb runs past the root and fails.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void searchListsEachKindInCardsAndTabsAndEachResultOpens() {
        final Device device = loginAs("maria", "maria123");
        SearchView search = openSearch(device);
        submit(device, search, "Orion");
        RecyclerView cards = (RecyclerView) device.find("news_list");
        // Each card's title carries the kind and its number of matches; "Orion" matches three of
        // every kind.
        String[] titles = {"News(3)", "Users(3)", "Notifications(3)", "Messages(3)", "Posts(3)", "Events(3)"};
        for (int i = 0; i < titles.length; i++) {
            // Only laid-out positions get their views bound, so each card is scrolled into view
            // before its title is awaited.
            cards.scrollToPosition(i);
            device.settle().waitForText(titles[i]);
        }

        device.tap("News");
        opens(device, "Orion reaches its first milestone", NewsActivity.class, "Orion reaches its first milestone");
        device.tap("Notifications");
        // The unread marker is shown before the notification is opened and hidden after, so
        // opening it marks it read.
        assertTrue(rowOf(device.find("New news published")).findViewById(R.id.notification_unread).isShown());
        opens(device, "New news published", NewsActivity.class, "Orion reaches its first milestone");
        assertFalse(rowOf(device.find("New news published")).findViewById(R.id.notification_unread).isShown());
        device.tap("Posts");
        opens(device, "Cronograma de TI", ForumPostViewerActivity.class, "Cronograma de TI");
        device.tap("Messages");
        opens(device, "Férias", MessageViewerActivity.class, "Férias");
        device.tap("Events");
        // The event row is opened through its "See details" text, and the event screen shows the
        // event's name.
        opens(device, "See details", EventActivity.class, "Product launch");

        submit(device, search, "zzznomatch");
        // With no match, the News list shows the app's empty-list text.
        device.tap("News").waitForText(device.current().getString(R.string.text_empty));

        // the users card's "show more" lists all three, each opening its own contact (extension 2059)
        submit(device, search, "Orion");
        // Position 1 is the users card, second in the titles order checked above.
        scroll(device, cards, 1, 1);
        showMore(cards, 1).performClick();
        device.settle().tap("Rafael Moura").waitForText("2059");
    }

    @Test
    public void cardsMetAgainAfterScrollingShowTheirOwnContentAndShowMore() {
        final Device device = loginAs("maria", "maria123");
        SearchView search = openSearch(device);
        // no message nor post matches "com": their hidden cards' views come back for the news card
        submit(device, search, "com");
        RecyclerView cards = (RecyclerView) device.find("news_list");
        scroll(device, cards, 0, 5);
        scroll(device, cards, 5, 0);
        // Five news match "com", so the card shown at position 0 after the round trip must carry
        // the news title and count, not those of a card whose view it reused.
        device.waitForText("News(5)");

        // the expanded posts card, bound again to its preview, offers show more again
        submit(device, search, "Orion");
        scroll(device, cards, 0, 4);
        showMore(cards, 4).performClick();
        scroll(device, cards, 4, 1);
        // Scrolling away to position 1 and back makes the posts card be bound again, after which
        // its show more must be offered again.
        scroll(device, cards, 1, 4);
        assertTrue(showMore(cards, 4).isShown());

        // the events card, expanded after the news card was bound again, lists all three
        scroll(device, cards, 4, 5);
        scroll(device, cards, 0, 0);
        scroll(device, cards, 5, 5);
        showMore(cards, 5).performClick();
        device.settle().waitForText("Product launch").waitForText("Onboarding workshop").waitForText("Year-end party");
    }

    /** Scrolls the cards one position at a time, as a finger would. */
    private static void scroll(Device device, RecyclerView cards, int from, int to) {
        // The step is the sign of the distance, so the loop walks either direction and stops just
        // before the target, which is then reached after the loop; from 4 to 1 visits 4, 3 and 2,
        // then 1. When from equals to the loop is skipped.
        for (int i = from; i != to; i += Integer.signum(to - from)) {
            cards.scrollToPosition(i);
            device.settle();
        }
        cards.scrollToPosition(to);
        device.settle();
    }

    private static View showMore(RecyclerView cards, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers scroll to the position first.
        return cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.uiLvTvShowMore);
    }

    @Test
    public void searchWorksWithACompanyConfigWithoutAppearance() {
        Device device = start();
        // what the app keeps when the company config could not be loaded
        AppContext.getInstance().setCompanyConfig(new CompanyConfig());
        submit(device, openSearch(device), "Orion");
        device.tap("News").waitForText("Orion reaches its first milestone");
    }

    @Test
    public void historyShowsEarlierQueriesNewestFirstWithoutRepeatsFilteredByTheTypedText() {
        Device device = start();
        SearchView search = openSearch(device);
        // "orion" is submitted twice, so the history has to drop the earlier copy: the expected
        // order is zzznomatch, orion, festa.
        for (String query : new String[] {"orion", "festa", "orion", "zzznomatch"}) {
            submit(device, search, query);
        }
        ((MainActivity) device.current()).menuSearch.collapseActionView();
        search = openSearch(device);
        assertEquals(Arrays.asList("zzznomatch", "orion", "festa"), history(device));
        // Typing without submitting filters the history by the text; of the three kept queries
        // only "orion" contains "or".
        search.setQuery("or", false);
        assertEquals(Arrays.asList("orion"), history(device.settle()));
    }

    private static List<String> history(Device device) {
        // Reads each row's search_txtvw text in the order the rows sit in search_container, which
        // is the order shown on screen.
        LinearLayout container = (LinearLayout) device.find("search_container");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            shown.add(((TextView) container.getChildAt(i).findViewById(R.id.search_txtvw)).getText().toString());
        }
        return shown;
    }
}
