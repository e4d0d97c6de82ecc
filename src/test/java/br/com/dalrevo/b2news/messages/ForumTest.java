package br.com.dalrevo.b2news.messages;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.activities.ForumActivity;
import br.com.dalrevo.b2news.activities.ForumPostViewerActivity;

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
}
