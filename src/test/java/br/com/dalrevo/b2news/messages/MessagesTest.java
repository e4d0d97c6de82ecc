/*
 * Exercises the two message forms. The first is a message with a category, which is then found in
 * the member's list, opened and answered. The second is a suggestion form without category or
 * extra fields. listed checks whether any item of a list's adapter, as text, contains a string. It
 * returns false while the list or its adapter is not there yet, so it can be used inside waitFor.
 */
package br.com.dalrevo.b2news.messages;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.activities.MessageViewerActivity;

import org.junit.Test;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MessagesTest extends AppTestCase {

    private static boolean listed(Device device, String listId, String text) {
        ListView list = (ListView) device.find(listId);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        // Items are compared through String.valueOf, so the check relies on each item's toString
        // including the shown text, e.g. the reply's author and body.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).contains(text)) return true;
        }
        return false;
    }

    @Test
    public void memberSendsAMessageFindsItOpensItAndSeesItsReply() {
        final Device device = loginAs("maria", "maria123");
        device.openDrawer().tap("Mensagens").tap("Nova mensagem");
        device.waitForText("Descreva sua solicitação.").waitForText("Recursos Humanos");
        device.type("message_subject", "Notebook novo").type("message_extra", "Matriz")
                .type("message_text", "Meu notebook parou de ligar.").tap("message_send");
        // Sending goes back to the feed, and finding its list shows that the form closed.
        device.waitForText("news_list");

        device.openDrawer().tap("Minhas mensagens");
        device.waitForText("Férias").tap("Notebook novo");
        device.waitForActivity(MessageViewerActivity.class);
        device.waitForText("Meu notebook parou de ligar.");

        device.tap("message_details_reply");
        // the turned phone keeps the reply form with what was typed
        device.type("message_reply_text", "Já foi trocado, obrigada.").rotate();
        assertEquals("Já foi trocado, obrigada.", ((EditText) device.find("message_reply_text")).getText().toString());
        device.tap("message_reply_send");
        device.waitForText("Notebook novo");
        // Polled until both the author name and the reply text appear in the replies list.
        device.waitFor("the reply in the details", () -> listed(device, "message_details_replies", "Maria Silva")
                && listed(device, "message_details_replies", "Já foi trocado, obrigada."));
    }

    @Test
    public void suggestionHasNoCategoryRefusesAnEmptySubjectAndIsSent() {
        final Device device = loginAs("maria", "maria123");
        device.openDrawer().tap("Sugestões");
        device.waitForText("message_subject");
        // The suggestion form is built without the category and extra fields that the new-message
        // form has.
        assertNull(device.find("message_category"));
        assertNull(device.find("message_extra"));

        device.type("message_text", "Um bicicletário no estacionamento.").tap("message_send");
        EditText subject = (EditText) device.find("message_subject");
        assertEquals("This field is required", String.valueOf(subject.getError()));
        assertNull(((EditText) device.find("message_text")).getError());

        device.type("message_subject", "Bicicletário").tap("message_send");
        device.waitForText("news_list");
        device.openDrawer().tap("Mensagens").tap("Minhas mensagens");
        device.waitForText("Bicicletário");
    }
}
