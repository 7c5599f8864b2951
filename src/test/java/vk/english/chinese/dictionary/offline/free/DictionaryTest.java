/*
 * Robolectric tests that start the launcher, wait for its background list loading, and then drive
 * the word list, the tap dialog, the clipboard copy, the detail screen and the speech engine
 * through clicks. launch installs a counting executor for AsyncTasks before it builds the
 * activity, then settles, so list assertions run only after every task has finished and its posted
 * results have run. row measures and lays out the ListView itself so that its child views exist,
 * tap and detail build on row, and openDetail starts the detail screen straight from an intent.
 */
package vk.english.chinese.dictionary.offline.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import vn.dralefen.karaoke.vietnam.moinhat.utils.HangSo;

@RunWith(AppTestRunner.class)
public class DictionaryTest {

    /**
     * Number of tasks handed to the executor whose run has not yet returned; it is static, so it
     * is shared by every test and by SpecialappTest, and settle reads it.
     */
    static final AtomicInteger running = new AtomicInteger();

    /** Runs the AsyncTasks on the app's own serial executor, counting those not yet done. */
    static void countTasks() {
        // Must be called before the activity is built, so that every task it starts passes through
        // the counter.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                // Incremented before queueing, so settle never reads zero while a task is queued
                // but not yet started.
                running.incrementAndGet();
                // SERIAL_EXECUTOR runs the tasks one at a time on a background thread, keeping the
                // order in which they were started.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            // The decrement is in a finally block so that a task that throws still
                            // lowers the count, and settle cannot wait on it forever.
                            running.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    /** Runs the main looper until no AsyncTask is left running or posting. */
    static void settle() throws InterruptedException {
        // Repeats because idling the looper runs post-execute code that may start new tasks. For
        // example, a task that starts a second one in its post step leaves running at 1 after the
        // first idle, so the outer loop waits again.
        do {
            while (running.get() > 0) {
                Thread.sleep(10);
            }
            // Runs the results that the finished tasks posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        } while (running.get() > 0);
    }

    static ActivityController<MainActivity> launch() throws InterruptedException {
        countTasks();
        // setup runs create, start and resume and makes the activity visible, which starts the
        // list task.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    static View row(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lvStory);
        // Measuring with 0,0 specs (unspecified) and laying out at 480 by 1600 makes the list
        // create its row views; getChildAt counts from the first visible row, which is row 0
        // because nothing is scrolled.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    /** Taps the row and returns the dialog that it shows. */
    static AlertDialog tap(MainActivity activity, int position) {
        // Idling afterwards runs work posted by the click, such as showing the dialog;
        // getLatestAlertDialog returns null if no dialog was shown.
        row(activity, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Intent detail(MainActivity activity, int position) {
        // In the tap dialog, the negative button is the one that opens the detail screen, as
        // detailShowsTheEntryWithoutItsSource expects.
        tap(activity, position).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so a second call returns the next
        // intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static ChiTietActivity openDetail(String title, String content) {
        // Builds the detail screen with only the title and content extras, without going through
        // the list.
        Intent intent = new Intent().putExtra(HangSo.TAG_TITLE, title).putExtra(HangSo.TAG_CONTENT, content);
        return Robolectric.buildActivity(ChiTietActivity.class, intent).setup().get();
    }

    static String content(ChiTietActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void startShowsTheBundledWords() throws Exception {
        MainActivity activity = launch().get();
        ListView list = (ListView) activity.findViewById(R.id.lvStory);
        // The bundled database is expected to hold five rows; position 2 is the third word.
        assertEquals(5, list.getAdapter().getCount());
        View row = row(activity, 2);
        assertEquals("cat", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("māo", ((TextView) row.findViewById(R.id.tvLoiBaiHat)).getText().toString());
        // The progress marker must be hidden once the list task has finished.
        assertEquals(View.GONE, activity.findViewById(R.id.marker_progress).getVisibility());
    }

    @Test
    public void listIsReadByTheTaskAndKeptWhenRecreated() throws Exception {
        final List<Runnable> held = new ArrayList<Runnable>();
        // This executor only collects the tasks, so the list stays empty until they are run by
        // hand below.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening read-write only works if setup has already copied the file out, before any held
        // task runs; deleting row 5 first proves that the list is read by the task and not at
        // creation.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                controller.get().getDatabasePath("dictionary.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("Episode", "_id = ?", new String[]{"5"});
        db.close();
        for (Runnable task : held) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((ListView) controller.get().findViewById(R.id.lvStory)).getAdapter().getCount());

        // countTasks replaces the holding executor, so the recreated activity's tasks run
        // normally; the count is still 4, not 5, so the copied file is not replaced on recreate.
        countTasks();
        controller.recreate();
        settle();
        assertEquals(4, ((ListView) controller.get().findViewById(R.id.lvStory)).getAdapter().getCount());
    }

    @Test
    public void tapSpeaksTheWordAndShowsItsTranslation() throws Exception {
        AlertDialog dialog = tap(launch().get(), 2);
        // The tap creates the speech engine, but it speaks nothing until its init callback reports
        // success.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNull(shadowOf(tts).getLastSpokenText());
        // Registers US English as available so that setting the language succeeds once init
        // reports success.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
        assertEquals("cat", shadowOf(tts).getLastSpokenText());
        assertEquals("cat", shadowOf(dialog).getTitle().toString());
        assertEquals("猫", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void copyPutsTheWordAndTranslationOnTheClipboard() throws Exception {
        MainActivity activity = launch().get();
        // The positive button copies the entry; the clip joins the word and its translation with "
        // : ", so apple and 苹果 give "apple : 苹果".
        tap(activity, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple : 苹果", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("This word has been copied to clipboard!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTheEntryWithoutItsSource() throws Exception {
        Intent intent = detail(launch().get(), 4);
        assertEquals(ChiTietActivity.class.getName(), intent.getComponent().getClassName());
        // The title extra joins word, translation and pinyin with ►; the detail title keeps only
        // the text before the first ►, including the trailing space, as "water " below shows.
        assertEquals("water ► 水 ► shuǐ", intent.getStringExtra(HangSo.TAG_TITLE));
        ChiTietActivity activity = Robolectric.buildActivity(ChiTietActivity.class, intent).setup().get();
        assertEquals("water ", activity.getTitle().toString());
        assertEquals("water (noun)\n水 shuǐ: the clear liquid that falls as rain.\n", content(activity));
        ColorDrawable toolbar = (ColorDrawable) activity.findViewById(R.id.my_toolbar).getBackground();
        assertEquals(HangSo.colorToolbar, toolbar.getColor());
    }

    @Test
    public void detailCutsSourceOnlyAfterTheStart() {
        // With no Source marker the text is kept; a marker at index 0 is kept whole; a marker at
        // index 2 is cut off with everything after it, leaving "ab".
        assertEquals("a\nb", content(openDetail("a ► 1 ► x", "a\nb")));
        assertEquals("Source: c", content(openDetail("a ► 1 ► x", "Source: c")));
        assertEquals("ab", content(openDetail("a ► 1 ► x", "abSource: c")));
    }

    @Test
    public void exitControlsCloseTheDetail() {
        // Each exit control gets a fresh activity, because one that is already finishing cannot
        // show the next click's effect.
        for (int id : new int[]{R.id.rlThoat, R.id.myImageView, R.id.myImageViewText}) {
            ChiTietActivity activity = openDetail("a ► 1 ► x", "a");
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void backClosesTheDetailThroughTheInterstitialOrAtOnce() {
        ChiTietActivity activity = openDetail("a ► 1 ► x", "a");
        // The ad is expected to be loaded by the end of setup; back then calls show, which clears
        // loaded and calls onAdClosed at once, finishing the activity.
        assertTrue(activity.mInterstitialAd.isLoaded());
        activity.onBackPressed();
        assertFalse(activity.mInterstitialAd.isLoaded());
        assertTrue(activity.isFinishing());

        activity = openDetail("a ► 1 ► x", "a");
        // A new, unloaded ad takes the other branch, where back finishes without showing anything.
        activity.mInterstitialAd = new InterstitialAd(activity);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherTapOrPausingTheListFreesTheSpeechEngine() throws Exception {
        ActivityController<MainActivity> controller = launch();
        tap(controller.get(), 1);
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        tap(controller.get(), 2);
        // A second tap shuts down the engine that the first tap created.
        assertTrue(shadowOf(first).isShutdown());
        // Pausing the list shuts down the latest engine as well.
        controller.pause();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }
}
