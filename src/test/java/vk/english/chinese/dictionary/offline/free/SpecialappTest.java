/*
 * Robolectric tests of the promotion shown at launch and on back; each test that needs it starts a
 * local HTTPS server over a folder of promotion files before launching. Fields of the list file
 * choose the outcome: Type picks an offer dialog, an update prompt, or opening the link at once;
 * an item whose AppID is changed to 300 is not shown; an installed package makes the next item
 * offered. serve writes a copy of the list with one text swapped into a temporary folder, so that
 * one test can change a single field. The @After method stops any server so that the next test can
 * bind the port again.
 */
package vk.english.chinese.dictionary.offline.free;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import adserver.AdServer;

@RunWith(AppTestRunner.class)
public class SpecialappTest {

    /**
     * Folder used as the server's web root, resolved against the working directory the tests run
     * in.
     */
    static final File ADSERVER = new File("stubs/adserver");
    static final String WORD_GAME = "market://details?id=com.example.promo.wordgame";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // Stopping with no delay frees the fixed port 443 for the next test; server is null
            // when a test never started one, as in backOfflineAsksToLeave.
            server.stop(0);
        }
    }

    /** Serves the stand-in's list with one text replaced. */
    void serve(String from, String to) throws IOException {
        // The changed copy is written under the same relative path, so the app requests the same
        // URL path as before.
        String xml = new String(Files.readAllBytes(new File(ADSERVER, "Game/Adv/specialappkaraoke.xml").toPath()), UTF_8);
        File file = new File(temp.getRoot(), "Game/Adv/specialappkaraoke.xml");
        file.getParentFile().mkdirs();
        // String.replace swaps every occurrence of from, not only the first.
        Files.write(file.toPath(), xml.replace(from, to).getBytes(UTF_8));
        // The server must be up before launch, because the promotion is fetched during start-up.
        server = AdServer.start(temp.getRoot());
    }

    static Intent agree(MainActivity activity, AlertDialog dialog) {
        // The positive button accepts the offer; idling runs the work posted by the click before
        // the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void typeOneStoresTheUnlockAndOffersTheFirstAppNotInstalled() throws Exception {
        server = AdServer.start(ADSERVER);
        MainActivity activity = DictionaryTest.launch().get();
        // The unlock details are written to this private preferences file, and all four keys must
        // hold the first item's values.
        SharedPreferences pre = activity.getSharedPreferences("vk.unlock.lichvannien", Context.MODE_PRIVATE);
        assertEquals("1", pre.getString("vk.unlock.lichvannien.status", null));
        assertEquals("Word Game", pre.getString("vk.unlock.lichvannien.appname", null));
        assertEquals("com.example.promo.wordgame", pre.getString("vk.unlock.lichvannien.appid", null));
        assertEquals(WORD_GAME, pre.getString("vk.unlock.lichvannien.link", null));
        // the Item of AppID 200 would open its AppPath at once
        assertNull(shadowOf(activity).getNextStartedActivity());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Word Game", shadowOf(dialog).getTitle().toString());
        // A BitmapDrawable icon shows that the icon image was fetched and set on the dialog.
        assertTrue(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable() instanceof BitmapDrawable);
        assertEquals(WORD_GAME, agree(activity, dialog).getDataString());
    }

    @Test
    public void typeOneOffersTheNextAppWhenTheFirstIsInstalled() throws Exception {
        server = AdServer.start(ADSERVER);
        // Registering the first item's package as installed makes the app skip it and offer the
        // second item.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.promo.wordgame";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        MainActivity activity = DictionaryTest.launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pinyin Trainer", shadowOf(dialog).getTitle().toString());
        assertEquals("market://details?id=com.example.promo.pinyin", agree(activity, dialog).getDataString());
    }

    @Test
    public void aMissingIconStillEndsTheWaitForIt() throws Exception {
        server = AdServer.start(ADSERVER);
        // countTasks before the call lets settle wait for the icon download task.
        DictionaryTest.countTasks();
        Specialapp app = new Specialapp();
        // The folder has no missing.png, so the server answers 404; the assertion still expects
        // dIcon to be set.
        app.LoadImageFromWebOperations("missing.png");
        DictionaryTest.settle();
        assertNotNull(app.dIcon);
    }

    @Test
    public void anItemOfAnotherAppShowsNothing() throws Exception {
        // Changing the item's AppID from 105 to 300 leaves no dialog and no started activity.
        serve("<AppID>105</AppID>", "<AppID>300</AppID>");
        MainActivity activity = DictionaryTest.launch().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateTypeAsksToUpdateFromTheMarket() throws Exception {
        // Type 2 gives the update prompt: " - Update" is added to the title, and the expected URI
        // is the market details prefix followed by the whole link field.
        serve("<Type>1</Type>", "<Type>2</Type>");
        MainActivity activity = DictionaryTest.launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Word Game - Update", shadowOf(dialog).getTitle().toString());
        assertEquals("market://details?id=" + WORD_GAME, agree(activity, dialog).getDataString());
    }

    @Test
    public void openTypeOpensTheAppPathAtOnce() throws Exception {
        // Type 4 shows no dialog and starts a VIEW intent for the link straight away.
        serve("<Type>1</Type>", "<Type>4</Type>");
        MainActivity activity = DictionaryTest.launch().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(WORD_GAME, intent.getDataString());
    }

    @Test
    public void backOfflineAsksToLeave() throws Exception {
        MainActivity activity = DictionaryTest.launch().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline, so back shows the exit dialog
        // instead of fetching.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertEquals("Thoát ứng dụng", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backOnlineOffersTheAppAndLeaves() throws Exception {
        server = AdServer.start(ADSERVER);
        MainActivity activity = DictionaryTest.launch().get();
        AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        // Back fetches the list again, so settle waits for that task before the newest dialog is
        // read.
        activity.onBackPressed();
        DictionaryTest.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Comparing identity checks that back showed a new dialog rather than leaving the one from
        // launch.
        assertTrue(dialog != atStart);
        assertEquals("Word Game", shadowOf(dialog).getTitle().toString());
        // In the dialog shown on back, the negative button leaves the app.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
