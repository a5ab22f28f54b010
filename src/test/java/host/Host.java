package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.mibevel.ui.interfaces.LoadMoreDispatcher;
import br.com.mibevel.ui.provider.SearchProvider;
import com.bugfender.sdk.Bugfender;

import standins.FacebookServer;
import standins.LogServer;
import standins.MagazineServer;
import standins.StoreServer;

/**
 * The host's part of a run under Robolectric, and no more: the stand-in servers on 127.0.0.1 with the settings
 * that point the app at them, the manifest's runtime permissions, the launcher intent, the main looper, and each
 * activity the app starts, kept on a plain back stack (a finished activity is destroyed and its result goes back
 * to the one that asked for it).
 */
public class Host {

    /** The store of the default address and of the first sale channel, and the store of the second channel. */
    public static StoreServer store;
    public static StoreServer channelStore;
    public static MagazineServer magazines;
    public static LogServer log;
    /** Facebook's sign-in (its login dialog's page and the Graph API), once per JVM. */
    public static FacebookServer facebook;

    private static final String PREFS = "MibevelPrefs";

    public final Application app;
    private final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    private final List<Entry> stack = new ArrayList<>();
    private Entry away;
    private int awayRequestCode;
    /** The intents that go to other apps (share, dial, e-mail, browser), in order. */
    public final List<Intent> leftApp = new ArrayList<>();
    /** Called with each activity when it comes to the top and its screen has settled. */
    public ScreenListener listener;

    public interface ScreenListener {
        void onScreen(Activity activity);
    }

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry caller;
        final int requestCode;
        boolean announced;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Starts the servers and points every address setting of the app at them. The magazine, log and Facebook servers
     * live as long as the JVM (their addresses are read once per process); each Host gets fresh stores, so that every
     * run starts from the seed data.
     */
    public static synchronized void startServers() throws Exception {
        if (log == null) {
            magazines = new MagazineServer();
            magazines.start();
            log = new LogServer();
            log.start(0);
            System.setProperty("magazine.api.url", magazines.url());
            facebook = new FacebookServer().start(0);
            System.setProperty("facebook.graph.url", facebook.url());
        }
        System.setProperty("bugfender.api.url", log.url());
        int storePort = 0, channelPort = 0;
        if (store != null) {
            // The same addresses again, as the app's services and singletons kept from an earlier run hold them.
            storePort = URI.create(store.url()).getPort();
            channelPort = URI.create(channelStore.url()).getPort();
            store.stop();
            channelStore.stop();
        }
        store = new StoreServer().start(storePort);
        channelStore = new StoreServer().start(channelPort);
        System.setProperty("coupons.api.url", store.url());
        System.setProperty("channel.rio.url", store.url());
        System.setProperty("channel.sp.url", channelStore.url());
    }

    public Host() throws Exception {
        startServers();
        newProcess();
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // This host has no Google Play services: a bind to its advertising-id service fails, as on such a device.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("ServiceURL", store.url()).commit();
    }

    /**
     * A run is a new process: what the process holds from an earlier run starts again empty, as in a new process
     * (this JVM keeps the app's classes loaded): the logging library, which starts again on the log stand-in, and the
     * registries of the product lists on screen, which the screens of an earlier run would still be listening on.
     */
    private static void newProcess() throws ReflectiveOperationException {
        Field logger = Bugfender.class.getDeclaredField("loggerManager");
        logger.setAccessible(true);
        logger.set(null, null);
        Field searchListeners = SearchProvider.class.getDeclaredField("searchListeners");
        searchListeners.setAccessible(true);
        searchListeners.set(null, new HashSet<>());
        SearchProvider.searchProvider = null;
        LoadMoreDispatcher.getDispatcher().clear();
        LoadMoreDispatcher.loadMoreDispatcher = null;
    }

    /** Sends the launcher intent and follows the app until its screens settle. */
    public Activity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity launch(Intent intent) {
        open(intent, null, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public List<Activity> activities() {
        List<Activity> activities = new ArrayList<>();
        for (Entry entry : stack) {
            activities.add(entry.controller.get());
        }
        return activities;
    }

    /** Pumps the main looper and follows the app until nothing has changed for a while (bounded). */
    public void settle() {
        // Quiet means 600 ms without a change both on the wall clock (replies from the servers) and on the main
        // looper's clock (animations), which moves 10 ms a step however long a step takes.
        long deadline = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        int quietSteps = 0;
        while (System.currentTimeMillis() < deadline && (System.currentTimeMillis() - quietSince < 600 || quietSteps < 60)) {
            quietSteps++;
            if (step()) {
                quietSince = System.currentTimeMillis();
                quietSteps = 0;
            }
            sleep(10);
        }
        announce();
    }

    /** Pumps and follows until the condition holds; false when it did not within the time given. */
    public boolean waitUntil(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            step();
            if (condition.getAsBoolean()) {
                announce();
                return true;
            }
            sleep(10);
        }
        return false;
    }

    /** Pumps and follows until an activity of the class is on top, and returns it. */
    public <T extends Activity> T waitFor(Class<T> type) {
        if (!waitUntil(() -> type.isInstance(top()), 15_000)) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, found " + top());
        }
        settle();
        return type.cast(top());
    }

    /** The other app that was left for a result (a picker, the camera) comes back with it, and the app resumes. */
    public void comeBack(int resultCode, Intent data) {
        Entry entry = away;
        away = null;
        shadowOf(entry.controller.get()).callOnActivityResult(awayRequestCode, resultCode, data);
        entry.controller.restart().resume();
        settle();
    }

    /**
     * The top screen is made again as after a rotation: its state saved, a new instance created from it. A crash on
     * the main thread meanwhile, which ends the app on a device, fails the test.
     */
    public void recreate() {
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
        try {
            stack.get(stack.size() - 1).controller.recreate();
            settle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }

    /** One round of the host's work; true when an activity was started or finished. */
    public boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        drawFrame();
        boolean changed = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(next);
        }
        shadowOf(app).clearNextStartedActivities();
        Collections.reverse(started);
        Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (ShadowActivity.IntentForResult next : started) {
            open(next.intent, caller, next.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.controller.get().isFinishing() || entry.controller.get().isDestroyed()) {
                close(entry);
                changed = true;
            }
        }
        return changed;
    }

    /** Draws the top screen as a device's frame would, so that scroll-driven animations (a drawer) move on. */
    private void drawFrame() {
        Activity top = top();
        if (top != null && top.getWindow().getDecorView().getWidth() > 0) {
            top.getWindow().getDecorView().draw(frame);
        }
    }

    private void open(Intent intent, Entry caller, int requestCode) {
        if (intent.getComponent() == null) {
            System.out.println("[host] leaves the app: " + intent);
            leftApp.add(intent);
            if (caller != null && requestCode >= 0) {
                // The other app (a picker, the camera) covers this one until comeBack brings its result.
                away = caller;
                awayRequestCode = requestCode;
                caller.controller.pause().stop();
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity " + intent.getComponent(), e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry entry : new ArrayList<>(stack)) {
                entry.controller.get().finish();
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0 && !stack.get(i).controller.get().getClass().equals(type); i--) {
                stack.get(i).controller.get().finish();
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (caller != null && requestCode >= 0) {
            // An activity started for a result knows who called it.
            shadowOf(controller.get()).setCallingActivity(caller.controller.get().getComponentName());
        }
        Entry entry = new Entry(controller, intent, caller, requestCode);
        stack.add(entry);
        System.out.println("[host] opens " + type.getName());
        // On a device the launch and the window's first frame come before what other threads (a server's reply) post
        // to the main thread meanwhile; a sync barrier holds those messages here until that frame has been laid out.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        boolean finishedAtCreate;
        try {
            controller.create();
            finishedAtCreate = controller.get().isFinishing();
            if (!finishedAtCreate) {
                controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } finally {
            ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ClassParameter.from(int.class, barrier));
        }
        if (finishedAtCreate && listener != null) {
            entry.announced = true;
            listener.onScreen(controller.get());
        }
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.stop();
        }
    }

    private void close(Entry entry) {
        boolean wasTop = stack.get(stack.size() - 1) == entry;
        stack.remove(entry);
        Activity activity = entry.controller.get();
        if (!activity.isDestroyed()) {
            try {
                entry.controller.pause().stop().destroy();
            } catch (IllegalStateException e) {
                entry.controller.destroy();
            }
        }
        if (entry.caller != null && entry.requestCode >= 0 && stack.contains(entry.caller)) {
            ShadowActivity finished = shadowOf(activity);
            shadowOf(entry.caller.controller.get()).callOnActivityResult(entry.requestCode, finished.getResultCode(),
                    finished.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.controller.get().isFinishing()) {
                top.controller.restart().resume().windowFocusChanged(true);
                top.announced = false;
            }
        }
    }

    private void announce() {
        if (stack.isEmpty()) {
            return;
        }
        Entry top = stack.get(stack.size() - 1);
        if (!top.announced && listener != null) {
            top.announced = true;
            listener.onScreen(top.controller.get());
        }
    }

    /** The texts shown on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown in the view (a dialog's window, say), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The shown view of the top activity whose text (or description) is the given one, as a user finds it. */
    public View find(String text) {
        View view = find(top().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + top() + ": " + texts(top()));
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown view with the text on the top activity (the view, or the row or button around it that
     * handles the tap), then follows the app until it settles.
     */
    public void click(String text) {
        click(find(text));
    }

    public void click(View view) {
        for (View target = view; target != null; ) {
            ViewParent parent = target.getParent();
            if (target.hasOnClickListeners() || target.isClickable() && !(parent instanceof AdapterView)) {
                target.performClick();
                break;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                break;
            }
            target = parent instanceof View ? (View) parent : null;
        }
        settle();
    }

    /** A first run as a user makes it: the tutorial's last page, then the first sale channel; ends on the dashboard. */
    public Activity launchPastTutorial() {
        launch();
        click("Começar a comprar");
        click("Rio de Janeiro");
        return top();
    }

    /**
     * A later run as a user makes it: after a first run past the tutorial, the user leaves the app and starts it
     * again, as a new process, which now takes the store's configuration that the first run fetched and cached.
     * Ends on the dashboard.
     */
    public Activity launchWithStoreConfiguration() throws Exception {
        launchPastTutorial();
        return launchAgain();
    }

    /** After a first run: the user leaves the app and starts it again, as a new process, on the cached configuration. */
    public Activity launchAgain() throws Exception {
        File cached = new File(app.getFilesDir(), "device_config.json");
        if (!waitUntil(cached::exists, 10_000)) {
            throw new AssertionError("the store's configuration was not cached");
        }
        leave();
        newProcess();
        return launch();
    }

    /** The user leaves the app: Back ends each screen, from the top, until none is left. */
    public void leave() {
        while (!stack.isEmpty()) {
            top().finish();
            step();
        }
        settle();
    }

    /** Writes a PNG of the activity's window to target/screens/name.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            // A screen that finished before it was shown (the splash) is laid out on the display here.
            DisplayMetrics display = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, display.widthPixels, display.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream os = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
