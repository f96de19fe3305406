/*
 * Drives the SDK's Unity-facing calls and screens from lines of standard input inside a
 * Robolectric test, and prints what each step leaves behind. main runs the session test through
 * JUnitCore. session starts StandInServer and Device, then for each line calls step, lets
 * Device.settle run the looper, the code's threads and the activity stack until they are still,
 * and calls show. step sends a line either to a Device action or, by reflection, to a
 * WayiUnityInterface method marked UnityCallable. show reads Device's stack and dialog,
 * Robolectric's latest toast and Device.outside, and the two fields keep a toast or an intent from
 * being printed twice.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotro.unity.UnityCallable;
import com.velnotro.unity.WayiUnityInterface;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import stubs.StandInServer;

/**
 * The example: it plays Unity and the device under Robolectric. It starts the stand-ins, makes an
 * activity Unity's, and reads steps from standard input, one a line:
 * <pre>
 *   Init {"appId":"915","appSecret":"s","enableLoginType":"15"}   a WayiUnityInterface method with its JSON
 *   tap btnQuickLogin              a tap on a view by its id name
 *   type etPhone 0912345678        text typed into a view by its id name
 *   back                           the back key
 *   button 建立新帳號               a dialog's button by its text
 *   item 1                         a list dialog's item, by its number or its text
 *   page https://...               the web page in front goes to that URL, as a link on it would
 *   errorlog                       prints ErrorLogReport.getInfo()
 * </pre>
 * After each step it prints the screen in front with its texts, an open dialog, a new toast and
 * an intent that leaves the app; Unity's stand-in prints what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * The toast already printed, compared by identity, so a new toast with the same text is still
     * printed.
     */
    private Toast lastToast;
    /**
     * How many entries of Device.outside show has printed so far; it is an index into that list.
     */
    private int outside;

    /**
     * Prints each failure's trace, then exits with 0 if the test passed and 1 if it did not.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        // Device.start also replaces System.out so that UnitySendMessage lines are collected, and
        // it makes the first activity Unity's; both must happen before the first step.
        StandInServer.start();
        Device.start();
        // Standard input by its descriptor: inside Robolectric's sandbox System.in reads nothing.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FileDescriptor.in), StandardCharsets.UTF_8));
        System.out.println("ready: type a step (see example/java/example/Example.java)");
        // The session ends when readLine returns null at the end of input.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being echoed or shown, so
            // a script of steps can carry its own comments.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A failing step is printed and the session goes on. This covers an unknown view, a
            // bad number and an exception that the invoked method throws, which arrives wrapped by
            // reflection. AssertionError is caught as well. show still runs after a failure.
            try {
                step(line);
                // Device's own actions settle already, but a Unity call made by reflection does
                // not, so this settle is what starts the activities that such a call asks for.
                Device.settle();
            } catch (Exception | AssertionError e) {
                System.out.println("step failed: " + e);
            }
            show();
        }
    }

    private void step(String line) throws Exception {
        // The limit of 3 keeps spaces in typed text: "type etPhone a b" gives words [type,
        // etPhone, "a b"]. rest is everything after the first space, and it is "" when the line
        // has none.
        String[] words = line.split(" ", 3);
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        switch (words[0]) {
            case "tap":
                Device.click(view(words[1]));
                return;
            case "type":
                // With no text, as in "type etPhone", the field is set to the empty string.
                Device.type((TextView) view(words[1]), words.length > 2 ? words[2] : "");
                return;
            case "back":
                Device.back();
                return;
            case "button":
                Device.click(dialogButton(rest));
                return;
            case "item":
                item(rest);
                return;
            case "page":
                Device.navigate(rest);
                return;
            case "errorlog":
                // ErrorLogReport is looked up in the default package, and getInfo is invoked as a
                // static method with no arguments; its result is printed as println prints any
                // Object.
                System.out.println(Class.forName("ErrorLogReport").getMethod("getInfo").invoke(null));
                return;
        }
        // Any other first word is taken as a method name. getMethod throws NoSuchMethodException
        // if there is no public method of that name taking one String, and the session reports
        // that as a failed step.
        Method method = WayiUnityInterface.class.getMethod(words[0], String.class);
        if (!method.isAnnotationPresent(UnityCallable.class)) {
            throw new IllegalArgumentException("not a Unity call: " + words[0]);
        }
        // A line with only a method name passes "{}", an empty JSON object.
        method.invoke(null, rest.isEmpty() ? "{}" : rest);
    }

    /**
     * Turns Device.find's null into an exception that names the id, so a step fails with a
     * readable message.
     */
    private static View view(String idName) {
        View view = Device.find(idName);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in front");
        }
        return view;
    }

    /**
     * In an AlertDialog only the three standard buttons are matched, and only visible ones whose
     * text is exactly equal. Any other dialog is searched through its whole view tree. If there is
     * no dialog or no match, an exception is thrown.
     */
    private static View dialogButton(String text) {
        Dialog dialog = Device.dialog();
        if (dialog instanceof AlertDialog) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE && button.getText().toString().equals(text)) {
                    return button;
                }
            }
        } else if (dialog != null) {
            View found = findText(dialog.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no dialog button " + text);
    }

    /**
     * Depth-first, with children in order: the first Button that is shown (it and every ancestor
     * visible) and whose text equals the given text is returned.
     */
    private static View findText(View view, String text) {
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * which is first compared with each item's String.valueOf. A text match wins over a number,
     * and when several items match, the last one is kept.
     */
    private static void item(String which) {
        ListView list = Device.dialog() instanceof AlertDialog ? ((AlertDialog) Device.dialog()).getListView() : null;
        if (list == null) {
            throw new IllegalArgumentException("no list dialog in front");
        }
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(which)) {
                position = i;
            }
        }
        // Otherwise which is read as a 1-based number: "item 1" gives index 0. Text that is not a
        // number throws NumberFormatException.
        final int index = position >= 0 ? position : Integer.parseInt(which) - 1;
        // The click passes a null item view, with the adapter's id for that position, on the
        // thread that owns the list's window.
        Device.onViewThread(list, () -> list.performItemClick(null, index, list.getAdapter().getItemId(index)));
    }

    private void show() {
        // A stack of size 1 holds only the plain Activity that Device.start built, so it is
        // labelled as Unity's rather than by its class name.
        String name = Device.stack.size() == 1 ? "Unity's activity" : Device.top().getClass().getSimpleName();
        System.out.println("screen " + name + ":" + texts(Device.top().getWindow().getDecorView()));
        Dialog dialog = Device.dialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            StringBuilder text = new StringBuilder("dialog \"" + shadowOf(alert).getTitle() + "\" \"" + shadowOf(alert).getMessage() + "\"");
            // A custom view given to the dialog is listed with its texts after the title and
            // message.
            if (shadowOf(alert).getView() != null) {
                text.append(texts(shadowOf(alert).getView()));
            }
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = alert.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    text.append(" [").append(button.getText()).append("]");
                }
            }
            ListView list = alert.getListView();
            // Items are numbered from 1, the same numbering that item accepts.
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                text.append(" ").append(i + 1).append(".").append(list.getAdapter().getItem(i));
            }
            System.out.println(text);
        } else if (dialog != null) {
            System.out.println("dialog:" + texts(dialog.getWindow().getDecorView()));
        }
        // getLatestToast keeps returning the same object until another toast is shown, so the
        // identity check prints each toast once.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        // Each intent that settle added to Device.outside since the last show is printed once,
        // with its action, data and type.
        for (; outside < Device.outside.size(); outside++) {
            android.content.Intent intent = Device.outside.get(outside);
            System.out.println("started outside the app: " + intent.getAction() + " " + intent.getDataString() + " " + intent.getType());
        }
    }

    /** The shown views that carry an id name or a text, with their texts. */
    private static String texts(View view) {
        // A view that is not shown contributes nothing, and neither do its children.
        if (!view.isShown()) {
            return "";
        }
        String name = "";
        // Only ids whose top byte is 0x7f, the app's own resources, get an entry name; other ids
        // stay unnamed.
        if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
            name = view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText shows its hint in parentheses: an empty etPhone with hint Phone
            // prints as etPhone"(Phone)".
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "(" + ((EditText) view).getHint() + ")";
            }
            // A TextView with neither a name nor text adds nothing.
            return name.isEmpty() && text.length() == 0 ? "" : " " + name + "\"" + text + "\"";
        }
        if (view instanceof WebView) {
            return " " + name + "<" + ((WebView) view).getUrl() + ">";
        }
        // An ImageView appears only when it has a name, as name[image]. A ViewGroup then appends
        // each child's texts in child order.
        StringBuilder out = new StringBuilder(view instanceof ImageView && !name.isEmpty() ? " " + name + "[image]" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
