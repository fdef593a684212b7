package com.raldeto.king;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.sybevio.app.sdk.framework.PoolSdkLog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command (README): starts the app under Robolectric with the stand-in servers, then reads
 * page calls from standard input, one a line: a YAPlatform method name, then its one argument if it
 * takes one. It prints the app's log lines (every callJS among them), each screen started and each toast.
 * A screen of this app that a call starts is created, and the address its page loads is printed; the line
 * "close" presses the top screen's close button and takes the finished screen through the rest of its lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    public static void main(String[] args) {
        // The exit code is 0 only when the run test passes.
        System.exit(JUnitCore.runClasses(AppConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Robolectric's log goes to stdout, so the app's log lines and callJS lines print.
        ShadowLog.stream = System.out;
        PoolSdkLog.setIsShowLog(true);
        AppRun app = new AppRun();
        System.out.println("ready: type a page call (e.g. initData, login, pay {...}), or quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        int toasts = 0;
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        // Stops at end of input or at a line reading quit.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // Split into at most two parts, so an argument containing spaces, such as a JSON body,
            // stays whole.
            String[] call = line.trim().split("\\s+", 2);
            try {
                if (call[0].equals("close")) {
                    close(screens);
                } else {
                    // With no argument, only a method without parameters matches.
                    invoke(app.page, call[0], call.length > 1 ? call[1] : null);
                }
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (NoSuchMethodException e) {
                System.out.println("error: no page call " + call[0]);
            }
            // Gives the call 1.5 s to start screens or show toasts before they are listed.
            AppRun.runFor(1500);
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("screen: " + started);
                // Only screens of this app's package are built. Others are just printed.
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.activity.getPackageName())) {
                    // The newest screen goes on top of the deque, which is the one close acts on.
                    screens.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup());
                    WebView page = AppRun.find(screens.peek().get().getWindow().getDecorView(), WebView.class);
                    System.out.println("page: " + (page == null ? null : shadowOf(page).getLastLoadedUrl()));
                }
            }
            // toasts counts those already printed, so each round prints only new ones.
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static void close(Deque<ActivityController<? extends Activity>> screens) throws Exception {
        View close = screens.isEmpty() ? null : AppRun.closeButton(screens.peek().get());
        if (close == null) {
            System.out.println("error: no screen to close");
            return;
        }
        close.performClick();
        AppRun.runFor(500);
        // The click may not finish the screen. It is popped and taken through the rest of its
        // lifecycle only when finishing.
        if (screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            System.out.println("closed");
        }
    }

    private static void invoke(YAPlatform page, String name, String argument) throws Exception {
        // getMethods includes public inherited methods. The first one with this name and a
        // matching parameter count is called.
        for (Method method : YAPlatform.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == (argument == null ? 0 : 1)) {
                Object result = argument == null ? method.invoke(page) : method.invoke(page, argument);
                if (result != null) {
                    System.out.println("returned: " + result);
                }
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
