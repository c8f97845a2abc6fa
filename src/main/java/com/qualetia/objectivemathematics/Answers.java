/*
 * Shows one chapter's slice of a password-protected PDF asset in a PDFView, remembers the last
 * page read for each chapter, and adds a banner whose ad network and ids come from Firebase.
 * onCreate reads the chapter index from the launching intent, turns it into a page list through a
 * fixed range table, and attaches VideoChild to the AdNetwork node. VideoChild then fills the
 * public id fields and calls prepareGBanner or prepareFbBanner. onPageChanged keeps pageNumber and
 * the title current, and onStop writes the page back under a chapter-specific key. The menu offers
 * jump-to-page and a full-screen mode that onBackPressed undoes.
 */
package com.qualetia.objectivemathematics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

import java.io.Serializable;

/**
 * Registered as the PDF view's page listener in onCreate, so onPageChanged runs for every page the
 * view shows.
 */
public class Answers extends AppCompatActivity implements OnPageChangeListener {

    PDFView hint;
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Chapter index copied from the intent extra and appended to the preference key, so each
     * chapter keeps its own saved page; chapter 3 uses retrievedPage3.
     */
    Integer pageTrack = 0;
    /**
     * Read back in onCreate and overwritten in onStop with the page the view reports.
     */
    private int savedPage;

    /**
     * Context used by the jump-to dialog's layout inflater and dialog builder.
     */
    final Context c = this;

    //declare firebase
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Kept so onDestroy can detach the same listener that onCreate attached.
     */
    ChildEventListener videoChild;
    //ids
    public String SdkId;
    /**
     * Filled by VideoChild from the Firebase record before either banner method runs;
     * prepareGBanner reads SdkId and BannerId, and prepareFbBanner reads FbBannerId.
     */
    public String BannerId;
    public String FullscreenId;
    public String FbBannerId;
    public String FbAppId;
    public String FbFullscreenId;

    //Admob
    AdRequest adRequest;
    /**
     * Google banner created in prepareGBanner; it stays null when the Facebook branch is chosen,
     * which is why the lifecycle methods check it first.
     */
    private AdView adView;

    //facebook ads
    private com.facebook.ads.AdView fbAdView;

    /**
     * Raw intent extra; the Integer cast below requires it to hold a boxed chapter index.
     */
    Serializable selectedBook;

    /**
     * Page the PDF opens at; seeded from the saved page and then tracked by onPageChanged.
     */
    private int pageNumber = 0;
    /**
     * Held per screen, so a new screen starts with its action bar shown and this flag off.
     */
    public boolean isFullscreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);

        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");
        // The banner is built only when this listener receives AdNetwork data, not during onCreate
        // itself.
        videoChild = databaseReference.addChildEventListener(new VideoChild());

        //retrieve stored instance of pdf
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        selectedBook = getIntent().getSerializableExtra("selectedId");

        //for individual chapter manipulation
        pageTrack = (Integer) selectedBook;

        // A missing key yields 0, so a chapter opened for the first time starts at its first shown
        // page.
        savedPage = sharedPreferences.getInt("retrievedPage" + pageTrack, 0);
        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each branch picks a half-open range [from, to) of PDF page indices for one chapter; an
        // index outside 0 to 29 leaves both at 0.
        int from = 0;
        int to = 0;
        if (selectedBook.equals(0)) {
            from = 388;
            to = 395;
        } else if (selectedBook.equals(1)) {
            from = 395;
            to = 403;
        } else if (selectedBook.equals(2)) {
            from = 403;
            to = 422;
        } else if (selectedBook.equals(3)) {
            from = 422;
            to = 429;
        } else if (selectedBook.equals(4)) {
            from = 429;
            to = 446;
        } else if (selectedBook.equals(5)) {
            from = 446;
            to = 456;
        } else if (selectedBook.equals(6)) {
            from = 456;
            to = 466;
        } else if (selectedBook.equals(7)) {
            from = 466;
            to = 479;
        } else if (selectedBook.equals(8)) {
            from = 479;
            to = 497;
        } else if (selectedBook.equals(9)) {
            from = 497;
            to = 515;
        } else if (selectedBook.equals(10)) {
            from = 515;
            to = 538;
        } else if (selectedBook.equals(11)) {
            from = 538;
            to = 544;
        } else if (selectedBook.equals(12)) {
            from = 544;
            to = 561;
        } else if (selectedBook.equals(13)) {
            from = 561;
            to = 564;
        } else if (selectedBook.equals(14)) {
            from = 564;
            to = 576;
        } else if (selectedBook.equals(15)) {
            from = 576;
            to = 586;
        } else if (selectedBook.equals(16)) {
            from = 586;
            to = 598;
        } else if (selectedBook.equals(17)) {
            from = 598;
            to = 611;
        } else if (selectedBook.equals(18)) {
            from = 611;
            to = 623;
        } else if (selectedBook.equals(19)) {
            from = 623;
            to = 642;
        } else if (selectedBook.equals(20)) {
            from = 642;
            to = 664;
        } else if (selectedBook.equals(21)) {
            from = 664;
            to = 689;
        } else if (selectedBook.equals(22)) {
            from = 689;
            to = 709;
        } else if (selectedBook.equals(23)) {
            from = 709;
            to = 728;
        } else if (selectedBook.equals(24)) {
            from = 728;
            to = 745;
        } else if (selectedBook.equals(25)) {
            from = 745;
            to = 763;
        } else if (selectedBook.equals(26)) {
            from = 763;
            to = 778;
        } else if (selectedBook.equals(27)) {
            from = 778;
            to = 785;
        } else if (selectedBook.equals(28)) {
            from = 785;
            to = 800;
        } else if (selectedBook.equals(29)) {
            // This range does not start where the previous one ended, so indices 800 to 811 fall
            // in no chapter's range.
            from = 812;
            to = 832;
        }

        // For chapter 0 this is 395 - 388 = 7, so the array holds 388 through 394; with no
        // matching chapter it is 0 and the array is empty.
        int difference = to - from;

        int k = 0;

        int[] arr = new int[difference];
        for (int i = from; i < to; i++) {
            arr[k] = i;
            k++;
        }

        hint = findViewById(R.id.pdfHint);
        // Only the listed pages are rendered, and pageNumber and the MainActivity night-mode flag
        // are read once here, so changing either later takes a new load.
        hint.fromAsset("xtract.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password("xtracttechrk")
                .pages(arr)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Keeps pageNumber in step with scrolling and jumps.
        pageNumber = page;
        // Unboxes the chapter index and makes it 1-based; index 0 with page 1 of 7 gives the title
        // "Ch_1_Answers, Page 2/7".
        String chapterName = "Ch_" + ((int) selectedBook + 1) + "_Answers";
        setTitle(String.format("%s, Page %s/%s", chapterName, page + 1, pageCount));
    }

    //Prepare google banner
    private void prepareGBanner() {
        // Runs from VideoChild, so SdkId and BannerId already hold the values from the Firebase
        // record.
        MobileAds.initialize(this, SdkId);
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
                // Once a banner is shown, the PDF view gets a 140-pixel bottom margin, and a
                // layout pass is requested so the new margin takes effect.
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
     * Builds a Facebook banner for the fb_banner container; the view is added to the layout only
     * when a load succeeds, so a failed load leaves the container empty.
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
                // Same bottom margin on the PDF view as in the Google branch.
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

    /**
     * Saves the current page under the same per-chapter key that onCreate reads; apply writes in
     * the background, so onStop does not wait for the disk.
     */
    protected void onStop() {
        super.onStop();
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        savedPage = hint.getCurrentPage();
        String key = "retrievedPage" + pageTrack;
        editor.putInt(key, savedPage);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_second, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen; the switch below still runs but matches no case for
        // this id.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        switch (item.getItemId()) {

            // Builds a modal jump-to dialog; setCancelable(false) means it closes only through its
            // two buttons.
            case R.id.jump:
                LayoutInflater li = LayoutInflater.from(c);
                final View mView = li.inflate(R.layout.jumpto_input_dialog_box,
                        null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
                alertDialogBuilder.setView(mView);
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("JUMP",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        EditText et = mView.findViewById(R.id.userInputDialog);
                                        // Empty input closes the dialog without moving; the typed
                                        // number is 1-based, so 5 jumps to index 4.
                                        String input = et.getText().toString();
                                        if (input != null && !input.isEmpty()) {
                                            Integer userInput = Integer.valueOf(input) - 1;
                                            hint.jumpTo(userInput);
                                        }
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                break;

            case R.id.fullscreen_mode:
                // Only the action bar is hidden; onBackPressed reads isFullscreen to show it
                // again.
                getSupportActionBar().hide();
                isFullscreen = true;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Only the Google banner is paused, and this happens before the superclass call.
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
        // Both banners are destroyed and the Firebase listener is detached, so no later snapshot
        // builds a banner for a finished screen.
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        databaseReference.removeEventListener(videoChild);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first Back press leaves full-screen mode; only a press outside that mode closes the
        // screen.
        if (isFullscreen) {
            isFullscreen = false;
            getSupportActionBar().show();
        } else {
            super.finish();
        }
    }

    /**
     * Receives each child under AdNetwork, both those present when attached and any added later,
     * and each one builds a banner from its values.
     */
    private class VideoChild implements ChildEventListener {

        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
            //GET DATA FROM FIREBASE
            Model model = dataSnapshot.getValue(Model.class);
            // The ids are stored before the prepare call because both prepare methods read these
            // fields.
            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();

            String isGAds = model.getIsGAds();

            // Only the exact string "true" selects Google ads; null or any other value falls
            // through to the Facebook banner.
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
