package com.cn.ralronor.yzxds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric from the command line (not a surefire test: its name does not
 * end in Test). It opens the launcher activity, or the activity named by -Dactivity=..., lets the
 * main looper run for -Dseconds (default 4), prints the screen's view ids and texts and saves a
 * screenshot to target/screens/; -Dsteps="id=text,id,...|...|@.act.Name" types and clicks on the
 * screens in turn ("|" moves to the next screen, "@" opens a named one), showing each. Run: mvn -q test-compile exec:exec@run-app [-Dactivity=...]
 */
public class RunApp {

    /**
     * Runs the Screen test in-process and exits with 0 only when it passed, printing each
     * failure's stack trace first.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Screen.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    public static class Screen {

        @Test
        public void show() throws Exception {
            // The user grants what the manifest asks for (camera, microphone, storage).
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                    .getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                            android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
            Intent intent = System.getProperty("activity", "").isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    : named(System.getProperty("activity"));
            Activity activity = open(intent);
            // Each group of steps ("|" between groups) runs on the next screen; then the screens the
            // app opens are followed, as a user would land on them.
            String[] groups = System.getProperty("steps", "").split("\\|");
            // Two passes beyond the step groups follow screens the app opens by itself. With no
            // -Dsteps, "".split gives one empty group, so at most 3 screens are shown.
            for (int i = 0; i < groups.length + 2; i++) {
                Intent jump = null;
                // Past the last group there are no steps: the pass only waits, shows and follows.
                for (String step : i < groups.length ? groups[i].split(",") : new String[0]) {
                    // An "@" step overrides whatever the app started in this pass; with several in
                    // a group, the last one wins.
                    if (step.trim().startsWith("@")) {
                        jump = named(step.trim().substring(1));
                    } else if (!step.trim().isEmpty()) {
                        step(activity, step.trim());
                    }
                }
                // -Dseconds must be a whole number, or parseLong throws; it is turned into
                // milliseconds here.
                run(Long.parseLong(System.getProperty("seconds", "4")) * 1000);
                // getNextStartedActivity takes the intent off the queue, so each started activity
                // is followed once.
                Intent next = jump != null ? jump : shadowOf(activity).getNextStartedActivity();
                show(activity);
                // An implicit intent (no component) cannot be opened as a class, so following
                // stops there as well.
                if (next == null || next.getComponent() == null) {
                    break;
                }
                System.out.println("   started " + next.getComponent().getClassName());
                activity = open(next);
            }
        }

        /** An intent for an activity named in full or relative to com.cn.ralronor.yzxds. */
        private Intent named(String name) throws ClassNotFoundException {
            // A leading dot is relative: ".act.Name" becomes com.cn.ralronor.yzxds.act.Name.
            return new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName(name.startsWith(".") ? "com.cn.ralronor.yzxds" + name : name));
        }

        /**
         * The intent must name a component. setup() takes the activity through create, start and
         * resume.
         */
        private Activity open(Intent intent) throws Exception {
            return Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        }

        /** Lets the main looper run while requests answer on other threads. */
        private void run(long millis) throws InterruptedException {
            // Each round sleeps 100 ms of real time so other threads can answer, then advances the
            // looper clock by the same amount. 4000 ms gives 40 rounds; 150 ms rounds up to 200.
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            for (long t = 0; t < millis; t += 100) {
                Thread.sleep(100);
                main.idleFor(100, TimeUnit.MILLISECONDS);
            }
        }

        /**
         * "id=text" types into the view with that id (turns a wheel to that label or number), "id"
         * clicks it (in a showing dialog or pop-up first).
         */
        private void step(Activity activity, String step) throws InterruptedException {
            // The id is the part before the first '='; the text after it may itself contain '='.
            String name = step.contains("=") ? step.substring(0, step.indexOf('=')) : step;
            // "id#n" is the n-th view with that id, e.g. a list's second row.
            int nth = name.contains("#") ? Integer.parseInt(name.substring(name.indexOf('#') + 1)) : 1;
            // The "#n" suffix is dropped before the lookup. nth counts from 1.
            int id = activity.getResources().getIdentifier(name.replaceAll("#.*", ""), "id", activity.getPackageName());
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            List<View> found = new ArrayList<>();
            // Search order is showing dialog, then showing pop-up, then the activity. Each later
            // place is searched only when nothing was found before it, so an id in a covering
            // window shadows the same id on the screen.
            if (dialog != null && dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), id, found);
            }
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (found.isEmpty() && popup != null && popup.isShowing()) {
                collect(popup.getContentView(), id, found);
            }
            if (found.isEmpty()) {
                collect(activity.getWindow().getDecorView(), id, found);
            }
            // With fewer matches than nth, the step only prints "(no such view)".
            View v = found.size() >= nth ? found.get(nth - 1) : null;
            System.out.println("-- " + step + (v == null ? " (no such view)" : ""));
            // Used only when the step has '='; without one, indexOf gives -1 and this is the whole
            // step.
            String text = step.substring(step.indexOf('=') + 1);
            // A label is matched against the displayed values and offset by the minimum. With
            // labels [a, b, c] and min 1, "b" sets 2. Text not among the labels must be a number.
            if (v instanceof NumberPicker && step.contains("=")) {
                String[] shown = ((NumberPicker) v).getDisplayedValues();
                int at = shown == null ? -1 : Arrays.asList(shown).indexOf(text);
                ((NumberPicker) v).setValue(at >= 0 ? ((NumberPicker) v).getMinValue() + at : Integer.parseInt(text));
            } else if (v != null && step.contains("=")) {
                ((TextView) v).setText(text);
            } else if (v != null) {
                // Climbs to the nearest clickable ancestor; if none is clickable, the root gets
                // the click.
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent(); // a tap lands on the row or button that holds the view
                }
                v.performClick();
            }
            // Each step gets 500 ms for the app to react before the next one.
            run(500);
        }

        /** Adds the views with this id under root, in tree order. */
        private void collect(View root, int id, List<View> found) {
            // Pre-order walk, so "#n" counts in the order views appear in the tree.
            if (root.getId() == id) {
                found.add(root);
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), id, found);
            }
        }

        /**
         * Files are named by the activity's simple class name, so showing the same activity again
         * overwrites its screenshot.
         */
        private void show(Activity activity) throws Exception {
            System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                save(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
            }
        }

        /** Prints the view tree and saves it as target/screens/<name>.png. */
        private void save(View root, String name) throws Exception {
            print(root, 0);
            File dir = new File("target/screens");
            dir.mkdirs();
            File png = new File(dir, name + ".png");
            // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid
            // out still gives a 1×1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }

        private void print(View v, int depth) {
            // Invisible and gone views are left out, together with everything under them.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                // getResourceEntryName throws for ids that come from no resource, such as
                // generated ones; those print as numbers.
                try {
                    line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (Exception e) {
                    line.append(" #").append(v.getId());
                }
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                line.append(" \"").append(((TextView) v).getText()).append('"');
            }
            System.out.println(line);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    print(((ViewGroup) v).getChildAt(i), depth + 1);
                }
            }
        }
    }
}
