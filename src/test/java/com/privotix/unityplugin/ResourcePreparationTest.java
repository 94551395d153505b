/*
 * Checks how MobaGameMainActivityWithExtractor gets the game's resources onto external storage
 * before it starts MobaGameUnityActivity. It uses one of three paths. It may extract the asset
 * named by Z7RESOURCE_NAME behind a progress screen, or copy realversion.xml from the assets when
 * no such asset exists. It may also unpack a libResources.so archive from the native library
 * directory in the background. Flag files under dragon2019/assets record what has been done, and
 * the tests write, delete or replace them to force each path on a later launch. The static helpers
 * asset, write and read are shared with the other test classes. A failed copy ends on a storage
 * dialog.
 */
package com.privotix.unityplugin;

import static com.privotix.unityplugin.TestSupport.assertStarted;
import static com.privotix.unityplugin.TestSupport.await;
import static com.privotix.unityplugin.TestSupport.idle;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.privotix.unityplugin.ui.PromptDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** MobaGameMainActivityWithExtractor puts the resources on disk, then loads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePreparationTest {
    /**
     * Paths relative to dragon2019/assets: the ARM 64-bit and 32-bit logic libraries, the metadata
     * file, and the flag whose presence the tests treat as a finished extraction.
     */
    private static final String ARM64 = "comlibs/arm64-v8a/liblogic.bytes";
    private static final String V7 = "comlibs/armeabi-v7a/liblogic.bytes";
    private static final String META = "UnityData/Managed/Metadata/global-metadata.dat";
    private static final String FLAG = "_extractor_2019_";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before and after every test, so a test that points the extractor at test data never
     * leaves it set, even when it fails.
     */
    @Before
    @After
    public void resetAssetName() {
        MobaGameMainActivityWithExtractor.Z7RESOURCE_NAME = "Resources.dat";
    }

    /**
     * Maps a relative path into the external files directory's dragon2019/assets folder, where the
     * activity puts its resources.
     */
    static File asset(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "dragon2019/assets/" + name);
    }

    static void write(File file, String text) throws IOException {
        // Missing parent folders are created first, so a test can place a file at any depth in one
        // call.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    /**
     * Runs create, start, resume and visible. On paths that load at once, the game has already
     * been started when this returns.
     */
    private static MobaGameMainActivityWithExtractor launch() {
        return Robolectric.buildActivity(MobaGameMainActivityWithExtractor.class).setup().get();
    }

    @Test
    public void extractsResourcesDatWithProgressScreen_thenLoads() throws Exception {
        MobaGameMainActivityWithExtractor.Z7RESOURCE_NAME = "testdata/Resources.dat";
        // The process is listed with IMPORTANCE_CACHED, the background case in which the test
        // later expects the finish notification under id 99.
        ActivityManager.RunningAppProcessInfo background =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(background));

        MobaGameMainActivityWithExtractor a = launch();
        // A full back press during extraction neither finishes the activity nor starts anything.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).peekNextStartedActivity());

        // Extraction runs off the main thread, so await polls until the game activity has been
        // started.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertStarted(a, MobaGameUnityActivity.class);
        // A drawable level above zero and a label ending in % show the progress screen was
        // updated.
        assertTrue(((ImageView) a.findViewById(R.id.progress_bar)).getDrawable().getLevel() > 0);
        assertTrue(((TextView) a.findViewById(R.id.progress_number_label)).getText().toString().endsWith("%"));
        // Each extracted file holds a known text, and the metadata lands under UnityData_NEW
        // rather than UnityData.
        assertEquals("logic64", read(asset(ARM64)));
        assertEquals("logic32", read(asset(V7)));
        assertEquals("metadata", read(asset("UnityData_NEW/Managed/Metadata/global-metadata.dat")));
        // Success leaves the extractor flag, onceflag.dat and realversion.xml on disk.
        assertTrue(asset(FLAG).exists());
        assertTrue(asset("onceflag.dat").exists());
        assertTrue(asset("version/android/realversion.xml").exists());

        // One second later the notification manager holds the finish text under id 99.
        idle(1000);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.resource_unpack_finished_push),
                shadowOf(notifications).getNotification(99).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void oneFileResourcesDatReachesTheGame_copyOfTheAssetDeleted() throws Exception {
        // One file goes straight to 100% (kept at 99): the 50% step never starts the progress screen.
        MobaGameMainActivityWithExtractor.Z7RESOURCE_NAME = "testdata/OneFile.dat";
        MobaGameMainActivityWithExtractor a = launch();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertStarted(a, MobaGameUnityActivity.class);
        assertEquals("metadata", read(asset("UnityData_NEW/Managed/Metadata/global-metadata.dat")));
        assertTrue(asset(FLAG).exists());
        // The cache-directory copy of the asset used for the extraction is gone afterwards.
        assertFalse(new File(app.getCacheDir(), "OneFile.dat").exists());
    }

    @Test
    public void loadsAtOnceAfterCopyOrWhenAlreadyExtracted() throws Exception {
        // No Resources.dat: realversion.xml is copied from the assets with its flag, then it loads.
        MobaGameMainActivityWithExtractor a = launch();
        // With the default name there is no such asset, so the game starts during setup with no
        // waiting.
        assertStarted(a, MobaGameUnityActivity.class);
        // The copy on disk matches the asset byte for byte.
        assertEquals(new String(app.getAssets().open("version/android/realversion.xml").readAllBytes(), UTF_8),
                read(asset("version/android/realversion.xml")));
        // _Copy_XML_V1_ marks the copy, and the extractor flag stays absent because nothing was
        // extracted.
        assertTrue(asset("_Copy_XML_V1_").exists());
        assertFalse(asset(FLAG).exists());

        // Resources.dat already extracted: no splash, no extraction, UnityData copied to UnityData_NEW.
        MobaGameMainActivityWithExtractor.Z7RESOURCE_NAME = "testdata/Resources.dat";
        // The flag plus a library and the metadata make the asset count as already extracted, so
        // the old library text is left as it is.
        write(asset(FLAG), "1");
        write(asset(ARM64), "old");
        write(asset(META), "meta");
        a = launch();
        assertStarted(a, MobaGameUnityActivity.class);
        assertNull(a.findViewById(R.id.my_relative_layout_id));
        assertEquals("old", read(asset(ARM64)));
        // The metadata written under UnityData reaches UnityData_NEW by copying.
        assertEquals("meta", read(asset("UnityData_NEW/Managed/Metadata/global-metadata.dat")));
    }

    /** The app's libResources.so: a 7z of the named files, each holding its own name. */
    private File libResources(String... names) throws IOException {
        // The archive is written into a lib folder under the files directory, and that folder is
        // then set as nativeLibraryDir, where the activity looks for libResources.so.
        File lib = new File(app.getFilesDir(), "lib/libResources.so");
        lib.getParentFile().mkdirs();
        try (SevenZOutputFile out = new SevenZOutputFile(lib)) {
            for (String name : names) {
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName(name);
                out.putArchiveEntry(entry);
                // Content and name are the same string, so a test can tell which entry was
                // unpacked to which path.
                out.write(name.getBytes(UTF_8));
                out.closeArchiveEntry();
            }
        }
        app.getApplicationInfo().nativeLibraryDir = lib.getParent();
        return lib;
    }

    @Test
    public void libResourcesUnpackedInBackground_progressLoopFinishesOnlyAt100() throws Exception {
        libResources(ARM64, META);

        // Built step by step so the pipe can be made after the activity object exists but before
        // onCreate starts the unpack.
        ActivityController<MobaGameMainActivityWithExtractor> c =
                Robolectric.buildActivity(MobaGameMainActivityWithExtractor.class);
        MobaGameMainActivityWithExtractor a = c.get();
        // The first file the unpack writes is a pipe: the unpack waits there until the test reads
        // it, so until then the extractor cannot report 100.
        File pipe = asset(ARM64);
        pipe.getParentFile().mkdirs();
        // mkfifo must exit with 0, so the host has to provide the command.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        c.create();
        // With an unpack pending, onCreate shows the splash layout.
        assertNotNull(a.findViewById(R.id.my_relative_layout_id));
        c.start().resume().visible();
        // Waits until the copy step has written its flag.
        await(() -> asset("_Copy_XML_V1_").exists());
        idle(60000); // with no progress reported the bar fills in about 400 ticks
        TextView label = a.findViewById(R.id.progress_number_label);
        // The label reaches 100% on its own, yet the game does not start, because the unpack has
        // not reported completion.
        assertEquals("100%", label.getText().toString());
        assertNull(shadowOf(a).peekNextStartedActivity());

        // Reading the pipe lets the unpack write past its first entry; the reader gets the entry's
        // name as content.
        assertEquals(ARM64, read(pipe));
        // Only now does the game start, with the second entry unpacked and the extractor flag
        // written.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertStarted(a, MobaGameUnityActivity.class);
        assertEquals(META, read(asset(META)));
        assertTrue(asset(FLAG).exists());
    }

    @Test
    public void libResourcesUnpackedAgainAfterAKillOrAFailure() throws Exception {
        // A launch killed during the unpack left the copy's files and flag, and no extractor flag.
        File lib = libResources(META);
        write(asset("_Copy_XML_V1_"), "1");
        write(asset("version/android/realversion.xml"), "xml");
        write(asset(ARM64), "lib");
        write(asset(META), "old");
        // The leftover files do not prevent a new unpack: the metadata is overwritten with the
        // archive's content and the flag is written.
        MobaGameMainActivityWithExtractor a = launch();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(META, read(asset(META)));
        assertTrue(asset(FLAG).exists());

        // An unpack that fails writes no extractor flag.
        asset(FLAG).delete();
        asset("onceflag.dat").delete();
        // Overwriting the archive with plain text makes the unpack fail.
        write(lib, "not a 7z archive");
        launch();
        // onceflag.dat is still written on failure, so waiting for it shows the attempt has ended.
        await(() -> asset("onceflag.dat").exists());
        assertFalse(asset(FLAG).exists());
    }

    @Test
    public void flagUpkeep_realversionNewFilesArchitecture() throws Exception {
        // Loads the native il2cpp library so NativeGetCPUArchitecture can be called. The test
        // treats a result of 3 as a 64-bit device and picks its own and the other architecture's
        // library path from that.
        System.loadLibrary("il2cpp");
        boolean is64 = DeviceEnvironment.NativeGetCPUArchitecture() == 3;
        String own = is64 ? ARM64 : V7;
        String other = is64 ? V7 : ARM64;

        // No realversion.xml: the flags go.
        write(asset(FLAG), "1");
        write(asset(own), "lib");
        write(asset(META), "meta");
        launch();
        assertFalse(asset(FLAG).exists());

        // Pending ".new" files replace the old ones before the files are checked: the flags stay.
        asset(own).delete();
        // The own library is deleted first, so only its .new file can satisfy the check.
        write(asset(own + ".new"), "new lib");
        write(asset(META + ".new"), "new meta");
        write(asset(FLAG), "1");
        launch();
        assertTrue(asset(FLAG).exists());
        assertEquals("new lib", read(asset(own)));
        assertEquals("new meta", read(asset(META)));
        assertFalse(asset(own + ".new").exists());

        // Only the other CPU architecture's library on disk: the flags go.
        asset(own).delete();
        // The metadata is still in place, so swapping in the other architecture's library is what
        // differs from the previous launch.
        write(asset(other), "lib");
        launch();
        assertFalse(asset(FLAG).exists());
    }

    @Test
    public void failedCopyShowsNoSpaceDialog() throws Exception {
        // A plain file named version blocks creating the version folder, so copying
        // realversion.xml fails.
        write(asset("version"), "a file where the folder should be");
        MobaGameMainActivityWithExtractor a = launch();

        // The failure shows a PromptDialog with the SpaceTips text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PromptDialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tvContent);
        assertEquals(app.getString(R.string.SpaceTips), content.getText().toString());
        // The positive button opens internal storage settings, dismisses the dialog and finishes
        // the activity.
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        assertTrue(a.isFinishing());
    }
}
