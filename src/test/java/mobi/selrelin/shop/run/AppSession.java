/*
 * Resolves one Intent, either from the package manager's launcher query or from what the router
 * asked the shadow Application to start, and drives that activity through Robolectric's lifecycle
 * before idling the main looper. The decor view goes to dump, a depth-first walk that names ids
 * through idName; if a dialog is still showing, its decor view becomes the root instead. That root
 * is then measured, laid out and drawn 480 pixels wide into the PNG.
 */
package mobi.selrelin.shop.run;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import java.io.FileOutputStream;
import mobi.selrelin.shop.testing.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the app's start, driven by RunApp.main (exec:exec), kept out of surefire by its name.
 * Starts the local shop server, then the launcher activity of the manifest (or, with -Droute=URI, the screen the app's router
 * opens for that URI), prints the view tree of what shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // TestServer.start reads a lazy property, so only the first call in this JVM starts a
        // server.
        System.out.println("shop server: " + TestServer.INSTANCE.start().baseUrl());
        String route = System.getProperty("route", "");
        Intent intent;
        if (route.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // This is the first matching launcher activity of this package; if there is none,
            // get(0) throws IndexOutOfBoundsException.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            intent = main.setClassName(app, launcher.activityInfo.name);
        } else {
            // Robolectric only records a started activity, so the router's intent is taken back
            // from the shadow Application below; null means the router started nothing for this
            // URI.
            UIRouter.getInstance().openUri(app, route, null);
            intent = Shadows.shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                throw new IllegalArgumentException("no screen for route " + route);
            }
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        // Runs the tasks already posted to the main looper so their effects show in the dump;
        // answers that arrive later are not waited for.
        ShadowLooper.idleMainLooper();
        System.out.println("screen: " + cls.getName());
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog over the screen (the PNG shows it):");
            // The dialog's window becomes the root, so the PNG holds that window alone, not the
            // screen under it.
            root = dialog.getWindow().getDecorView();
            dump(root, "");
        }
        // Width is EXACTLY 480 and height AT_MOST 800, so content measuring 300 high gives a
        // 480x300 PNG and taller content is capped at 800.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        // Math.max(1, …) keeps the height positive, since createBitmap throws
        // IllegalArgumentException for 0; an empty root gives a 480x1 image.
        root.layout(0, 0, w, Math.max(1, root.getMeasuredHeight()));
        Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String out = System.getProperty("screenshot", "target/app-screenshot.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out);
    }

    private static void dump(View v, String indent) {
        // A GONE view is skipped together with its whole subtree; INVISIBLE views are still
        // printed.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = v.getId() != View.NO_ID && v.getId() > 0 ? " #" + idName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            // Ids from generateViewId have no resource entry, so the lookup throws
            // Resources.NotFoundException and the number is printed instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
