package com.hc.tommyshage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.hc.tommyshage.activity.LoginScreenActivity;
import com.hc.tommyshage.activity.SplashScreen;
import com.hc.tommyshage.common.WebserviceURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher under Robolectric, against the stand-in server (one of its own,
 * or the one at -Dserver=http://127.0.0.1:8080/), optionally logs in with -Dlogin=user:password,
 * prints the screen it reached and writes a screenshot of it (-Dscreenshot, default
 * target/screenshot.png). Run with: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String external = System.getProperty("server");
        StubServer server = external == null ? StubServer.start(0) : null;
        WebserviceURL.setServerURL(external != null ? external : server.baseUrl());
        // The user grants what the home screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CALENDAR, Manifest.permission.CALL_PHONE);
        // The device's media store, with one picture, for the screens that pick from the gallery.
        FakeMediaStore.install();
        FakeMediaStore.addImage("sample.png", 16, 0x3366cc, System.currentTimeMillis());
        try {
            Activity screen = follow(Robolectric.buildActivity(SplashScreen.class).setup().get());
            String login = System.getProperty("login");
            if (login != null && screen instanceof LoginScreenActivity) {
                String[] credentials = login.split(":", 2);
                ((EditText) screen.findViewById(R.id.edt_login_user_name)).setText(credentials[0]);
                ((EditText) screen.findViewById(R.id.edt_login_password)).setText(credentials[1]);
                screen.findViewById(R.id.btn_login).performClick();
                screen = follow(screen);
            }
            System.out.println("Reached: " + screen.getClass().getSimpleName());
            System.out.println("Screenshot: " + screenshot(screen));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Lets background calls finish, then opens whatever the screen started, until nothing more starts. */
    private static Activity follow(Activity screen) throws Exception {
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                i = 0;
            }
        }
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static String screenshot(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
