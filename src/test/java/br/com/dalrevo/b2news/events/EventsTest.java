/*
 * Checks the events screen in two ways: through the running app, and directly on the generated
 * adapter. In the app, the drawer's Events entry must show three titled groups, and a row's
 * details button must open that event. The adapter is fed JSON whose dates are built relative to
 * the current day. groups reads back what an ExpandableListView adapter shows, as each group's
 * header text plus its child event names, so both tests compare one string. day keeps the JSON
 * dates right on whatever day the test runs.
 */
package br.com.dalrevo.b2news.events;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.EventActivity;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.rest.B2Api;
import br.com.dalrevo.b2news.rest.adapter.EventAdapter;
import br.com.dalrevo.b2news.rest.adapter.EventAdapter_;
import br.com.dalrevo.b2news.rest.model.CompanyConfig;
import br.com.dalrevo.b2news.rest.model.Event;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventsTest extends AppTestCase {

    /** Each group's title and the names of its events, e.g. "Today: [Quarterly town hall]". */
    private static String groups(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        // Builds one line per group. The header text comes from a freshly inflated group view,
        // passed a null convertView. Each child is cast to the event model to read its name, so
        // the adapter must hold those model objects as children.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            String[] names = new String[adapter.getChildrenCount(g)];
            for (int c = 0; c < names.length; c++) {
                names[c] = ((Event.EventsBean.Events) adapter.getChild(g, c)).getName();
            }
            View header = adapter.getGroupView(g, true, null, list);
            out.append(((TextView) header.findViewById(R.id.group_name)).getText()).append(": ").append(Arrays.toString(names)).append('\n');
        }
        return out.toString();
    }

    /** "yyyy-MM-dd HH:mm:ss" of today plus the given days, at that time. */
    private static String day(int days, String time) {
        // Adding to DAY_OF_MONTH rolls across month and year ends: day(7, "10:00:00") run on the
        // 28th of a 30-day month gives the 5th of the next month at 10:00:00. Locale.US keeps the
        // digits plain for the JSON.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()) + " " + time;
    }

    @Test
    public void drawerListsTheEventsInThreeGroupsAndSeeDetailsShowsTheChosenOne() {
        Device device = start();
        device.openDrawer().tap("Events").waitForText("Today");
        ExpandableListView list = (ExpandableListView) device.find("events_list");
        assertEquals("Today: [Quarterly town hall]\n"
                + "Upcoming events: [Product launch, Onboarding workshop]\n"
                + "Past events: [Year-end party, Charity run]\n", groups(list));

        // find returns the title's text view, and its parent is the row that holds the details
        // button, so the click opens that event only.
        View row = (View) device.find("Product launch").getParent();
        row.findViewById(R.id.button_see_event_details).performClick();
        EventActivity event = device.settle().waitForActivity(EventActivity.class);
        device.waitForText("Launch of the first Orion product line.");
        assertEquals("Product launch", ((TextView) event.findViewById(R.id.event_name)).getText().toString());
        // 7L * 24 * 3600 * 1000 is 604,800,000 ms, seven days ahead, formatted as dd/MM/yyyy in
        // the default locale; the assertion expects the event to start and end on that day.
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(
                new java.util.Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        assertEquals(date + " 14:00 to " + date + " 16:00", ((TextView) event.findViewById(R.id.event_dates)).getText().toString());

        // the badge returns load_notifications, so the main screen opens the notification list
        device.tap("txtCount");
        device.waitForActivity(MainActivity.class);
        assertTrue(event.isFinishing());
        device.waitForText("Welcome, visitor");
    }

    @Test
    public void eventsGroupByStartDayThenByEndAndEmptyGroupsAreLeftOut() {
        // The adapter is used outside the app flow, so the shared AppContext first gets an empty
        // CompanyConfig, and a bare Activity serves as its context.
        AppContext.getInstance().setCompanyConfig(new CompanyConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventAdapter adapter = EventAdapter_.getInstance_(activity);
        adapter.init(activity);
        ExpandableListView list = new ExpandableListView(activity);
        list.setAdapter(adapter);
        // Expected grouping: id 4 starts today, so it goes under Today even though it ends one
        // second after midnight. Ids 1 and 3 go under Upcoming, id 3 because it ends tomorrow
        // although it began yesterday. Id 2 ended yesterday and goes under Past.
        String json = "{\"_embedded\":{\"events\":["
                + "{\"id\":1,\"name\":\"next week\",\"start_date\":\"" + day(7, "10:00:00") + "\",\"end_date\":\"" + day(7, "12:00:00") + "\"},"
                + "{\"id\":2,\"name\":\"ended yesterday\",\"start_date\":\"" + day(-3, "10:00:00") + "\",\"end_date\":\"" + day(-1, "18:00:00") + "\"},"
                + "{\"id\":3,\"name\":\"running\",\"start_date\":\"" + day(-1, "10:00:00") + "\",\"end_date\":\"" + day(1, "18:00:00") + "\"},"
                + "{\"id\":4,\"name\":\"starts today\",\"start_date\":\"" + day(0, "00:00:00") + "\",\"end_date\":\"" + day(0, "00:00:01") + "\"}]}}";
        adapter.setList(B2Api.getGson().fromJson(json, Event.class).get_embedded().getEvents());
        adapter.notifyDataSetChanged();
        assertEquals("Today: [starts today]\nUpcoming events: [next week, running]\nPast events: [ended yesterday]\n",
                groups(list));

        // subList(1, 2) keeps only the second event, so Today and Upcoming are empty and must not
        // appear as headers.
        adapter.setList(B2Api.getGson().fromJson(json, Event.class).get_embedded().getEvents().subList(1, 2));
        adapter.notifyDataSetChanged();
        assertEquals("Past events: [ended yesterday]\n", groups(list));
    }
}
