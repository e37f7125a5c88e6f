// Stand-in for the device: starts the stand-in servers, then the manifest's launcher activity under Robolectric, and prints its screen.
package com.selleto.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        String launcher = launcher();
        Intent intent = new Intent().setClassName("com.selleto.activity", launcher);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            System.out.println(activity.getClass().getSimpleName() + " finished and opened " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("First screen (" + activity.getClass().getSimpleName() + "):");
        print(activity.getWindow().getDecorView(), "  ");
        server.stop();
    }

    /** The activity whose intent filter holds MAIN and LAUNCHER. */
    private static String launcher() throws Exception {
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element a = (Element) activities.item(i);
            // Only the first category element of each activity is checked, and the MAIN action is
            // ignored, whereas Android treats an activity as a launcher when any of its intent
            // filters holds both MAIN and LAUNCHER.
            if (a.getElementsByTagName("category").getLength() > 0
                    && ((Element) a.getElementsByTagName("category").item(0)).getAttribute("android:name").endsWith("LAUNCHER")) {
                // The package is prefixed unchanged, so only names that begin with a dot resolve;
                // Android also accepts fully qualified class names here.
                return "com.selleto.activity" + a.getAttribute("android:name");
            }
        }
        throw new IllegalStateException("no launcher activity");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
            }
        }
    }
}
