/*
 * Covers the member profile screen: editing and cancelling fields, the hidden password button,
 * photo and cover uploads, logout, and the password change form. openProfile reaches the screen
 * from the drawer header. text and error read an input or its layout's error. login calls the auth
 * service directly and returns the HTTP status, so a password change is checked against the server
 * rather than the screen.
 */
package br.com.dalrevo.b2news.login;

import android.widget.EditText;

import br.com.dalrevo.b2news.AppTestCase;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.AuthLoginRequest;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import stubserver.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProfileTest extends AppTestCase {

    private static Device openProfile(Device device) {
        device.openDrawer().tap("nav_header_username");
        return device.waitForText("btn_edit_profile");
    }

    private static String text(Device device, String id) {
        return ((EditText) device.find(id)).getText().toString();
    }

    private static String error(Device device, String layoutId) {
        return String.valueOf(((TextInputLayout) device.find(layoutId)).getError());
    }

    private static int login(String user, String password) throws Exception {
        return B2Application.getApi().getAuthService().login(new AuthLoginRequest(user, password)).execute().code();
    }

    @Test
    public void memberEditsTheProfileChangesThePhotoAndLogsOut() throws Exception {
        Device started = loginAs("maria", "maria123");
        // a company that does not let its members change their password
        ReflectionHelpers.setField(AppContext.getInstance().getCompanyConfig(), "password_change_enabled", false);
        final Device device = openProfile(started);
        assertEquals("3001", text(device, "input_extra_1"));
        assertEquals("TI", text(device, "input_extra_2"));

        device.tap("btn_edit_profile").type("input_bio", "Gosto de café.").type("input_extra_2", "Financeiro").tap("btn_save");
        device.waitFor("the save", () -> "Your data was saved".equals(ShadowToast.getTextOfLatestToast()));
        // a later edit that is cancelled comes back to the saved values, still without the password button
        device.tap("btn_edit_profile").type("input_bio", "Rascunho").tap("btn_cancel");
        assertEquals("Gosto de café.", text(device, "input_bio"));
        assertNull(device.find("btn_change_password"));
        // Reopening the profile must load the saved values, not keep what the cancelled edit left.
        openProfile(device).waitFor("the saved values", () -> "Gosto de café.".equals(text(device, "input_bio")));
        assertEquals("Financeiro", text(device, "input_extra_2"));

        // the photo is picked as a 300x200 image, cropped square and uploaded
        final String oldPhoto = B2Application.getSessionHandler().getUserPictureUrl();
        File picked = File.createTempFile("picked", ".png");
        BufferedImage red = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics paint = red.getGraphics();
        paint.setColor(Color.RED);
        paint.fillRect(0, 0, 300, 200);
        ImageIO.write(red, "png", picked);
        device.tap("img_btn_edit_user_photo").pick(picked);
        device.waitFor("the new photo", () -> {
            String url = B2Application.getSessionHandler().getUserPictureUrl();
            return url != null && !url.equals(oldPhoto);
        });
        // The 300x200 pick comes back as a 200x200 square, the shorter side, and its center pixel
        // at (100, 100) is still red. The image is fetched from the URL now stored in the session.
        BufferedImage uploaded = ImageIO.read(new URL(B2Application.getSessionHandler().getUserPictureUrl()));
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        assertEquals(Color.RED.getRGB(), uploaded.getRGB(100, 100));

        // a cover whose upload answers after the profile was left
        synchronized (server) {
            // The pick and the move to the feed both happen while the test holds the server
            // object's monitor. pass then lets a second go by before the profile is opened again,
            // and logout must still work after it.
            device.tap("img_btn_edit_user_background").pick(picked);
            device.openDrawer().tap("Feed");
        }
        pass(device, 1000);
        openProfile(device).tap("btn_exit");
        device.waitFor("the visitor", () -> B2Application.getSessionHandler().isVisitor() && device.current() instanceof MainActivity);
    }

    @Test
    public void passwordChangeChecksTheFieldsAndTheCurrentPassword() throws Exception {
        final Device device = openProfile(loginAs("ana", "ana123"));
        // Confirming an empty form marks the current password field as required.
        device.tap("btn_change_password").tap("btn_change_password_confirm");
        assertEquals("This field is required", error(device, "input_l_actual_password"));

        device.type("input_actual_password", "errada").type("input_password", "nova123")
                .type("input_password_confirm", "outra").tap("btn_change_password_confirm");
        // Mismatched new and confirm fields fail at once, with the app's own string on the confirm
        // field; the wrong current password is only reported later, after waiting.
        assertEquals(device.current().getString(br.com.dalrevo.b2news.R.string.error_invalid_password),
                String.valueOf(((EditText) device.find("input_password_confirm")).getError()));

        device.type("input_password_confirm", "nova123").tap("btn_change_password_confirm");
        device.waitFor("the wrong password error", () -> "Incorrect password".equals(error(device, "input_l_actual_password")));

        device.type("input_actual_password", "ana123").tap("btn_change_password_confirm");
        device.waitFor("the change", () -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        // After the change the old password is refused with 401 and the new one is accepted with
        // 200.
        assertEquals(401, login("ana", "ana123"));
        assertEquals(200, login("ana", "nova123"));
        // the form with "Log out" shows again
        device.waitForText("btn_exit");
    }
}
