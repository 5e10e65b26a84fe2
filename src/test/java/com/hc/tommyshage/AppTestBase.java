package com.hc.tommyshage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.tommyshage.activity.HomePageActivity;
import com.hc.tommyshage.activity.ProjectActivity;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.dailog.TransparentFullScreenDialog;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: starts the stand-in server, points the app's one server setting at it, and grants
 * the permissions a user would grant at the first start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;
    /** Runs the AsyncTasks one at a time, as AsyncTask.execute does, and lets a test end after them. */
    private ThreadPoolExecutor background;

    @Before
    public void startServer() throws Exception {
        background = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        ShadowPausedAsyncTask.overrideExecutor(background);
        // A new process has no FileProvider roots yet; Robolectric gives each test other folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Nor a Snackbar queue: while a bar left from an earlier test slides out, the next message is held only weakly.
        Field bars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        bars.setAccessible(true);
        bars.set(null, null);
        server = StubServer.start(0);
        WebserviceURL.setServerURL(server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CALENDAR, Manifest.permission.CALL_PHONE);
    }

    @After
    public void stopServer() throws InterruptedException {
        // Calls still running would otherwise meet a stopped server and answer into the next test.
        background.shutdown();
        background.awaitTermination(30, TimeUnit.SECONDS);
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(AppConstant.sharedPreferences, Context.MODE_PRIVATE);
    }

    /** Logs the seeded user kari (id 7) in, as the login screen leaves the prefs. */
    protected void loggedIn() {
        prefs().edit().putString(AppConstant.UserID, "7").putString(AppConstant.Login_success, "true").commit();
    }

    /** Points the app at a port where nothing answers, so every call fails as with a lost connection. */
    protected static void serverUnreachable() {
        WebserviceURL.setServerURL("http://127.0.0.1:1/");
    }

    /** Marks every network connected or not, as WebserviceMethod.isInternetOn reads them. */
    protected void connected(boolean connected) {
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** A camera app on the device, and the Pictures folder its photos go to. */
    protected void camera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // On a device the Pictures folder lies inside external storage, which the app's FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    protected <T extends Activity> T start(Class<T> activity) {
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started by " + from.getClass().getSimpleName(), intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller.get();
    }

    /** Whether the screen shows the text somewhere, e.g. in its message bar. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The shown dialog that holds the view, or null. */
    protected static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** Which rows of a choice list are ticked, e.g. "[true, false]". */
    protected static String checked(ListView list) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.isItemChecked(i));
        return out.toString();
    }

    /**
     * Waits until the screen no longer shows the messages. Until a shown message has gone, a new one
     * is held only weakly (material's SnackbarManager), and a GC would drop it.
     */
    protected void gone(Activity activity, String... messages) throws InterruptedException {
        waitFor("the shown messages to go", () -> {
            for (String message : messages) if (shows(activity, message)) return false;
            return true;
        });
    }

    /** Waits until no server call of the screen is running (its loading dialog is gone). */
    protected void settled() throws InterruptedException {
        waitFor("the server's answers", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof TransparentFullScreenDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** Clicks a view of a list row, laying the list out first when it shows no rows yet. */
    protected static void clickRow(RecyclerView list, int position, int viewId) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
        }
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /** Home for kari, once its first calls have answered. */
    protected HomePageActivity homePage() throws Exception {
        return homePage("7");
    }

    /** Home for the seeded user with that id, as their login leaves the prefs, once its first calls have answered. */
    protected HomePageActivity homePage(String userId) throws Exception {
        loggedIn();
        prefs().edit().putString(AppConstant.UserID, userId).remove("").commit();
        HomePageActivity home = start(HomePageActivity.class);
        waitFor("the drawer header", () -> prefs().getString("", null) != null);
        settled();
        return home;
    }

    /** Home's Projects tile with no project stored: picks the row from the list. */
    protected ProjectActivity pickProject(HomePageActivity home, String search, int position) throws Exception {
        home.findViewById(R.id.ll_projects).performClick();
        waitFor("the project list", () -> dialogWith(R.id.edt_project_search) != null);
        Dialog dialog = dialogWith(R.id.edt_project_search);
        if (search != null) ((EditText) dialog.findViewById(R.id.edt_project_search)).setText(search);
        clickRow((RecyclerView) dialog.findViewById(R.id.rcv_project), position, R.id.txt_project_name);
        return opened(next(home, ProjectActivity.class));
    }

    protected ProjectActivity opened(ProjectActivity project) throws Exception {
        waitFor("the project details", () -> text(project, R.id.txt_manager).length() > 2);
        settled();
        return project;
    }

    /** Opens a tile of project 101's screen, reached from Home's Projects tile (picked unless kept). */
    protected <T extends Activity> T fromProject(int tile, Class<T> screen) throws Exception {
        HomePageActivity home = homePage();
        ProjectActivity project;
        if (prefs().getString(AppConstant.projectId, null) == null) {
            project = pickProject(home, null, 0);
        } else {
            home.findViewById(R.id.ll_projects).performClick();
            project = opened(next(home, ProjectActivity.class));
        }
        project.findViewById(tile).performClick();
        return next(project, screen);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: background calls post their results to it. */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            // Time moves on too, so delayed work (Picasso's delivery batches) falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
