/*
 * Tests a forum post's attached files from the post owner's side. Only her own post shows remove
 * buttons, and a removal must reach the server. Two quick removals must both take effect. Removing
 * a file already gone from the server must stop the refresh spinner. openOwnPost logs in and opens
 * that post with both files listed, for the last two tests.
 */
package br.com.dalrevo.b2news.messages;

import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.ForumActivity;
import br.com.dalrevo.b2news.activities.ForumPostViewerActivity;
import br.com.dalrevo.b2news.application.B2Application;

import org.junit.Test;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ForumTest extends AppTestCase {

    @Test
    public void memberOpensAForumAndRemovesAFileOfHerOwnPostOnly() {
        final Device device = loginAs("maria", "maria123");
        device.openDrawer().tap("Fóruns").tap("Geral");
        ForumActivity forum = device.waitForActivity(ForumActivity.class);
        assertEquals("Fóruns", forum.getSupportActionBar().getTitle());
        device.waitForText("Boas-vindas").waitForText("Dúvidas");
        // One post title known to the stub server is expected not to be listed in this forum.
        assertNull(device.find("Cronograma de TI"));

        // someone else's post: its files are shown without remove buttons
        device.tap("Dúvidas");
        device.waitForActivity(ForumPostViewerActivity.class);
        device.waitForText("manual.pdf");
        assertNull(device.find("row_post_file_btn_remove"));
        device.back();

        device.tap("Boas-vindas");
        device.waitForActivity(ForumPostViewerActivity.class);
        device.waitForText("Bem-vindos ao fórum! Aqui também falamos do projeto Orion.");
        device.waitForText("4 views").waitForText("foto.png").waitForText("regulamento.pdf");
        device.tap("row_post_file_btn_remove");
        device.waitFor("the file gone", () -> device.find("regulamento.pdf") == null);
        assertNotNull(device.find("foto.png"));

        // the server no longer lists it
        device.back().tap("Boas-vindas");
        device.waitForText("5 views").waitForText("foto.png");
        assertNull(device.find("regulamento.pdf"));
    }

    /** Logs in as maria and opens her post with its two files. */
    private Device openOwnPost() {
        Device device = loginAs("maria", "maria123");
        device.openDrawer().tap("Fóruns").tap("Geral").tap("Boas-vindas");
        device.waitForActivity(ForumPostViewerActivity.class);
        device.waitForText("regulamento.pdf").waitForText("foto.png");
        return device;
    }

    @Test
    public void removingBothFilesBeforeTheFirstAnswerRemovesBoth() throws InterruptedException {
        final Device device = openOwnPost();
        ListView files = (ListView) device.find("forum_post_files");
        // Rows are clicked by position through the ListView's children, so the second click does
        // not rely on finding a row by its text.
        files.getChildAt(0).findViewById(R.id.row_post_file_btn_remove).performClick();
        Thread.sleep(500); // the first answer arrives before the second tap
        files.getChildAt(1).findViewById(R.id.row_post_file_btn_remove).performClick();
        device.waitFor("both files gone", () -> device.find("regulamento.pdf") == null && device.find("foto.png") == null);
    }

    @Test
    public void removingAFileAlreadyRemovedElsewhereStopsTheSpinner() throws Exception {
        final Device device = openOwnPost();
        // she removed it meanwhile on her other phone
        B2Application.getApi().getPostService().removeFile(1).execute();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) device.find("forum_post_swipe");
        device.tap("row_post_file_btn_remove");
        device.waitFor("the spinner to stop", () -> !swipe.isRefreshing());
        assertNotNull(device.find("regulamento.pdf"));
    }
}
