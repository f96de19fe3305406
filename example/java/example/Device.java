package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The device's part under Robolectric: an activity stack that starts the activities and services
 * that the code asks for, hands results back when one finishes, and runs the main loop and the
 * code's own threads until idle. It also keeps the lines that Unity's stand-in prints.
 */
public class Device {
    public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();
    /** Intents that no activity of this app answers, such as a browser or the package installer. */
    public static final List<Intent> outside = new ArrayList<>();
    /** Each line that UnityPlayer.UnitySendMessage printed. */
    public static final List<String> unity = new ArrayList<>();
    private static PrintStream out;
    private static final Map<WebView, String> loaded = new WeakHashMap<>();

    /** A new stack whose only activity is Unity's. */
    public static Activity start() {
        if (out == null) {
            out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                private final StringBuilder line = new StringBuilder();

                @Override
                public synchronized void write(int b) {
                    out.write(b);
                    if (b != '\n') {
                        line.append((char) (b & 0xff));
                        return;
                    }
                    String text = new String(line.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    line.setLength(0);
                    if (text.startsWith("UnitySendMessage ")) {
                        synchronized (unity) {
                            unity.add(text);
                        }
                    }
                }
            }, true, StandardCharsets.UTF_8));
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        stack.clear();
        requestCodes.clear();
        outside.clear();
        unity.clear();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        stack.add(controller);
        requestCodes.add(-1);
        UnityPlayer.currentActivity = controller.get();
        return controller.get();
    }

    public static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The last dialog shown that is still showing, or null. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view with that id name: in the dialog in front, else in the activity in front; or null. */
    public static View find(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        Dialog dialog = dialog();
        View view = id == 0 || dialog == null ? null : dialog.findViewById(id);
        return view != null || id == 0 ? view : top().findViewById(id);
    }

    /** Runs the step on the thread that owns the view's window, as input would, then settles. */
    public static void onViewThread(View view, Runnable step) {
        Handler handler = view.getHandler();
        if (handler == null || handler.getLooper() == Looper.getMainLooper()) {
            step.run();
        } else {
            handler.post(step);
        }
        settle();
    }

    public static void click(View view) {
        onViewThread(view, view::performClick);
    }

    public static void type(TextView view, String text) {
        onViewThread(view, () -> view.setText(text));
    }

    /** The back key, to the dialog in front, else to the activity in front. */
    public static void back() {
        Dialog dialog = dialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                onViewThread(dialog.getWindow().getDecorView(), () -> dialog.dispatchKeyEvent(event));
            } else {
                top().dispatchKeyEvent(event);
                settle();
            }
        }
    }

    /** Runs until the main looper, the code's threads and the activity stack have been still a while. */
    public static void settle() {
        long deadline = System.currentTimeMillis() + 30000;
        int still = 0;
        while (still < 5 && System.currentTimeMillis() < deadline) {
            boolean moved = false;
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                moved = true;
            }
            moved |= startActivities() | startServices() | finishActivities() | loadPages() | codeThreadsBusy();
            still = moved ? 0 : still + 1;
            try {
                Thread.sleep(moved ? 5 : 20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean startActivities() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(stack.get(0).get()).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult start : started) {
            Intent intent = start.intent;
            Class<? extends Activity> type = null;
            try {
                if (intent.getComponent() != null) {
                    type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                }
            } catch (ClassNotFoundException e) {
                type = null;
            }
            if (type == null) {
                outside.add(intent);
                continue;
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
            requestCodes.add(start.requestCode);
        }
        return !started.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static boolean startServices() {
        boolean moved = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            moved = true;
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return moved;
    }

    private static boolean finishActivities() {
        for (int i = stack.size() - 1; i > 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                ActivityController<? extends Activity> controller = stack.remove(i);
                int requestCode = requestCodes.remove(i);
                ShadowActivity shadow = shadowOf(activity);
                controller.pause().stop().destroy();
                if (requestCode >= 0) {
                    shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The web engine's part: a page that a WebView of the screen in front was told to load starts
     * and finishes loading, as its WebViewClient hears it, and goes into the WebView's history.
     */
    private static boolean loadPages() {
        WebView webView = webView();
        String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        if (url == null || url.equals(loaded.get(webView))) {
            return false;
        }
        loaded.put(webView, url);
        shadowOf(webView).pushEntryToHistory(url);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        return true;
    }

    public static WebView webView() {
        View view = top().getWindow().getDecorView().findViewById(top().getResources().getIdentifier("webView", "id", top().getPackageName()));
        return view instanceof WebView ? (WebView) view : null;
    }

    /** The page in front goes to the url, as a link on it would take it. */
    public static void navigate(String url) {
        WebView webView = webView();
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
        }
        settle();
    }

    /** A thread of the code that is working, and not waiting for its Looper's next message. */
    private static boolean codeThreadsBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (!entry.getKey().getClass().getName().startsWith("com.velnotro")) {
                continue;
            }
            boolean waiting = false;
            for (StackTraceElement frame : entry.getValue()) {
                waiting |= frame.getClassName().equals("android.os.MessageQueue") && frame.getMethodName().equals("next");
            }
            if (!waiting) {
                return true;
            }
        }
        return false;
    }
}
