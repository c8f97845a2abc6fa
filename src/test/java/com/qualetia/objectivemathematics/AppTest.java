/*
 * Drives the app under Robolectric starting from the launcher screen. Each next screen is found
 * from the intent the previous one started and is built from that intent, so every viewer gets the
 * extras a user's tap would give. Helpers open a chapter, press a button and jump through a
 * viewer's menu dialog. The tests then check the titles the viewers show, the PDF view's
 * background for night mode, and which banner appears for each ad setting put under "AdNetwork".
 * The static night-mode flag and that database node are reset before every test.
 */
package com.qualetia.objectivemathematics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Each screen started as a user starts it: from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private MainActivity launcher;

    @Before
    public void setUp() {
        // Reset first because the flag is static: a value switched on by an earlier test would
        // otherwise reach this test's viewers.
        MainActivity.isNightMode = false;
        // Cleared before the launcher starts, so an ad setting written by an earlier test doesn't
        // reach the screens this test opens.
        FirebaseDatabase.getInstance().getReference("AdNetwork").removeValue();
        launcher = Robolectric.setupActivity(MainActivity.class);
    }

    /** Starts the activity that from asked for last, which must be of the given class. */
    private <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Takes the next intent off Robolectric's record of started activities, so each call sees
        // a newer one. It is null when nothing was started, and the next line then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the new activity the caller's extras. setup
        // takes it through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Lets work posted to the main looper run before the test looks, such as database child
        // events and ad load results.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ActivityController<SecondActivity> openChapter(int index) {
        ListView chapters = launcher.findViewById(R.id.chapters);
        // Runs the list's item listener with this position, as a tap on that row would. A null
        // view is enough because the launcher's listener reads only the position.
        chapters.performItemClick(null, index, index);
        return started(launcher, SecondActivity.class);
    }

    private <T extends Activity> ActivityController<T> press(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        return started(from, type);
    }

    /**
     * Opens the jump dialog from the menu, types the page counting from 1, presses OK and then
     * lets whatever OK posted run.
     */
    private void jump(Activity viewer, String page) {
        shadowOf(viewer).clickMenuItem(R.id.jump);
        // Takes whatever dialog opened last, so this relies on the jump item showing an
        // AlertDialog and on nothing else opening after it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText(page);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherListsTheChaptersAndOpensTheOneTapped() {
        ListView chapters = launcher.findViewById(R.id.chapters);
        assertEquals(30, chapters.getCount());
        assertEquals("Chapter 30", chapters.getItemAtPosition(29));
        SecondActivity chapter = openChapter(2).get();
        assertEquals(2, chapter.getIntent().getSerializableExtra("selectedId"));
        // Position 2 is the third chapter, shown as Chapter_3 on its first page of 16.
        assertEquals("Chapter_3, Page 1/16", chapter.getTitle().toString());
    }

    @Test
    public void answersAndHintOpenAtTheirFirstPage() {
        Answers answers = press(openChapter(2).get(), R.id.hint, Answers.class).get();
        assertEquals("Ch_3_Answers, Page 1/19", answers.getTitle().toString());
        Hint hint = press(launcher, R.id.hint, Hint.class).get();
        assertEquals("Answers, Page 1/5", hint.getTitle().toString());
    }

    @Test
    public void jumpMovesToTheTypedPageAndEmptyInputStays() {
        SecondActivity chapter = openChapter(2).get();
        jump(chapter, "5");
        assertEquals("Chapter_3, Page 5/16", chapter.getTitle().toString());
        // An empty entry leaves the page where it was, neither moving nor failing.
        jump(chapter, "");
        assertEquals("Chapter_3, Page 5/16", chapter.getTitle().toString());
        Answers answers = press(chapter, R.id.hint, Answers.class).get();
        jump(answers, "7");
        assertEquals("Ch_3_Answers, Page 7/19", answers.getTitle().toString());
    }

    @Test
    public void eachViewerReopensAtThePageItLeft() {
        ActivityController<SecondActivity> chapter = openChapter(2);
        jump(chapter.get(), "5");
        ActivityController<Answers> answers = press(chapter.get(), R.id.hint, Answers.class);
        jump(answers.get(), "7");
        ActivityController<Hint> hint = press(launcher, R.id.hint, Hint.class);
        // jumpTo counts from 0, unlike the dialog: position 3 is shown as page 4 when the hint
        // screen reopens below.
        hint.get().hint.jumpTo(3);
        // All three viewers are destroyed before reopening, so the pages checked below must have
        // been kept beyond the activities.
        chapter.pause().stop().destroy();
        answers.pause().stop().destroy();
        hint.pause().stop().destroy();

        assertEquals("Chapter_3, Page 5/16", openChapter(2).get().getTitle().toString());
        // A chapter left untouched still opens at page 1, so the kept page belongs to each
        // document, not to the viewer class.
        assertEquals("Chapter_4, Page 1/8", openChapter(3).get().getTitle().toString());
        Answers reopened = press(openChapter(2).get(), R.id.hint, Answers.class).get();
        assertEquals("Ch_3_Answers, Page 7/19", reopened.getTitle().toString());
        assertEquals("Answers, Page 4/5", press(launcher, R.id.hint, Hint.class).get().getTitle().toString());
    }

    @Test
    public void fullscreenHidesTheBarBackShowsItThenCloses() {
        SecondActivity chapter = openChapter(0).get();
        // The same steps run for a chapter and for its answers: the first back only leaves
        // fullscreen and brings the bar back, and the second closes the viewer.
        for (AppCompatActivity viewer : new AppCompatActivity[]{chapter, press(chapter, R.id.hint, Answers.class).get()}) {
            shadowOf(viewer).clickMenuItem(R.id.fullscreen_mode);
            assertFalse(viewer.getSupportActionBar().isShowing());
            viewer.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bar slides back
            assertTrue(viewer.getSupportActionBar().isShowing());
            assertFalse(viewer.isFinishing());
            viewer.onBackPressed();
            assertTrue(viewer.isFinishing());
        }
        Hint hint = press(launcher, R.id.hint, Hint.class).get();
        // The hint screen closes from the action bar's up item, with no fullscreen step in
        // between.
        shadowOf(hint).clickMenuItem(android.R.id.home);
        assertTrue(hint.isFinishing());
    }

    @Test
    public void nightModeReachesViewersOpenedAfterIt() {
        assertEquals(Color.WHITE, background(openChapter(0).get().book));
        // The click toggles the switch, whose listener sets the static flag. Only a viewer opened
        // after it is checked for a black page.
        launcher.findViewById(R.id.nightMode).performClick();
        assertTrue(MainActivity.isNightMode);
        assertEquals(Color.BLACK, background(openChapter(0).get().book));
    }

    private static int background(View view) {
        // The cast holds only while the PDF view's background is a plain colour, as the night-mode
        // test expects.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Writes one child, "ads", with fixed gsdkID and gbannerID values. A null isGAds or fbbannerID
     * is still put in the map and leaves that Model field null.
     */
    private static void putAdNetworkChild(String isGAds, String fbbannerID) {
        Map<String, Object> child = new HashMap<>();
        child.put("gsdkID", "sdk");
        child.put("gbannerID", "banner");
        child.put("isGAds", isGAds);
        child.put("fbbannerID", fbbannerID);
        // A new key tells the listeners already on AdNetwork at once, and a screen that subscribes
        // later hears of the existing child when it adds its listener.
        FirebaseDatabase.getInstance().getReference("AdNetwork").child("ads").setValue(child);
    }

    /**
     * The tests expect 140 here while a banner shows and 0 when none is added.
     */
    private static int bottomMargin(Activity viewer, int pdfView) {
        return ((ViewGroup.MarginLayoutParams) viewer.findViewById(pdfView).getLayoutParams()).bottomMargin;
    }

    @Test
    public void googleBannerShowsInAdViewWhenIsGAdsIsTrueAndSurvivesARefresh() {
        putAdNetworkChild("true", null);
        Answers answers = press(openChapter(0).get(), R.id.hint, Answers.class).get();
        LinearLayout adView = answers.findViewById(R.id.ad_View);
        // With isGAds "true", the Google banner goes into ad_View, which is shown with exactly one
        // child.
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(1, adView.getChildCount());
        assertEquals(140, bottomMargin(answers, R.id.pdfHint));

        LinearLayout hintAdView = press(launcher, R.id.hint, Hint.class).get().findViewById(R.id.ad_View);
        ((AdView) hintAdView.getChildAt(0)).loadAd(new AdRequest.Builder().build()); // as a refresh does
        shadowOf(Looper.getMainLooper()).idle();
        // A later load must not add a second banner: the container still holds one child.
        assertEquals(1, hintAdView.getChildCount());
    }

    @Test
    public void facebookBannerShowsOtherwiseNeedsItsIdAndLeavesClosedScreens() {
        putAdNetworkChild("false", "placement");
        Hint hint = press(launcher, R.id.hint, Hint.class).get();
        LinearLayout fbBanner = hint.findViewById(R.id.fb_banner);
        // With isGAds "false" and a placement id, the Facebook banner fills fb_banner while
        // ad_View is hidden.
        assertEquals(1, fbBanner.getChildCount());
        assertEquals(View.GONE, hint.findViewById(R.id.ad_View).getVisibility());
        assertEquals(140, bottomMargin(hint, R.id.pdfHint));
        ((com.facebook.ads.AdView) fbBanner.getChildAt(0)).loadAd(); // as a refresh does
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fbBanner.getChildCount());

        // Removed before the new put so that setValue sees a new key and tells the listeners; a
        // put over an existing key tells no one.
        FirebaseDatabase.getInstance().getReference("AdNetwork").removeValue();
        // With neither isGAds nor a placement id, no banner is added and the chapter's PDF view
        // keeps no bottom margin.
        putAdNetworkChild(null, null);
        ActivityController<SecondActivity> chapter = openChapter(0);
        LinearLayout chapterBanner = chapter.get().findViewById(R.id.fb_banner);
        assertEquals(0, chapterBanner.getChildCount());
        assertEquals(0, bottomMargin(chapter.get(), R.id.pdfBook));

        // The chapter closes before the next setting arrives, so that setting must not reach a
        // closed screen's banner container.
        chapter.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference("AdNetwork").removeValue();
        putAdNetworkChild("false", "placement");
        // Runs the posted child event; a listener still registered for the closed chapter would
        // add a banner here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, chapterBanner.getChildCount());
    }
}
