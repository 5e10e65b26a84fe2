/*
 * Drives the app's push services under Robolectric the way the messaging host would: each service
 * is first resolved from the manifest by its intent action, then built and started. A data
 * message's text becomes a notification on a registered channel, and that notification's tap
 * intent opens the splash screen, which goes on to home when logged in. A message without data
 * posts nothing. A token refresh stores the instance token in preferences, logout clears the login
 * flag but keeps that token, and the job service stops itself at once.
 */
package com.hc.tommyshage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.hc.tommyshage.activity.HomePageActivity;
import com.hc.tommyshage.activity.SplashScreen;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.fcm.MyFirebaseInstanceIDService;
import com.hc.tommyshage.fcm.MyFirebaseMessagingService;
import com.hc.tommyshage.fcm.MyJobService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, the token and the job service, driven as the messaging host drives them. */
public class PushTest extends AppTestBase {

    /**
     * Looked up afresh from the application on each call; Robolectric's shadow of this manager
     * records every posted notification and created channel.
     */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Starts the service that the manifest registers for the action, as the host would. */
    private <T extends Service> T startFor(String action, Class<T> expected) {
        // setPackage limits resolution to this app, so only services its own manifest declares for
        // the action can match.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        // Fails if the manifest maps the action to another class; resolveService returns null when
        // nothing matches, so an undeclared action fails here with a NullPointerException.
        assertEquals(expected.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // create then startCommand with flags 0 and start id 1 replays the lifecycle the host
        // runs; the live instance is returned so tests can call it directly.
        ServiceController<T> controller = Robolectric.buildService(expected, intent).create().startCommand(0, 1);
        return controller.get();
    }

    @Test
    public void dataMessageShowsANotificationThatOpensTheApp() {
        // Login state is set first so the splash screen reached from the notification routes to
        // home rather than to login.
        loggedIn();
        MyFirebaseMessagingService service = startFor("com.google.firebase.MESSAGING_EVENT", MyFirebaseMessagingService.class);
        // Only the data map is filled; its "message" entry must become the notification's content
        // text.
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("message", "New task on site 4").build());

        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("New task on site 4", shadowOf(notification).getContentText().toString());
        assertEquals("Field Crew", shadowOf(notification).getContentTitle().toString());
        // On newer Android a notification shows only on a channel that exists, so the channel the
        // notification names must have been created.
        assertNotNull("channel " + notification.getChannelId(), notifications().getNotificationChannel(notification.getChannelId()));

        // The saved intent of the pending intent is what tapping the notification would launch.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        // setup runs create, start and resume; with login state set, the splash screen must start
        // home.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, open).setup().get();
        assertEquals(HomePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageWithoutDataShowsNone() {
        MyFirebaseMessagingService service = startFor("com.google.firebase.MESSAGING_EVENT", MyFirebaseMessagingService.class);
        // A RemoteMessage built from an empty Bundle has an empty data map, and the service must
        // then post nothing.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenRefreshStoresTheTokenThatLogoutKeeps() throws Exception {
        // Read before the service runs, so the stored value can be compared with the instance
        // token itself.
        String token = FirebaseInstanceId.getInstance().getToken();
        MyFirebaseInstanceIDService ids = startFor("com.google.firebase.INSTANCE_ID_EVENT", MyFirebaseInstanceIDService.class);
        // The service can store the token off the main thread, so waitFor polls until the
        // preference matches and the service has stopped itself.
        waitFor("the token", () -> token.equals(prefs().getString(AppConstant.fcmtoken, null)) && shadowOf(ids).isStoppedBySelf());

        loggedIn();
        HomePageActivity home = start(HomePageActivity.class);
        // The left toolbar icon opens the menu that holds the logout entry.
        home.findViewById(R.id.v_toolbar_iv_left_one).performClick();
        ArrayList<View> logout = new ArrayList<>();
        // The entry is found by its visible label, and the click goes to its parent row, which
        // carries the listener.
        home.getWindow().getDecorView().findViewsWithText(logout, "Logout", View.FIND_VIEWS_WITH_TEXT);
        ((View) logout.get(0).getParent()).performClick();
        // Drains queued main-looper work so the logout's preference writes are done before the
        // checks.
        idle();
        // The login flag is stored as the string "false", not as a boolean.
        assertEquals("false", prefs().getString(AppConstant.Login_success, null));
        assertEquals(token, prefs().getString(AppConstant.fcmtoken, null));

        // The dispatcher starts the job service; its job is done at once and is not retried.
        MyJobService jobs = startFor("com.firebase.jobdispatcher.ACTION_EXECUTE", MyJobService.class);
        assertTrue(shadowOf(jobs).isStoppedBySelf());
        assertFalse(jobs.onStopJob(null));
    }
}
