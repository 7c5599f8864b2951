/*
 * Lists the entries of the database named by the "TenTruyen" argument, under a banner ad.
 * onCreateView creates and opens that database through MaSoKaraokeDB, then starts getStoryList.
 * That task reads every row off the UI thread into arStoryList as ID/title/content maps, closes
 * the database, and on the UI thread hides the progress bar and binds a new BaihatAdapter to that
 * list. onPause forwards to the adapter so a speaking engine is stopped when the fragment pauses.
 */
package vk.english.chinese.dictionary.offline.free;

import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vk.english.arabic.dictionary.offline.free.adapter.BaihatAdapter;

import vn.dralefen.karaoke.vietnam.moinhat.database.MaSoKaraokeDB;
import vn.dralefen.karaoke.vietnam.moinhat.model.MaSoKaraokeList;
import vn.dralefen.karaoke.vietnam.moinhat.utils.HangSo;

public class BaiHatFragment extends Fragment {

    private AdView adView;
    private ListView lvStory;
    private ProgressBar progressBar;
    private BaihatAdapter adapter;
    private RelativeLayout rltStory;
    private MaSoKaraokeDB storyDB;
    private ArrayList<HashMap<String, String>> arStoryList = new ArrayList<HashMap<String, String>>();
    /**
     * Database name handed to MaSoKaraokeDB; "good" is used only when the arguments lack a
     * "TenTruyen" entry.
     */
    private String strTenTruyen = "good";

    /**
     * The system recreates the fragment through this constructor; the name comes back from the
     * arguments.
     */
    public BaiHatFragment() {
    }

    public BaiHatFragment(String TenTruyen) {
        this.strTenTruyen = TenTruyen;
        Bundle args = new Bundle();
        // Storing the name in the arguments lets a fragment recreated through the empty
        // constructor read it back in onCreateView.
        args.putString("TenTruyen", TenTruyen);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_story, container, false);
        // Look up the AdView as a resource and load a request.
        adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        rltStory = (RelativeLayout) rootView.findViewById(R.id.rltStory);
        // Alpha 25 of 255 leaves the background at about 10% opacity.
        rltStory.getBackground().setAlpha(25);
        progressBar = (ProgressBar) rootView.findViewById(R.id.marker_progress);

        lvStory = (ListView) rootView.findViewById(R.id.lvStory);
        strTenTruyen = getArguments().getString("TenTruyen", strTenTruyen);
        storyDB = new MaSoKaraokeDB(getActivity(), strTenTruyen);
        try {
            // createDataBase runs before openDataBase; an IOException here is ignored and opening
            // is still attempted.
            storyDB.createDataBase();
        } catch (IOException ioe) {
        }
        try {
            storyDB.openDataBase();
            // The list task starts only if opening succeeded; on SQLException the list stays empty
            // and the progress bar is never shown.
            new getStoryList().execute();
        } catch (SQLException sqle) {
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter exists only after the list task has finished, so an earlier pause has
        // nothing to stop.
        if (adapter != null) {
            adapter.onPause();
        }
    }

    private class getStoryList extends AsyncTask<Void, Void, Void> {
        List<MaSoKaraokeList> storyList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Clearing on the UI thread before the background fill keeps rows from a previous run
            // out of the list.
            arStoryList.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            storyList = storyDB.getAllEpisode();
            // The database is closed right after the single read, so a later read needs a new
            // open.
            storyDB.close();
            // An empty result adds nothing, so the adapter is built over an empty list and shows
            // no rows.
            if (storyList.size() != 0) {
                for (MaSoKaraokeList story : storyList) {
                    HashMap<String, String> m = new HashMap<String, String>();
                    m.put(HangSo.TAG_ID, story.getID());
                    m.put(HangSo.TAG_TITLE, story.getTitle());
                    m.put(HangSo.TAG_CONTENT, story.getContent());
                    arStoryList.add(m);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Each run builds a new adapter over the same arStoryList object that doInBackground
            // filled.
            adapter = new BaihatAdapter(getActivity(), arStoryList);
            lvStory.setAdapter(adapter);
        }
    }

}
