package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldarix.tailwind.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start: does the host's part and no more. It resolves the manifest's launcher activity, lets the
 * host create MyApp and start that screen against the server stand-in, and prints what the screen shows.
 * Run it with: mvn -B test -Dtest=Start
 */
public class Start extends AppTest {
    @Test
    public void run() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Server stand-in: " + server.httpUrl() + "  MQTT: " + server.mqttUrl());
        System.out.println("Launcher: " + name);
        @SuppressWarnings("unchecked") Class<Activity> c = (Class<Activity>) Class.forName(name);
        Activity a = Robolectric.buildActivity(c, main.setClassName(app, name)).setup().visible().get();
        print(a.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
        else if (!(v instanceof ViewGroup) || v.getClass().getName().startsWith("android.support.v4.view.ViewPager")) System.out.println(indent + v.getClass().getSimpleName());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + " ");
    }
}
