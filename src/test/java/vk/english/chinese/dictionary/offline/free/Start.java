package vk.english.chinese.dictionary.offline.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import adserver.AdServer;

/**
 * The start (README): runs the launcher under Robolectric with the stand-in ad server up, and
 * prints the word list and the promotion that it shows. Not one of the tests.
 */
@RunWith(AppTestRunner.class)
public class Start {

    @Test
    public void launcher() throws Exception {
        // Started before launch, since the promotion is fetched during start; it needs
        // target/adserver.p12 and a free port 443, as the tests do.
        HttpServer server = AdServer.start(new File("stubs/adserver"));
        try {
            MainActivity activity = DictionaryTest.launch().get();
            ListView list = (ListView) activity.findViewById(R.id.lvStory);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = DictionaryTest.row(activity, i);
                System.out.println(((TextView) row.findViewById(R.id.tvTitle)).getText() + "\t"
                        + ((TextView) row.findViewById(R.id.tvLoiBaiHat)).getText());
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Null when no Item matched or the server could not be reached.
            if (dialog != null) {
                System.out.println("Promotion: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
            }
        } finally {
            // Frees port 443 even when the launch throws.
            server.stop(0);
        }
    }
}
