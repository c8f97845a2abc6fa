/*
 * Shows one chapter of a bundled PDF asset by loading only that chapter's page range, and keeps
 * the last page read for each chapter in the activity's private preferences. onCreate reads the
 * chapter index from the "selectedId" intent extra, maps it to a start and end page, builds the
 * page array and loads the PDFView, restoring the saved page. onPageChanged tracks the current
 * page and sets the title, and onStop writes the current page back under the same key. A Firebase
 * child listener on the AdNetwork node supplies ad unit ids and chooses a Google or Facebook
 * banner, which on load is added to its container while the PDF view gets a bottom margin. The
 * options menu offers fullscreen, which the back key undoes, and a jump-to-page dialog, and the
 * hint button opens Answers for the same chapter.
 */
package com.qualetia.objectivemathematics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdListener;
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

public class SecondActivity extends AppCompatActivity implements OnPageChangeListener {

    private final String TAG = SecondActivity.class.getSimpleName();

    PDFView book;

    /**
     * Chapter index from the intent extra; onCreate casts it to Integer, so the extra must be an
     * Integer or that cast throws ClassCastException.
     */
    Serializable selectedBook;

    /**
     * Same chapter index, used to build the preference key "retrievedPage"+index so each chapter
     * keeps its own saved page, e.g. index 3 uses "retrievedPage3".
     */
    Integer pageTrack=0;

    /**
     * pageNumber starts as the saved page and is then updated by onPageChanged; savedPage is
     * whatever getCurrentPage reports in onStop and is fed back into defaultPage, so both use the
     * PDF view's own page numbering.
     */
    private int savedPage, pageNumber=0;

    AdRequest adRequest;
    private AdView adView;

    /**
     * Used as the Context inside the menu and dialog listeners, where this would be the anonymous
     * listener.
     */
    final Context c = this;

    /**
     * Filled by VideoChild.onChildAdded; they stay null until the first AdNetwork child arrives,
     * and the banner setup methods read them.
     */
    public String SdkId, BannerId, FullscreenId, FbBannerId, FbFullscreenId, isGAds;

    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    /**
     * The handle returned by addChildEventListener, kept so onDestroy can unregister the same
     * listener.
     */
    ChildEventListener videoChild;

    private com.facebook.ads.AdView fbAdView;

    /**
     * Set by the fullscreen menu item and cleared by onBackPressed.
     */
    public boolean isFullscreen=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        // Firebase must be initialised before FirebaseDatabase.getInstance is called.
        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");
        // Firebase calls onChildAdded once for each existing child under AdNetwork and for each
        // later addition, and every call sets up a banner.
        videoChild = databaseReference.addChildEventListener(new VideoChild());
        // getPreferences gives a file private to this activity, which onStop writes to under the
        // same key.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        selectedBook = getIntent().getSerializableExtra("selectedId");
        pageTrack = (Integer) selectedBook;
        String pageNumberKey = "retrievedPage"+pageTrack;
        // A chapter never opened before has no entry, so it starts at page 0, the first page of
        // its range.
        savedPage = prefs.getInt(pageNumberKey,0);
        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Toast.makeText(this, "To Scroll use Page Number Button", Toast.LENGTH_LONG).show();

        // page range of the selected chapter inside the single PDF asset
        int pageNumStart = 0;
        int pageNumEnd = 0;

        // Integer.equals is true only when selectedBook is an Integer of the same value; an index
        // outside 0 to 29 leaves both bounds at 0 and gives an empty page array.
        if (selectedBook.equals(0)){
            pageNumStart = 0;
            pageNumEnd = 12;
        } else if (selectedBook.equals(1)){
            pageNumStart = 12;
            pageNumEnd = 24;
        } else if (selectedBook.equals(2)){
            pageNumStart = 24;
            pageNumEnd = 40;
        } else if (selectedBook.equals(3)){
            pageNumStart = 40;
            pageNumEnd = 48;
        } else if (selectedBook.equals(4)){
            pageNumStart = 48;
            pageNumEnd = 64;
        } else if (selectedBook.equals(5)){
            pageNumStart = 64;
            pageNumEnd = 76;
        } else if (selectedBook.equals(6)){
            pageNumStart = 76;
            pageNumEnd = 88;
        } else if (selectedBook.equals(7)){
            pageNumStart = 88;
            pageNumEnd = 100;
        } else if (selectedBook.equals(8)){
            pageNumStart = 100;
            pageNumEnd = 116;
        } else if (selectedBook.equals(9)){
            pageNumStart = 116;
            pageNumEnd = 130;
        } else if (selectedBook.equals(10)){
            pageNumStart = 130;
            pageNumEnd = 150;
        } else if (selectedBook.equals(11)){
            pageNumStart = 150;
            pageNumEnd = 158;
        } else if (selectedBook.equals(12)){
            pageNumStart = 158;
            pageNumEnd = 172;
        } else if (selectedBook.equals(13)){
            pageNumStart = 172;
            pageNumEnd = 182;
        } else if (selectedBook.equals(14)){
            pageNumStart = 182;
            pageNumEnd = 192;
        } else if (selectedBook.equals(15)){
            pageNumStart = 192;
            pageNumEnd = 204;
        } else if (selectedBook.equals(16)){
            pageNumStart = 204;
            pageNumEnd = 218;
        } else if (selectedBook.equals(17)){
            pageNumStart = 218;
            pageNumEnd = 230;
        } else if (selectedBook.equals(18)){
            pageNumStart = 230;
            pageNumEnd = 244;
        } else if (selectedBook.equals(19)){
            pageNumStart = 244;
            pageNumEnd = 260;
        } else if (selectedBook.equals(20)){
            pageNumStart = 260;
            pageNumEnd = 278;
        } else if (selectedBook.equals(21)){
            pageNumStart = 278;
            pageNumEnd = 292;
        } else if (selectedBook.equals(22)){
            pageNumStart = 292;
            pageNumEnd = 310;
        } else if (selectedBook.equals(23)){
            pageNumStart = 310;
            pageNumEnd = 320;
        } else if (selectedBook.equals(24)){
            pageNumStart = 320;
            pageNumEnd = 334;
        } else if (selectedBook.equals(25)){
            pageNumStart = 334;
            pageNumEnd = 350;
        } else if (selectedBook.equals(26)){
            pageNumStart = 350;
            pageNumEnd = 364;
        } else if (selectedBook.equals(27)){
            pageNumStart = 364;
            pageNumEnd = 374;
        } else if (selectedBook.equals(28)){
            pageNumStart = 374;
            pageNumEnd = 388;
        } else if (selectedBook.equals(29)){
            pageNumStart = 800;
            pageNumEnd = 812;
        }
        // The end bound is exclusive: for index 2 the array has 40 - 24 = 16 entries, pages 24 to
        // 39, and index 3 starts at 40.
        int pageNumbers[] = new int[pageNumEnd-pageNumStart];
        for (int i=pageNumStart, j=0; i<pageNumEnd; i++,j++){
            pageNumbers[j]=i;
        }

        book = findViewById(R.id.pdfBook);

        // onPageChange(this) routes page events to onPageChanged, and nightMode reads the static
        // flag in MainActivity once, when the document loads.
        book
                .fromAsset("xtract.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password("xtracttechrk")
                .pages(pageNumbers)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .enableAnnotationRendering(true)
                .load();

        btn_hint = findViewById(R.id.hint);

        btn_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same chapter index on, so Answers receives the extra under the key
                // this activity reads.
                Intent i = new Intent(SecondActivity.this, Answers.class);
               i.putExtra("selectedId", selectedBook);
               startActivity(i);
            }
        });
    }

    @Override
    public void onPageChanged(int pageNumber, int pageCount) {
        // Example: chapter index 4, page 0 of 16 gives the title "Chapter_5, Page 1/16", since
        // both numbers are shown 1-based.
        this.pageNumber = pageNumber;
        setTitle(String.format("%s, Page %s/%s", "Chapter_" + String.valueOf(((Integer) selectedBook)+1), pageNumber + 1, pageCount));
    }

    private void prepareGBanner(){

        // SdkId must already be set; this method runs only from onChildAdded, after the ids have
        // been assigned.
        MobileAds.initialize(this, SdkId.toString());
        final AdView mAdView = new AdView(this);
        // Kept in the field so onPause, onResume and onDestroy can pause, resume and destroy the
        // Google banner.
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null){
            mAdView.loadAd(adRequest);
        }

        // The container is shown and the margin set only when a load succeeds; the failure handler
        // is empty, so a failed load changes no layout.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LinearLayout layoutBody = findViewById(R.id.ad_View);
                layoutBody.setVisibility(View.VISIBLE);
                // A refresh loads the banner again, when it is already added.
                if (mAdView.getParent() == null) {
                    layoutBody.addView(mAdView);
                }

                PDFView myView = findViewById(R.id.pdfBook);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) myView.getLayoutParams();
                // setMargins takes pixels, so this 140 bottom margin is not scaled by screen
                // density.
                params.setMargins(0,0,0,140);
                myView.requestLayout();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    private void prepareFbBanner(){
        final LinearLayout adContainer = findViewById(R.id.fb_banner);
        // The banner uses the placement id from FbBannerId and the library's 50 dp banner height.
        fbAdView = new com.facebook.ads.AdView(this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // onAdLoaded can fire again on a refresh, and adding a view that already has a
                // parent throws IllegalStateException.
                if (fbAdView.getParent() == null) {
                    adContainer.addView(fbAdView);
                }
                PDFView myView = findViewById(R.id.pdfBook);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) myView.getLayoutParams();
                params.setMargins(0,0,0,140);
                myView.requestLayout();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The listener is attached before loading so the first onAdLoaded is delivered.
        fbAdView.loadAd();

    }

    Button btn_hint;
    private class VideoChild implements ChildEventListener {

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // Each child under AdNetwork is mapped onto Model through its getters and setters, so
            // the field names in the database must match Model.
            Model model = dataSnapshot.getValue(Model.class);
            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();
            String isGAds = model.getIsGAds();
            // Only the exact string "true" selects the Google banner; null, "false", "TRUE" or any
            // other value falls through to the Facebook banner.
            if (isGAds!=null && isGAds.equals("true")){
                prepareGBanner();
            } else {
                prepareFbBanner();
            }

        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The current page is stored under the key onCreate reads, and apply writes it to disk in
        // the background.
        savedPage = book.getCurrentPage();
        editor.putInt("retrievedPage"+pageTrack, savedPage);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_second, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No return here, so after finish the remaining checks and the super call still run.
        if (item.getItemId()==android.R.id.home){
            finish();
        }

        int id = item.getItemId();

        if (id == R.id.fullscreen_mode) {
            // Hiding the action bar also hides the menu, so the back key is the only way to show
            // it again.
            getSupportActionBar().hide();
            // onBackPressed reads this flag to leave fullscreen before closing.
            isFullscreen = true;

        }

        if (id == R.id.jump) {
            LayoutInflater li = LayoutInflater.from(c);
            // Inflated with no parent because the dialog takes the view through setView.
            final View mView = li.inflate(R.layout.jumpto_input_dialog_box, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);

            alertDialog.setView(mView);
            // With setCancelable(false) neither the back key nor a touch outside closes the
            // dialog; only JUMP or CANCEL does.
            alertDialog
                    .setCancelable(false)
                    .setPositiveButton("JUMP",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    EditText editText = mView.findViewById(R.id.userInputDialog);
                                    String userInput =  editText.getText().toString();
                                    if (!(userInput==null || userInput.isEmpty())){
                                        // Turns the 1-based number the user typed into a 0-based
                                        // page index, e.g. typing 5 jumps to index 4; jumpTo with
                                        // true animates the move.
                                        Integer finalInput = Integer.valueOf(userInput) - 1;
                                        book.jumpTo(finalInput, true);
                                    }
                                }
                            })
                    .setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });

            final AlertDialog alertD = alertDialog.create();
            alertD.show();
        }



        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // adView is set only when a Google banner was built, so it is null when the Facebook path
        // was taken.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        // Unregistering stops further onChildAdded calls from building banners for a destroyed
        // activity.
        databaseReference.removeEventListener(videoChild);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press in fullscreen only restores the action bar; the next one closes the
        // activity.
        if (isFullscreen) {
            isFullscreen=false;
            getSupportActionBar().show();

        }
        else {
            super.finish();
        }
    }
}
