/*
 * Shows a fixed set of five pages from a password-protected PDF asset, remembers the reading
 * position, and adds a banner whose ad network and ids come from Firebase. onCreate restores the
 * last page from preferences, loads the PDF and attaches VideoChild to the AdNetwork node. Each
 * child that VideoChild receives fills the id fields and calls prepareGBanner or prepareFbBanner.
 * onPageChanged updates the title, onStop saves the current page under one fixed key, and the
 * lifecycle methods pause, resume and destroy the banners and detach the listener.
 */
package com.qualetia.objectivemathematics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Registered as the PDF view's page listener in onCreate, so onPageChanged runs for every page
 * shown.
 */
public class Hint extends AppCompatActivity implements OnPageChangeListener {

    PDFView hint;
    private final String TAG = MainActivity.class.getSimpleName();

    //firebase
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Kept so onDestroy can remove the same listener that onCreate added.
     */
    ChildEventListener videoChild;
    //ids
    public String SdkId;
    /**
     * Set by VideoChild from the Firebase record; the banner methods read these fields.
     */
    public String BannerId;
    public String FullscreenId;
    public String FbBannerId;
    public String FbAppId;
    public String FbFullscreenId;

    //Admob
    AdRequest adRequest;
    /**
     * Google banner from prepareGBanner; it stays null in the Facebook branch, so the lifecycle
     * methods check it first.
     */
    private AdView adView;

    //facebook ads
    private com.facebook.ads.AdView fbAdView;

    /**
     * Page the PDF opens at; seeded from preferences and then tracked by onPageChanged.
     */
    private int pageNumber = 0;
    private int savedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);

        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");
        videoChild = databaseReference.addChildEventListener(new VideoChild());

        //retrieve stored instance of pdf
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        // One fixed key serves the whole screen; getPreferences returns a file private to this
        // activity, so other activities using the same key name keep separate values.
        savedPage = sharedPreferences.getInt("retrievedPage", 0);
        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        hint = findViewById(R.id.pdfHint);
        // Only indices 634 to 638 are rendered; the restored page is the value that getCurrentPage
        // reported in onStop.
        hint.fromAsset("cguide.pdf")
                .defaultPage(pageNumber)
                .pages(634, 635, 636, 637, 638)
                .password("cmbltechrk")
                .onPageChange(this)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Page numbers in the title are 1-based; page 0 of 5 gives "Answers, Page 1/5".
        pageNumber = page;
        String chapterName = "Answers";
        setTitle(String.format("%s, Page %s/%s", chapterName, page + 1, pageCount));
    }

    //Prepare google banner
    private void prepareGBanner() {
        // Requires VideoChild to have set SdkId before this runs, since toString is called on it.
        MobileAds.initialize(this, SdkId.toString());
        final AdView mAdView = new AdView(this);
        // Stored in the field so onPause, onResume and onDestroy can reach this banner.
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
                // A refresh loads the banner again, when it is already added.
                if (mAdView.getParent() == null) {
                    ((LinearLayout) findViewById(R.id.ad_View)).addView(mAdView);
                }
                // Once the banner shows, the PDF view gets a 140-pixel bottom margin, and a layout
                // pass is requested so the margin takes effect.
                PDFView pdfView = findViewById(R.id.pdfHint);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                mlp.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();


            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

    }

    /**
     * Builds a Facebook banner for the fb_banner container; it is added to the layout only when a
     * load succeeds.
     */
    private void prepareFbBanner() {

        final LinearLayout adContainer = findViewById(R.id.fb_banner);
        fbAdView = new com.facebook.ads.AdView(this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        // Set an AdListener for the AdView
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // AD error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A view that already has a parent cannot be added again, so a later load callback
                // skips the add.
                if (fbAdView.getParent() == null) {
                    adContainer.addView(fbAdView);
                }
                // Ad loaded callback
                PDFView pdfView = findViewById(R.id.pdfHint);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                mlp.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // Initiate a request to load an ad.

        fbAdView.loadAd();
    }

    protected void onStop() {
        super.onStop();
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the page the view reports under the same key that onCreate reads; apply writes in
        // the background.
        savedPage = hint.getCurrentPage();
        String key = "retrievedPage";
        editor.putInt(key, savedPage);
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen before the superclass handles the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Only the Google banner is paused, before the superclass call.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Destroys both banners and detaches the Firebase listener, so no later snapshot builds a
        // banner for a finished screen.
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        databaseReference.removeEventListener(videoChild);
        super.onDestroy();
    }


    /**
     * Receives each child under AdNetwork, both those present when attached and any added later,
     * and each one builds a banner.
     */
    private class VideoChild implements ChildEventListener {

        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
            //GET DATA FROM FIREBASE
            Model model = dataSnapshot.getValue(Model.class);
            // The ids are stored first because the prepare methods read these fields.
            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();

            String isGAds = model.getIsGAds();

            // Only the exact string "true" selects Google ads; null or any other value leads to
            // the Facebook banner.
            if (isGAds != null && isGAds.equals("true")) {
                prepareGBanner();
            } else {
                prepareFbBanner();
            }
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    }
}
