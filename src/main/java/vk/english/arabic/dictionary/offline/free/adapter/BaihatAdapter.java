/*
 * Backs a ListView whose rows are maps, where the TAG_TITLE value is one string split on ► into
 * fields: part 0 is shown as the row title, part 2 as its second line, and part 1 appears only in
 * the tap dialog. Tapping a row speaks part 0 in US English through a new TextToSpeech engine and
 * opens a dialog that can copy "part0 : part1" or open ChiTietActivity with the row's full title
 * and content. The constructor creates and loads an interstitial ad and reloads it after each
 * close. The engine kept in tts is shared across taps and is stopped by onPause, which the owning
 * fragment calls.
 */
package vk.english.arabic.dictionary.offline.free.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import vk.english.chinese.dictionary.offline.free.ChiTietActivity;
import vk.english.chinese.dictionary.offline.free.MyClipboardManager;
import vk.english.chinese.dictionary.offline.free.R;

import vn.dralefen.karaoke.vietnam.moinhat.utils.HangSo;

public class BaihatAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list reference, so rows reflect
     * whatever the caller later puts into that same list.
     */
    private ArrayList<HashMap<String, String>> arStoryList = new ArrayList<HashMap<String, String>>();
    private Context context;
    /**
     * Null until the first tap, then holds the most recently created engine.
     */
    TextToSpeech tts;

    public BaihatAdapter(Context context, ArrayList<HashMap<String, String>> arStory) {
        this.context = context;
        this.arStoryList = arStory;

        // Must run before setAdListener below because it creates mInterstitialAd; in the other
        // order the listener call would hit a null field.
        LoadQuangCaoTrungGian();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading after each close means the next show call finds an ad ready instead of
                // an already shown one.
                requestNewInterstitial();
            }
        });
    }

    InterstitialAd mInterstitialAd;

    void LoadQuangCaoTrungGian() {
        // Create the interstitial ad and load the first one
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    void HienQuangCaoTrungGian() {
        // Show the interstitial ad about one time in three
        Random rand = new Random();

        int random = rand.nextInt(3);
        // If the ad has not finished loading, nothing is shown and nothing is retried, whatever
        // the random value.
        if (mInterstitialAd.isLoaded() && random == 2) {
            mInterstitialAd.show();
        }
    }

    @Override
    public int getCount() {
        return arStoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return arStoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; only a new row is inflated, and with a null parent the
        // layout root's own layout params are not applied.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_story_item, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvLoiBaiHat = (TextView) convertView.findViewById(R.id.tvLoiBaiHat);
        // The title string must hold at least three ►-separated parts, or index 2 throws
        // ArrayIndexOutOfBoundsException; for "A ► B ► C" the row shows "A" and "C".
        String StrFull = arStoryList.get(position).get(HangSo.TAG_TITLE);
        String strTieuDe = StrFull.split("►")[0].trim().replace("►", "");
        String strLoiBaihat = StrFull.split("►")[2].trim().replace("►", "");
        tvTitle.setText(strTieuDe);
        tvLoiBaiHat.setText(strLoiBaihat.trim());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new engine is made on every tap; the last tap's engine is shut down first, and
                // the one kept in tts is left for onPause to shut down.
                onPause();
                // Engine setup is asynchronous, so speech happens only later in onInit and only if
                // it reports SUCCESS.
                tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = tts.setLanguage(Locale.US);
                            // When US English data is missing or unsupported, the user gets a
                            // toast and nothing is spoken.
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Toast.makeText(context, "Your device is not supported Text To Speech!", Toast.LENGTH_SHORT).show();
                            } else {
                                // speak once the engine is ready and its language is set
                                String str = StrFull.split("►")[0].trim();
                                // QUEUE_FLUSH drops anything still queued on this engine before
                                // speaking.
                                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
                            }

                        } else {
                            Toast.makeText(context, "Initilization Failed!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // The dialog is built and shown right away, while the engine is still starting, so
                // speech may begin after the dialog appears.
                new AlertDialog.Builder(context)
                        .setTitle(StrFull.split("►")[0].trim())

                        .setMessage(StrFull.split("►")[1].trim())
                        .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(context, "This word has been copied to clipboard!", Toast.LENGTH_SHORT).show();
                                MyClipboardManager obj = new MyClipboardManager();
                                obj.copyToClipboard(context,
                                        StrFull.split("►")[0].trim() + " : " + StrFull.split("►")[1].trim());
                            }
                        })
                        .setNegativeButton("Detailt", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(context, ChiTietActivity.class);
                                // The full unsplit title and the content are passed, and
                                // ChiTietActivity splits the title again itself.
                                i.putExtra(HangSo.TAG_TITLE, arStoryList.get(position).get(HangSo.TAG_TITLE));
                                i.putExtra(HangSo.TAG_CONTENT, arStoryList.get(position).get(HangSo.TAG_CONTENT));
                                context.startActivity(i);
                            }
                        }).show();
            }
        });

        return convertView;
    }
    public void onPause() {
        if (tts !=null) {
            tts.stop();
            tts.shutdown();
        }
    }
}
