/*
 * Drives the app end to end under Robolectric. Each test starts at the launcher, picks a generated
 * red PNG, adds stickers, presses Done and works the finish screen's buttons. It checks files
 * written to Pictures, intents started, toasts, dialogs and static fields. Helpers poll the main
 * looper where the app hands work to background threads, and teardown waits out the ad loads and
 * destroys every screen opened.
 */
package com.zallalin.aplication.template;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.madgag.gif.fmsware.GifDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, each driven from the launcher through the screens as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The storage permission that the save tests grant or leave out.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller opened, so teardown can destroy them all.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Kept so a test can pause and resume the editor behind the finish screen.
     */
    private ActivityController<EditorActivity> editor;
    /**
     * Null unless a test reached the finish screen, which is when teardown must wait for its ads.
     */
    private ActivityController<FinishActivity> finish;

    @Before
    public void resetCounters() {
        // Tests change these statics; without the reset, one test's clicks would count toward
        // another's rate prompt.
        MainActivity.counter = 0;
        MainActivity.countTop = 3;
    }

    @After
    public void destroyScreens() throws Exception {
        if (finish != null) {
            awaitAdsFailed();
        }
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and the first layout, so views have sizes when a test
        // reads them.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Start, pick the given file as the photo: the editor that opens. */
    private EditorActivity openEditor(File photo) {
        MainActivity main = open(MainActivity.class, null).get();
        main.findViewById(R.id.start).performClick();
        ShadowActivity shadow = shadowOf(main);
        // The picker intent MainActivity started; its result is delivered back with the file's Uri
        // as data.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Builds the editor from the very intent MainActivity started, so the Uri passes through
        // the app's own code.
        editor = open(EditorActivity.class, shadow.getNextStartedActivity());
        return editor.get();
    }

    /** A red photo with the given number of stickers, Done: the finish screen. */
    private FinishActivity finishScreen(int stickers) throws Exception {
        File photo = new File(app.getFilesDir(), "photo.png");
        // 120 by 90 filled with red, so the centre pixel of any result should be red.
        Bitmap red = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditorActivity editorScreen = openEditor(photo);
        for (int i = 0; i < stickers; i++) {
            editorScreen.findViewById(R.id.addGif).performClick();
        }
        editorScreen.findViewById(R.id.done).performClick();
        // The intent Done started becomes the finish screen; building it in the same test keeps
        // the statics Done set.
        finish = open(FinishActivity.class, shadowOf(editorScreen).getNextStartedActivity());
        return finish.get();
    }

    private static Bitmap shown(ImageView view) {
        // Valid only for views given a bitmap; any other drawable type fails the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int centre(Bitmap bitmap) {
        // For a 120 by 90 bitmap this reads the pixel at 60, 45.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static File[] pictures() {
        // listFiles returns null when the folder is missing or is a plain file.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
    }

    private static void awaitSaved(FinishActivity screen) throws InterruptedException {
        // Saving runs off the main thread and hides the progress view when done. This allows up to
        // 500 rounds of 10 ms, idling the looper between them, about 5 s before the assertion
        // fails.
        for (int i = 0; i < 500 && screen.progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.GONE, screen.progress.getVisibility());
    }

    /**
     * With no ad server, the ads SDK fails its loads after 60 s of Robolectric's clock. Each test
     * lets them end: loads left running when a test ends never end in a later one.
     */
    private void awaitAdsFailed() throws InterruptedException {
        // Up to 40 rounds, each advancing the clock 10 s, reach 400 s, well past the 60 s failure;
        // the loop stops as soon as the banner is hidden.
        for (int i = 0; i < 40 && finish.get().BannerHolder.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(200);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // One more pause and idle after the banner is hidden, for events still in flight.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
    }

    private static Intent awaitStarted(Activity screen) throws InterruptedException {
        Intent intent = null;
        // Sharing posts its start from a background task, so the intent appears only after the
        // looper runs; the result is null after about 5 s without one.
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        return intent;
    }

    private void registerStore() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        // Gives the rate link's VIEW intent a handler, so the app's resolve check finds one;
        // before this call there is none.
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.link_to_app)));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, store);
    }

    /** Stands in for the system's media provider: records the files it is asked to scan. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static and never cleared, so it holds every path asked for during this class's run.
         */
        static final List<String> scanned = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The path argument is recorded as given; the save test compares it with the saved
            // file's canonical path.
            scanned.add(path);
            return new Bundle();
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void showsTheFlatPictureOrItsLayers() throws Exception {
        // No stickers: the single flattened bitmap is shown as is, and its centre is the photo's
        // red.
        FinishActivity flat = finishScreen(0);
        assertSame(EditorActivity.finishBitmap, shown(flat.image));
        assertEquals(Color.RED, centre(shown(flat.image)));

        // One sticker: photo and frame arrive as separate bitmaps, and the sticker view moves into
        // the finish screen's layout.
        FinishActivity layered = finishScreen(1);
        assertSame(EditorActivity.underFrameBitmap, shown(layered.image));
        assertSame(EditorActivity.frameBitmap, shown(layered.frame));
        assertEquals(1, layered.gifsLay.getChildCount());
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheEditor() throws Exception {
        File junk = new File(app.getFilesDir(), "junk.png");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // Plain text bytes make BitmapFactory return null.
            out.write("not a picture".getBytes());
        }
        assertTrue(openEditor(junk).isFinishing());
        assertEquals("Can't read this photo.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensMoreAppsAndCounts() throws Exception {
        FinishActivity screen = finishScreen(0);
        // More is a counted click, taking the counter from 0 to 1.
        screen.more.performClick();
        assertEquals(MoreAppsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, MainActivity.counter);
    }

    @Test
    public void newGoesBackToTheStart() throws Exception {
        FinishActivity screen = finishScreen(0);
        screen.start.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP returns to the existing launcher instead of stacking a new one.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savesThePictureShownAsPngOnceAtATime() throws Exception {
        // Registers the recording provider under the media authority before saving.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(app).grantPermissions(WRITE);
        FinishActivity screen = finishScreen(0);
        // Two clicks before the first save ends must still give one file and one toast.
        screen.save.performClick();
        screen.save.performClick();
        awaitSaved(screen);
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();

        File[] saved = pictures();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG matches the image view's on-screen size.
        assertEquals(screen.image.getWidth(), png.getWidth());
        assertEquals(screen.image.getHeight(), png.getHeight());
        assertEquals(Color.RED, centre(png));
        assertEquals(app.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(saved[0].getCanonicalPath(), MediaProvider.scanned.get(0));
    }

    @Test
    public void savesStickersAsAnAnimatedGif() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With a sticker, the save writes an animated GIF rather than a PNG.
        FinishActivity screen = finishScreen(1);
        screen.save.performClick();
        awaitSaved(screen);

        File[] saved = pictures();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("GIF_"));
        GifDecoder gif = new GifDecoder();
        assertEquals(GifDecoder.STATUS_OK, gif.read(new FileInputStream(saved[0])));
        // One GIF frame per sticker frame: noGifs, which is 3 with the three resources in
        // GIF_FRAMES.
        assertEquals(EditorActivity.noGifs, gif.getFrameCount());
        // Frames take the finish screen's root size.
        assertEquals(new Dimension(screen.root.getWidth(), screen.root.getHeight()), gif.getFrameSize());
        // This save is announced through MediaScannerConnection, whose Robolectric shadow records
        // the scanned paths.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }

    @Test
    public void asksForStorageThenSavesOrSaysItCouldNot() throws Exception {
        FinishActivity screen = finishScreen(0);
        // Without the permission, Save asks for it and writes nothing.
        screen.save.performClick();
        assertArrayEquals(new String[]{WRITE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, pictures().length);

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A plain file in place of the Pictures folder makes the write fail, so the not-saved
        // message must show.
        assertTrue(pictures.delete() && pictures.createNewFile());
        shadowOf(app).grantPermissions(WRITE);
        screen.save.performClick();
        awaitSaved(screen);
        assertEquals(app.getString(R.string.messageNotSaved), ShadowToast.getTextOfLatestToast());

        // With that file gone, the next save recreates the folder and writes one picture.
        pictures.delete();
        screen.save.performClick();
        awaitSaved(screen);
        assertEquals(1, pictures().length);
    }

    @Test
    public void sharesToTheInstalledAppOrThroughAChooser() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Only this package counts as installed here.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        FinishActivity screen = finishScreen(0);
        screen.fb.performClick();
        Intent send = awaitStarted(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(app.getString(R.string.message)) && text.contains(app.getString(R.string.link)));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content Uri is read back through the content resolver, as the receiving app would
        // read it.
        Bitmap picture = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream));
        assertEquals(screen.image.getWidth(), picture.getWidth());
        assertEquals(Color.RED, centre(picture));
        // Sharing counts as one click too.
        assertEquals(1, MainActivity.counter);

        // None of twi's packages is installed, so its share must go through a chooser.
        screen.twi.performClick();
        assertEquals(Intent.ACTION_CHOOSER, awaitStarted(screen).getAction());
    }

    @Test
    public void hidesTheBannerWhenItFailsToLoad() throws Exception {
        FinishActivity screen = finishScreen(0);
        // The banner view is added at once; it is hidden only after its load fails.
        assertTrue(screen.BannerHolder.getChildAt(0) instanceof AdView);
        awaitAdsFailed();
        assertEquals(View.GONE, screen.BannerHolder.getVisibility());
    }

    @Test
    public void backWithoutAnAdReturnsToTheEditorWithItsStickers() throws Exception {
        FinishActivity screen = finishScreen(1);
        // Pausing the editor first makes the later resume run its onResume, which re-adds the
        // stickers.
        editor.pause();
        screen.back.performClick();
        assertTrue(screen.isFinishing());
        // Back must empty the finish layout, since a sticker view can belong to only one parent.
        assertEquals(0, screen.gifsLay.getChildCount());
        editor.resume();
        assertEquals(1, editor.get().gifs.getChildCount());
    }

    @Test
    public void rateOpensTheStoreOnlyWhenThereIsOne() throws Exception {
        FinishActivity screen = finishScreen(0);
        // With no activity for the store link, nothing is started.
        screen.rate.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        registerStore();
        screen.rate.performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app.getString(R.string.link_to_app), store.getDataString());
    }

    @Test
    public void ratePromptAfterEnoughCountedClicks() throws Exception {
        // A threshold of 1 means a single counted click brings the prompt on the next resume.
        MainActivity.countTop = 1;
        FinishActivity screen = finishScreen(0);
        screen.more.performClick();
        shadowOf(screen).getNextStartedActivity();
        // The prompt comes up on resume, so the finish screen is paused and resumed.
        finish.pause().resume();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.rate_dialog_text), ((TextView) prompt.findViewById(R.id.dialog_text)).getText().toString());
        prompt.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(prompt.isShowing());
        // No closes the prompt without recording a rating.
        assertFalse(screen.sp.contains("RATED_SP"));

        // The counter is set back to 1 to reach the threshold again.
        MainActivity.counter = 1;
        finish.pause().resume();
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.dialog_button_yes).performClick();
        // Yes without a store keeps the prompt open and explains by toast.
        assertTrue(prompt.isShowing());
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());

        registerStore();
        prompt.findViewById(R.id.dialog_button_yes).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(screen.sp.getBoolean("RATED_SP", false));
        // After rating, the threshold is moved to somewhere from 40 to 45.
        assertTrue(MainActivity.countTop >= 40 && MainActivity.countTop <= 45);
        assertEquals(app.getString(R.string.link_to_app), shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
