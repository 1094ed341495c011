/*
 * Device stand-in: the part of an Android tablet that Robolectric leaves out, so that the app runs as
 * its users see it. It launches the manifest's launcher activity on a landscape tablet screen, runs the
 * main looper in step with real time, starts the activities that the app starts (a cleared task ends
 * the others), ends finished ones and hands results back, runs services through DeviceServices, shows
 * each change of the screen (visible texts with their view ids, dialogs and toasts, and a PNG under
 * target/screens) and takes a user's actions: tap ID [N], type ID TEXT, back, wait SECONDS, launch (the
 * app's icon, once the app has ended), quit.
 * `stubs/start` runs it (DeviceStandIn$Session) beside the gateway stand-in; the tests drive the app
 * through the same class.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garletra.yycpxt.net.UrlFields;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class DeviceStandIn {
    public static final String SCREEN = "w1280dp-h800dp-land-mdpi";
    private static final long STEP_MS = 50;

    /** One activity on the task's stack, with whom to hand its result to. */
    private static class Task {
        final ActivityController<? extends Activity> controller;
        final Activity requester;
        final int requestCode;

        Task(ActivityController<? extends Activity> controller, Activity requester, int requestCode) {
            this.controller = controller;
            this.requester = requester;
            this.requestCode = requestCode;
        }
    }

    private final PrintStream out;
    private final File screens;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Task> stack = new ArrayList<>();
    private final List<String> toasts = new ArrayList<>();
    private List<String> shown = new ArrayList<>();
    private int toastCount, screenCount;
    private long realStart, clockMs;
    /** where Robolectric records the activities started (any activity's shadow reads them) */
    private ShadowActivity records;

    /** out: where the screens are printed; screens: the folder of the PNGs, or null for none. */
    public DeviceStandIn(PrintStream out, File screens) {
        this.out = out;
        this.screens = screens;
    }

    /** A device that shows nothing, for the tests. */
    public DeviceStandIn() {
        this(new PrintStream(OutputStream.nullOutputStream()), null);
    }

    public void launch() {
        RuntimeEnvironment.setQualifiers(SCREEN);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        realStart = System.nanoTime() - clockMs * 1_000_000;
        start(launcher, null, -1);
        step();
    }

    // ---- what the user sees ----

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The activities of the task, bottom first. */
    public List<Activity> activities() {
        List<Activity> activities = new ArrayList<>();
        for (Task task : stack) activities.add(task.controller.get());
        return activities;
    }

    /** The dialog shown on top of the top activity, or null. */
    public Dialog dialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && owner(dialog) == top() && top() != null) top = dialog;
        return top;
    }

    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context;
    }

    public List<String> toasts() {
        return toasts;
    }

    public String lastToast() {
        return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
    }

    public <T extends Service> T service(Class<T> serviceClass) {
        return serviceClass.cast(DeviceServices.get(serviceClass));
    }

    /** The visible texts of the screen, "id: text" each, the top activity first, then its dialog. */
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        if (top() == null) {
            lines.add("(the app has ended)");
            return lines;
        }
        lines.add("== " + top().getClass().getSimpleName() + " ==");
        texts(top().getWindow().getDecorView(), lines);
        if (dialog() != null) {
            lines.add("-- dialog --");
            texts(dialog().getWindow().getDecorView(), lines);
        }
        return lines;
    }

    private void texts(View view, List<String> lines) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0 || view instanceof EditText) lines.add(name(view) + ": " + text);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), lines);
    }

    private String name(View view) {
        try {
            return view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "-";
        }
    }

    // ---- what the user does ----

    /** Taps the nth (from 1) visible view with that id on the top window. */
    public void tap(String id, int nth) {
        find(id, nth).performClick();
        step();
    }

    public void tap(String id) {
        tap(id, 1);
    }

    public void type(String id, String text) {
        ((TextView) find(id, 1)).setText(text);
        step();
    }

    public void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (dialog() != null) {
            dialog().dispatchKeyEvent(down);
            dialog().dispatchKeyEvent(up);
        } else if (top() != null) {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        step();
    }

    public View find(String id, int nth) {
        List<View> found = new ArrayList<>();
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        find(root, idOf(id), found);
        if (found.size() < nth) throw new IllegalArgumentException("no visible view " + id + " number " + nth + " on the screen");
        return found.get(nth - 1);
    }

    private void find(View view, int id, List<View> found) {
        if (!view.isShown()) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), id, found);
    }

    private int idOf(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no view id " + name);
        return id;
    }

    // ---- time ----

    /** Runs the device in real time for that long. */
    public void waitSeconds(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) realStep();
    }

    /** Runs the device in real time until the condition holds; false when it did not within maxSeconds. */
    public boolean waitUntil(BooleanSupplier condition, double maxSeconds) {
        long end = System.nanoTime() + (long) (maxSeconds * 1e9);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) return false;
            realStep();
        }
        return true;
    }

    /** Moves the device's clock on by that many seconds at once, a second at a time, ticks included. */
    public void advanceSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
            clockMs += 1000;
            for (Looper looper : ShadowLooper.getAllLoopers())
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
            step();
        }
    }

    private void realStep() {
        try {
            Thread.sleep(STEP_MS / 5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long behind = (System.nanoTime() - realStart) / 1_000_000 - clockMs;
        if (behind >= STEP_MS) {
            ShadowLooper.shadowMainLooper().idleFor(behind, TimeUnit.MILLISECONDS);
            clockMs += behind;
        }
        step();
    }

    /** Runs what is due on the main looper, then does what the system does after it. */
    public void step() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.shadowMainLooper().idle();
            if (!settle()) break;
        }
        show();
    }

    // ---- activities ----

    /** Starts the activities the app started and ends the finished ones; true when anything changed. */
    private boolean settle() {
        boolean changed = false;
        // an activity may start another while it is being created, so until none is left
        for (List<ShadowActivity.IntentForResult> started = started(); !started.isEmpty(); started = started()) {
            for (ShadowActivity.IntentForResult intent : started) start(intent.intent, top(), intent.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Task task = stack.get(i);
            if (!task.controller.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            if (wasTop) task.controller.pause();
            stack.remove(i);
            Task below = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
            if (below != null) below.controller.restart();
            if (task.requestCode >= 0 && task.requester != null && !task.requester.isDestroyed()) {
                ShadowActivity finished = shadowOf(task.controller.get());
                shadowOf(task.requester).callOnActivityResult(task.requestCode, finished.getResultCode(), finished.getResultIntent());
            }
            if (below != null) below.controller.resume();
            task.controller.stop().destroy();
            changed = true;
        }
        return changed;
    }

    /** The activities started since the last call, in the order they were started. */
    private List<ShadowActivity.IntentForResult> started() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = records.getNextStartedActivityForResult()) != null) started.add(0, next);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return started;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity requester, int requestCode) {
        Class<? extends Activity> activityClass;
        try {
            activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName(), true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Task below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) end(stack.remove(i));
            below = null;
        } else if (below != null && !below.controller.get().isFinishing()) {
            below.controller.pause();
        } else {
            below = null;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        if (records == null) records = shadowOf(controller.get());
        stack.add(new Task(controller, requester, requestCode));
        controller.setup();
        if (below != null) below.controller.stop();
    }

    private void end(Task task) {
        Activity activity = task.controller.get();
        if (activity.isDestroyed()) return;
        if (!activity.isFinishing()) activity.finish();
        task.controller.pause().stop().destroy();
    }

    // ---- showing the screen ----

    private void show() {
        while (toastCount < ShadowToast.shownToastCount()) {
            toastCount++;
            toasts.add(ShadowToast.getTextOfLatestToast());
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<String> now = screen();
        if (now.equals(shown)) return;
        boolean sameWindows = !shown.isEmpty() && now.get(0).equals(shown.get(0)) && now.contains("-- dialog --") == shown.contains("-- dialog --")
                && now.size() == shown.size();
        if (sameWindows) {
            for (int i = 0; i < now.size(); i++) if (!now.get(i).equals(shown.get(i))) out.println("  " + now.get(i));
        } else {
            out.println();
            now.forEach(out::println);
        }
        shown = now;
        if (screens != null) picture(sameWindows ? "latest" : String.format("screen-%03d", ++screenCount));
    }

    private void picture(String name) {
        if (top() == null) return;
        View decor = top().getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog() != null) {
            View dialogDecor = dialog().getWindow().getDecorView();
            canvas.drawARGB(0x66, 0, 0, 0);
            canvas.save();
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        screens.mkdirs();
        try (FileOutputStream file = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        } catch (IOException e) {
            out.println("could not save the screen: " + e);
        }
        if (!name.equals("latest")) picture("latest");
    }

    // ---- the user's commands ----

    /** Takes the user's actions, one a line, until quit or the end of the input; the device runs meanwhile. */
    public void runCommands(BufferedReader in) {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("quit");
        }, "user input");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll();
            if (line == null) {
                realStep();
                continue;
            }
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "":
                        break;
                    case "tap":
                        tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                        break;
                    case "type":
                        type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        back();
                        break;
                    case "wait":
                        waitSeconds(Double.parseDouble(words[1]));
                        break;
                    case "launch":
                        if (top() == null) launch();
                        break;
                    case "quit":
                        quit();
                        return;
                    default:
                        out.println("? tap ID [N] | type ID TEXT | back | wait SECONDS | launch | quit");
                }
            } catch (RuntimeException e) {
                out.println("! " + e.getMessage());
            }
        }
    }

    /** Ends every activity, and with them the services they hold. */
    public void quit() {
        for (int i = stack.size() - 1; i >= 0; i--) end(stack.remove(i));
        step();
    }

    /** The run that stubs/start makes: the gateway stand-in and the app on this device, driven from standard input. */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = DeviceServices.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws IOException {
            GatewayStandIn gateway = new GatewayStandIn(Integer.getInteger("gateway.port", 8080),
                    Paths.get(System.getProperty("gateway.data", "stubs/gateway-data.json")),
                    System.getProperty("gateway.secret", UrlFields.Auth_token), Long.getLong("gateway.tokenSeconds", 7200)).start();
            System.out.println("gateway stand-in: " + gateway.address() + " (type it into et_ip)");
            try {
                DeviceStandIn device = new DeviceStandIn(System.out, new File("target/screens"));
                device.launch();
                device.runCommands(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
            } finally {
                gateway.stop();
            }
        }
    }
}
