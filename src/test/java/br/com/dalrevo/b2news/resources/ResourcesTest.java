/*
 * Tests the resource booking screens against the server as the user maria. openResourcesEntry
 * reaches the entries grouped under "Recursos" in the drawer, and pickDay sets a day in the list's
 * DatePickerDialog and waits for it to be shown. The tests then check which resources and times
 * the list and ResourceActivity show, a booking and its refusals by toast, and an error that
 * arrives after the list was left. Days come from next and ddMMyyyy, relative to today, so the
 * checks hold whatever day the tests run.
 */
package br.com.dalrevo.b2news.resources;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.ResourceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ResourcesTest extends AppTestCase {

    /** The first day after today that falls on that Calendar day of week. */
    private static Calendar next(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        // The do-while always moves at least one day, so today is never returned; run on a Monday,
        // next(Calendar.MONDAY) gives the Monday a week later.
        do {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek);
        return c;
    }

    private static String ddMMyyyy(Calendar c) {
        // Day-first numeric form, as the tests expect the picked day to be written on screen.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(c.getTime());
    }

    /** Opens the drawer entry under "Recursos", expanding it when its children are hidden. */
    private static void openResourcesEntry(Device device, String entry) {
        device.openDrawer();
        // find gives null while the entry is hidden under a collapsed "Recursos" group; the group
        // is tapped open only then, since tapping an open group would close it.
        if (device.find(entry) == null) {
            device.tap("Recursos");
        }
        device.tap(entry);
    }

    /** Picks the day in the list's date dialog, as a person would. */
    private static void pickDay(Device device, Calendar day) {
        device.tap("btn_schedule_date");
        // The tap has just opened the date dialog, so it is the latest one.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months and updateDate months both count from zero, so the month is passed
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Clicking the positive button confirms the date as the user's OK would, which sends it to
        // the list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle().waitForText(ddMMyyyy(day));
    }

    @Test
    public void memberBooksAFreeTimeSeesItInTheDayAndInMyReservationsAndTheSameTimeIsRefused() {
        Device device = loginAs("maria", "maria123");
        openResourcesEntry(device, "Reservar recurso");
        Calendar monday = next(Calendar.MONDAY);
        // On this Monday the meeting room is open 08:00 – 18:00 and already holds 09:00 – 10:00
        // and 14:00 – 15:00, as the waits below check.
        pickDay(device, monday);

        device.tap("Sala de Reuniões 1");
        device.waitForActivity(ResourceActivity.class);
        device.waitForText(ddMMyyyy(monday) + ": open 08:00 – 18:00");
        device.waitForText("09:00 – 10:00").waitForText("14:00 – 15:00");

        // 10:00 – 11:00 falls between the two existing bookings and inside opening hours, so it is
        // accepted.
        device.type("start_time", "10:00").type("finish_time", "11:00").tap("Book");
        device.waitForText("10:00 – 11:00");
        assertEquals("Reservation made.", ShadowToast.getTextOfLatestToast());

        // the same time again, and a time past the schedule, are refused with their messages
        device.type("start_time", "10:00").type("finish_time", "11:00").tap("Book");
        // The toast is polled rather than read once because "Reservation made." stays the latest
        // toast until the refusal is shown.
        device.waitFor("overlap message", () -> "This time overlaps another reservation.".equals(ShadowToast.getTextOfLatestToast()));
        // Ends at 18:30, past the 18:00 closing, so it is refused for the schedule, not for an
        // overlap.
        device.type("start_time", "17:30").type("finish_time", "18:30").tap("Book");
        device.waitFor("schedule message", () -> "This time is outside the resource's schedule for the day.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused time is not added to the day.
        assertNull(device.find("17:30 – 18:30"));

        device.back().waitForActivity(MainActivity.class);
        openResourcesEntry(device, "Minhas reservas");
        device.waitForText("10:00 – 11:00");
        assertNotNull(device.find("14:00 – 15:00"));
        // Her list holds the new booking and 14:00 – 15:00 but not 09:00 – 10:00, which the day
        // showed but is not hers.
        assertNull(device.find("09:00 – 10:00"));
    }

    @Test
    public void anErrorThatArrivesAfterTheListWasLeftIsIgnored() {
        Device device = loginAs("maria", "maria123");
        // Every request whose path fully matches "api/resources" answers 500 from now on.
        server.fail("api/resources", 500);
        // the server answers nothing while the test holds it
        synchronized (server) {
            openResourcesEntry(device, "Reservar recurso");
            device.openDrawer().tap("Feed");
        }
        // The 500 now reaches a list that is no longer shown; the feed must still be the screen
        // afterwards.
        pass(device, 1000);
        assertNotNull(device.find("news_list"));
    }

    @Test
    public void theListShowsOnlyResourcesWithAScheduleOnThePickedDay() {
        Device device = loginAs("maria", "maria123");
        openResourcesEntry(device, "Reservar recurso");

        Calendar saturday = next(Calendar.SATURDAY);
        pickDay(device, saturday);
        // Quadra is listed on weekends only, so it tells that the Saturday list has arrived
        device.waitForText("Quadra de Esportes").waitForText("Carro da Empresa");
        // Saturday opening hours, shown only once the Saturday list has arrived.
        assertNotNull(device.find("08:00 – 12:00"));
        assertNull(device.find("Sala de Reuniões 1"));
        assertNull(device.find("Auditório"));

        // On a weekday the rooms come back and the weekend-only court is gone.
        pickDay(device, next(Calendar.MONDAY));
        device.waitForText("Auditório").waitForText("Sala de Reuniões 1").waitForText("Carro da Empresa");
        assertNull(device.find("Quadra de Esportes"));

        // the resource opens on the picked day's schedule
        pickDay(device, saturday);
        device.tap("Quadra de Esportes");
        device.waitForActivity(ResourceActivity.class);
        device.waitForText(ddMMyyyy(saturday) + ": open 08:00 – 12:00");
    }
}
