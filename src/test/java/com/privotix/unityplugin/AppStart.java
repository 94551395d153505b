/*
 * Drives the launch step by step. Each step starts the activity last asked for, pausing and then
 * stopping the one before. It saves each new screen once its fade is over and clicks the positive
 * button of each newly shown alert dialog. Then it advances the main looper by 100 ms. The loop
 * ends once the game activity is built or after 600 steps, and the test fails unless the game
 * activity is in front.
 */
package com.privotix.unityplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the program as Android does (`mvn -B -q test -Dtest=AppStart`) and lets it run to the game
 * activity; only time passes and the privacy dialog's Accept is clicked. Prints and saves each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Numbers the saved pictures in the order taken. It is incremented before use, so the first
     * file is 01.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", Instance set: "
                + (MobaGameQuickMainApplication.Instance == app));
        // The manifest's launcher entry starts the chain. Later intents come from the shadow's
        // queue of started activities.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> front = null;
        View shown = null;
        String said = "";
        // The step at which the current screen is saved, -1 before any screen.
        int shotAt = -1;
        // The dialog already clicked, so a dialog still showing is not clicked twice.
        AlertDialog answered = null;
        // At most 60 s of main-looper time; real time passes too, for worker threads.
        for (int step = 0; step < 600; step++) {
            if (intent != null) {
                // If the leaving screen's picture is not yet due, it is saved now, before it is
                // replaced.
                if (shotAt >= step) show(front.get());
                var previous = front;
                // Pausing before the next activity is built keeps Android's order: old paused, new
                // created and resumed, old stopped.
                if (previous != null) previous.pause();
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("\n== " + type.getSimpleName() + " comes to the front"
                        + (intent.getExtras() == null ? "" : ", extras " + intent.getExtras()));
                // setup runs create, start, postCreate, resume and makes the activity visible.
                front = Robolectric.buildActivity(type, intent).setup();
                // Only a finishing activity is destroyed, e.g. one that called finish(). Others
                // stay stopped as on a back stack.
                if (previous != null && previous.stop().get().isFinishing()) previous.destroy();
                if (front.get() instanceof MobaGameUnityActivity) break;
                // The decor view never equals the content child, so a new launch always counts as
                // a new screen below.
                shown = front.get().getWindow().getDecorView();
            }
            View content = ((ViewGroup) front.get().findViewById(android.R.id.content)).getChildAt(0);
            if (content != shown) {
                // A new screen fades in over 500 ms: it is shown and saved then.
                shown = content;
                // Content that appears at step 12 is saved at step 17, 500 ms later. Missing
                // content is reported at once.
                shotAt = content == null ? step : step + 5;
            }
            if (step == shotAt) {
                said = show(front.get());
            } else if (step % 10 == 0 && step > shotAt && !describe(content).equals(said)) {
                said = describe(content);
                System.out.println("   shows: " + said);
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog is still returned after it is dismissed, hence the isShowing and
            // answered checks.
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                answered = dialog;
                View window = dialog.getWindow().getDecorView();
                System.out.println("   dialog: " + describe(window));
                save(window, null, front.get().getClass().getSimpleName() + "-dialog");
                System.out.println("   clicking " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            // idleFor runs main-looper tasks due within 100 ms of fake time. The sleep gives
            // background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Null when nothing was started, so the next step only watches the current screen.
            intent = shadowOf(app).getNextStartedActivity();
        }
        // The final picture: the game activity, or the last screen when the steps ran out.
        show(front.get());
        System.out.println("\nResources on disk: "
                + Arrays.toString(new File(DeviceEnvironment.GetPersistentAssetsDataPath()).list()));
        Assert.assertTrue("the game activity was not reached", front.get() instanceof MobaGameUnityActivity);
    }

    private String show(Activity activity) throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        String said = describe(content.getChildAt(0));
        System.out.println("   shows: " + said);
        save(activity.getWindow().getDecorView(), content, activity.getClass().getSimpleName());
        return said;
    }

    private static String describe(View view) {
        if (view == null) return "nothing (no content view)";
        // The id's resource entry name, or the class name when the view has no id.
        String text = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId())
                : view.getClass().getSimpleName();
        // The colour is ARGB in eight hex digits, e.g. opaque white gives #FFFFFFFF.
        return text + (view.getBackground() instanceof ColorDrawable ? String.format(" on #%08X",
                ((ColorDrawable) view.getBackground()).getColor()) : "") + texts(view);
    }

    private static String texts(View view) {
        String text = "";
        // A view that is not VISIBLE adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return text;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = " \"" + ((TextView) view).getText() + "\"";
        }
        // Depth-first, each view's own text before its children's.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /**
     * Saves target/screens/NN-name.png; of an activity, the window background and the content's
     * children only: Robolectric runs view animations without frames, so a view that faded out
     * stays among the disappearing views, which a device's next frame would drop.
     */
    private void save(View window, ViewGroup content, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (content == null) {
            // A dialog window is drawn whole.
            window.draw(canvas);
        } else {
            if (window.getBackground() != null) window.getBackground().draw(canvas);
            int[] at = new int[2];
            for (int i = 0; i < content.getChildCount(); i++) {
                // The child's top-left corner in window coordinates. Translating there draws it
                // where it appears.
                content.getChildAt(i).getLocationInWindow(at);
                // Save and restore undo each translation before the next child.
                canvas.save();
                canvas.translate(at[0], at[1]);
                content.getChildAt(i).draw(canvas);
                canvas.restore();
            }
        }
        // E.g. the third picture, of an activity named Main, gives 03-Main.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
