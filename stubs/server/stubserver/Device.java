// Stand-in for the phone: runs the app's activities under Robolectric as Android would, following the
// activities they start and the results they return, and lets a person or a test read and use the screen.
package stubserver;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    private static final long TIMEOUT_MS = 15000;

    /** The activities on the back stack, the top last, with the intent that started each one. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private Bitmap frame;
    private Intent picker;

    /** Starts the manifest's launcher activity, as the home screen would. */
    public static Device launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // every phone has its own id, which the app registers for push messages
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c0a9e1b2d4c6e");
        // view animations run as the screen draws them, and end with the view's own callbacks
        ShadowView.setUseRealViewAnimations(true);
        Device device = new Device();
        device.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
        return device;
    }

    /** Starts the activity of the given intent on top of the stack. */
    public Device start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            requests.add(intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity " + intent.getComponent(), e);
        }
        settle();
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main thread and follows the app until nothing has happened for a while. */
    public Device settle() {
        int quiet = 0;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            quiet = step() ? 0 : quiet + 1;
            pause();
        }
        return this;
    }

    /** Settles until the condition holds; fails after the timeout. */
    public Device waitFor(String what, java.util.concurrent.Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Timed out waiting for " + what + "\n" + screen());
                }
                step();
                pause();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Device waitForText(final String text) {
        return waitFor("\"" + text + "\"", () -> find(text) != null);
    }

    public <T extends Activity> T waitForActivity(final Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(current()));
        settle();
        return type.cast(current());
    }

    /** One round: runs the main looper, starts what was started and closes what finished. */
    private boolean step() {
        boolean changed = false;
        // lets the main thread's time pass with the real time, for postDelayed work and animations
        shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
        Activity top = current();
        if (top == null) {
            return false;
        }
        // a frame, as the screen would draw it: scrolls and drawer slides advance while drawing
        View root = top.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // at the frame's time, as the screen sets it, since view animations run by it
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(frame));
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                Intent request = requests.remove(i);
                if (i > 0 && i == stack.size()) {
                    ShadowActivity shadow = shadowOf(activity);
                    Activity below = stack.get(i - 1).get();
                    try {
                        shadowOf(below).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without startActivityForResult: nothing to deliver
                    }
                    stack.get(i - 1).resume();
                }
                changed = true;
            }
        }
        // Robolectric hands the started activities back newest first; one without a component is a
        // system screen (the image picker), which answers through pick()
        List<Intent> started = new ArrayList<>();
        ShadowActivity shadow = shadowOf(top);
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null) {
                started.add(0, next.intent);
            } else {
                picker = next.intent;
            }
        }
        for (Intent intent : started) {
            start(intent);
            changed = true;
        }
        return changed;
    }

    /** Answers the open image picker with the given image file, as a gallery would. */
    public Device pick(File image) {
        waitFor("the image picker", () -> picker != null);
        shadowOf(current()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        picker = null;
        return settle();
    }

    private static void pause() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The visible view whose text is the given one, or whose id has that name; null if none. */
    public View find(String textOrId) {
        for (View root : roots()) {
            View found = find(root, textOrId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (key.equals(idName(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with that text or id: the view itself, its list row, or its nearest clickable parent. */
    public Device tap(String textOrId) {
        waitForText(textOrId);
        View view = find(textOrId);
        View target = view;
        while (target != null) {
            ViewParent parent = target.getParent();
            if (parent instanceof AdapterView && !(target.isClickable())) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return settle();
            }
            if (target.isClickable() || target.hasOnClickListeners()) {
                target.performClick();
                return settle();
            }
            target = parent instanceof View ? (View) parent : null;
        }
        view.performClick();
        return settle();
    }

    /** Replaces the text of the field with that id or current text. */
    public Device type(String textOrId, String text) {
        waitForText(textOrId);
        EditText field = (EditText) find(textOrId);
        field.requestFocus();
        field.setText(text);
        return settle();
    }

    /** Presses the keyboard's action key (search, done, go) in the field with that id, as the soft keyboard sends it. */
    public Device enter(String id) {
        waitForText(id);
        TextView field = (TextView) find(id);
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return settle();
    }

    /** Drags a finger across the view with that id, up (towards a list's end) or down, in a tenth of a second. */
    public Device swipe(String id, boolean up) {
        waitForText(id);
        restDrawer();
        View view = find(id);
        float from = up ? 0.8f : 0.2f;
        float to = up ? 0.2f : 0.8f;
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, 0.5f, from);
        for (int i = 1; i <= 6; i++) {
            touch(view, MotionEvent.ACTION_MOVE, down, 0.5f, from + (to - from) * i / 6);
        }
        touch(view, MotionEvent.ACTION_UP, down, 0.5f, to);
        return settle();
    }

    /** A finger down and up at the given fractions of the width and height of the view with that id. */
    public Device touch(String id, float x, float y) {
        waitForText(id);
        restDrawer();
        View view = find(id);
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, x, y);
        touch(view, MotionEvent.ACTION_UP, down, x, y);
        return settle();
    }

    /** Sends one touch event through the view's window, as the screen does, a frame after the previous one. */
    private static void touch(View view, int action, long downTime, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at[0] + x * view.getWidth(), at[1] + y * view.getHeight(), 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Sets the open date dialog to the given day (YYYY-MM-DD) and presses its OK button. */
    public Device date(String day) {
        waitFor("the date dialog", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] part = day.split("-");
        dialog.getDatePicker().updateDate(Integer.parseInt(part[0]), Integer.parseInt(part[1]) - 1, Integer.parseInt(part[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return settle();
    }

    /** Turns the phone: the top activity is recreated from its saved state, as on a configuration change. */
    public Device rotate() {
        stack.get(stack.size() - 1).recreate();
        return settle();
    }

    public Device back() {
        current().onBackPressed();
        return settle();
    }

    public Device openDrawer() {
        DrawerLayout drawer = restDrawer();
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START, false);
        }
        return settle();
    }

    /** Lets a drawer that is still sliding come to rest, as a person waits for it before touching the screen. */
    private DrawerLayout restDrawer() {
        DrawerLayout drawer = findDrawer(current().getWindow().getDecorView());
        if (drawer != null) {
            final View panel = drawer.getChildAt(drawer.getChildCount() - 1);
            waitFor("the drawer to rest", () -> panel.getLeft() == 0 || panel.getRight() <= 0);
            // and its shade, which follows a frame later
            settle();
        }
        return drawer;
    }

    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DrawerLayout found = findDrawer(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a person sees: the activity, dialog and toast, each visible text and view id, field errors and web pages. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = current();
        out.append("== ").append(top == null ? "(no activity)" : top.getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            dump(root, 1, out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence error = error(view);
        String url = view instanceof WebView ? ((WebView) view).getUrl() : null;
        if (id != null || (text != null && text.length() > 0) || error != null || url != null) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            if (error != null) {
                out.append(" error: \"").append(error).append('"');
            }
            if (url != null) {
                out.append(" url: ").append(url);
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }

    /** The error shown on a text or field: its own, or that of the TextInputLayout around the field. */
    private static CharSequence error(View view) {
        CharSequence error = view instanceof TextView ? ((TextView) view).getError() : null;
        for (ViewParent parent = view.getParent(); error == null && view instanceof EditText && parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) {
                error = ((TextInputLayout) parent).getError();
            }
        }
        return error;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generated) {
            return null;
        }
    }

    /** Draws the current screen into a PNG file (needs Robolectric's native graphics). */
    public void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
