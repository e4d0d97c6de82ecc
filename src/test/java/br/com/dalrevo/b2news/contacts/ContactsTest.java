/*
 * Robolectric tests of the contacts screen, opened from the drawer as a logged-in member. They
 * cover sort order, the letter side bar, the search filter and a contact's detail page. The
 * helpers read names through the list's adapter and drive the side bar with raw touch events
 * placed at a letter's height. The last test holds the stub server's lock, so taps run while
 * answers are still pending; it then checks the screen once the users and the contact detail
 * finally arrive.
 */
package br.com.dalrevo.b2news.contacts;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.components.CustomListView.ContactModel;
import br.com.dalrevo.b2news.components.CustomListView.SideBar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ContactsTest extends AppTestCase {

    /**
     * The wait on Amanda Reis, the first name in sort order, ends once the list has loaded.
     */
    private Device openContacts() {
        Device device = loginAs("maria", "maria123");
        device.openDrawer().tap("Contatos");
        return device.waitForText("Amanda Reis");
    }

    /** The names in the contacts list, in its order. */
    private static List<String> names(Device device) {
        // Reads the adapter rather than the visible rows, so names scrolled out of sight still
        // count.
        ListAdapter adapter = ((ListView) device.find("myListView")).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ContactModel) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** A finger on the side bar at that letter, then lifted. */
    private static void touchLetter(Device device, String letter) {
        SideBar bar = (SideBar) device.find("sidrbar");
        // The +0.5 aims at the middle of the letter's slot; for example, a 260 px bar with 26
        // letters puts index 2 at (2 + 0.5) * 260 / 26 = 25 px.
        float y = (Arrays.asList(SideBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        // While the finger is down, the overlay with id dialog must show the touched letter.
        assertEquals(letter, ((android.widget.TextView) device.find("dialog")).getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        // settle lets the list scroll and any pending work run before the caller checks the
        // screen.
        device.settle();
    }

    @Test
    public void memberFiltersJumpsByLetterAndOpensAContactWithItsExtraFields() {
        Device device = openContacts();

        touchLetter(device, "Z");
        device.waitForText("Zélia Campos");
        // After the jump to Z, the first names have scrolled out of view, so find no longer
        // returns them.
        assertNull(device.find("Amanda Reis"));

        device.type("filter_edit", "souza");
        // The lowercase "souza" matches names written "Souza", so the filter ignores case.
        assertEquals(Arrays.asList("Ana Souza", "João Souza"), names(device));

        device.tap("Ana Souza");
        device.waitForText("Ramal").waitForText("2041");
        assertNotNull(device.find("Departamento"));
        assertNotNull(device.find("Financeiro"));
        assertNotNull(device.find("+5511981000006"));
        assertNotNull(device.find("ana.souza@example.com"));
        // Only some extra labels should appear for this contact: Departamento does, Matrícula must
        // not.
        assertNull(device.find("Matrícula"));

        // back on the list, the search box keeps its text and the list its filter
        device.back().waitForText("João Souza");
        assertEquals(Arrays.asList("Ana Souza", "João Souza"), names(device));
    }

    @Test
    public void contactsAreSortedByInitialWithOthersLastAndFilteredByTextOrSpelling() {
        Device device = openContacts();
        List<String> all = names(device);
        // Within one initial, names follow full sort order: Amanda before Ana Lima before Ana
        // Souza.
        assertEquals(Arrays.asList("Amanda Reis", "Ana Lima", "Ana Souza"), all.subList(0, 3));
        // an accented initial files under its letter; a name not starting with a letter goes last, under "#"
        assertEquals(all.indexOf("Daniel Rocha") + 1, all.indexOf("Érica Nunes"));
        assertEquals(all.indexOf("Érica Nunes") + 1, all.indexOf("Fernanda Alves"));
        assertEquals("3D Studio Recepção", all.get(all.size() - 1));
        touchLetter(device, "#");
        // Touching "#" shows "#" in the overlay and brings the last, non-letter name into view.
        assertTrue(device.waitForText("#").find("3D Studio Recepção") != null);

        // the spelling matches from its start, the name anywhere
        device.type("filter_edit", "eri");
        // "eri" matches Érica only through her spelling from its start, since her written name
        // begins with É.
        assertEquals(Arrays.asList("Érica Nunes"), names(device));
        device.type("filter_edit", "CA");
        // "CA" finds Érica Nunes by the "ca" inside her written name, not by spelling, because
        // "erica" does not start with "ca"; the results keep the list's order.
        assertEquals(Arrays.asList("Carla Dias", "Carlos Mendes", "Érica Nunes", "Lucas Pereira", "Sofia Carvalho", "Zélia Campos"), names(device));
        device.type("filter_edit", "");
        // Clearing the filter must bring back the full list in its original order.
        assertEquals(all, names(device));
    }

    @Test
    public void sideBarAndSearchBeforeTheUsersArriveAndLeavingAContactBeforeItsDetails() {
        Device device = loginAs("maria", "maria123");
        // the server answers nothing while the test holds it
        synchronized (server) {
            // These taps run before any users have arrived, so the side bar and the search act on
            // an empty list.
            device.openDrawer().tap("Contatos");
            touchLetter(device, "Z");
            device.type("filter_edit", "souza");
        }
        // Once the lock is released the held users load, and the earlier "souza" filter must apply
        // to them.
        device.waitForText("João Souza");
        synchronized (server) {
            // Back is pressed before the contact's detail can load, so leaving must not wait on
            // that answer or fail because of it.
            device.tap("Ana Souza").back();
        }
        // The late detail answer arrives after release; settle lets it land, and the list must
        // still show João Souza.
        device.settle().waitForText("João Souza");
    }
}
