package vk.english.chinese.dictionary.offline.free;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Launcher: shows the word list of the bundled dictionary and runs the promotion at start and on
 * back.
 */
public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add only on a fresh start; after recreation the fragment manager restores the list
        // fragment itself, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new BaiHatFragment("dictionary.db")).commit();
        }
        new Specialapp().ChecNewApp(this);
    }

    @Override
    public void onBackPressed() {
        // No super call, so back leaves only through ChecNewAppClose, which can show a dialog
        // first.
        new Specialapp().ChecNewAppClose(this);
    }
}
