/*
 * Shows the full entry for one list row. The intent's TAG_TITLE string gives the screen title
 * (text before the first ►) and strID (the second ►-part), and TAG_CONTENT gives the body, cut
 * before "Source" and rendered as HTML. Pressing back shows a loaded interstitial first and
 * finishes when that ad closes, or finishes at once if no ad is loaded. The three exit views
 * finish directly with no ad.
 */
package vk.english.chinese.dictionary.offline.free;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import vn.dralefen.karaoke.vietnam.moinhat.database.MaSoKaraokeDB;
import vn.dralefen.karaoke.vietnam.moinhat.utils.HangSo;

public class ChiTietActivity extends ActionBarActivity {
    private TextView tvContent;
    Intent i;
    /**
     * Replaced in onCreate by the trimmed second ►-part of the title extra.
     */
    String strID = "1";
    private MaSoKaraokeDB storyDB;

    InterstitialAd mInterstitialAd;
    RelativeLayout rltEpisode;
    ImageView imgThoat;
    TextView txtThoat;
    RelativeLayout rbThoat;

    void LoadQuangCaoTrungGian() {
        // Create the interstitial ad and load the first one
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading starts in onCreate so an ad may be ready by the time back is pressed.
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    void HienQuangCaoTrungGian() {
        // Show the interstitial ad if it is ready, otherwise close the screen
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // With no loaded ad, back closes the screen immediately.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the screen closes only through finish here or in
        // onAdClosed.
        HienQuangCaoTrungGian();
    }

    private Toolbar toolbar;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);

        // Must come before setAdListener because it creates the ad object the listener is set on.
        LoadQuangCaoTrungGian();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Finishing when the ad closes completes the back press that showed it.
                Thoat();
            }
        });

        rltEpisode = (RelativeLayout) findViewById(R.id.rltEpisode);
        // Alpha 40 of 255 leaves the background at about 16% opacity.
        rltEpisode.getBackground().setAlpha(40);

        rbThoat = (RelativeLayout) findViewById(R.id.rlThoat);
        imgThoat = (ImageView) findViewById(R.id.myImageView);
        txtThoat = (TextView) findViewById(R.id.myImageViewText);
        // The row, its image and its text each finish the screen directly, skipping the
        // interstitial that back shows.
        rbThoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgThoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtThoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        i = getIntent();

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setBackgroundColor(HangSo.colorToolbar);
        // setStatusBarColor exists only from API 21, so older devices skip it; the SuppressLint
        // annotation covers this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(HangSo.colorToolbar);
        }

        // The title extra must contain ►, or indexOf gives -1 and substring throws; for "A ► B ►
        // C" the title is "A " (not trimmed) and strID is "B".
        String strTieuDe = i.getStringExtra(HangSo.TAG_TITLE).substring(0, i.getStringExtra(HangSo.TAG_TITLE).indexOf("►"));
        strID = i.getStringExtra(HangSo.TAG_TITLE).split("►")[1].trim();
        setTitle(strTieuDe);
        tvContent = (TextView) findViewById(R.id.tvContent);
        String strNoiDung = i.getStringExtra(HangSo.TAG_CONTENT);
        // Content is cut at the first "Source" only when it occurs after index 0; "text Source: x"
        // becomes "text ".
        if (strNoiDung.indexOf("Source") > 0) {
            strNoiDung = strNoiDung.substring(0, strNoiDung.indexOf("Source"));
        }
        String strLoiBatHat = "";
        // Html.fromHtml treats plain newlines as spaces, so they become <br/> tags to keep line
        // breaks.
        strNoiDung = strNoiDung.replace("\n", "<br/>");
        strLoiBatHat = strLoiBatHat.replace("\n", "<br/>");
        if (strLoiBatHat.length() > 0) {
            strNoiDung = strNoiDung.substring(0, strNoiDung.lastIndexOf("►")) + "<i>" + strLoiBatHat.replace("►", "") + "</i>";
            tvContent.setText(Html.fromHtml(strNoiDung));
        } else {
            tvContent.setText(Html.fromHtml(strNoiDung));
        }

    }

    void Thoat() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything; other items fall through to
            // the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

}
