/*
 * Drives the VideoPlayer activity under Robolectric, with a real player and ApiServer started for
 * the class. The tests check title, description, thumbnail, controls, orientation, the track
 * dialog, the related list, lifecycle release, playback states and state restore. Helpers build
 * the launching intent and token, read the player from its view, and poll until background work
 * settles.
 */
package com.brisania.education.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.education.R;
import com.brisania.education.utils.AppConstants;
import com.brisania.education.utils.BaseActivity;
import com.brisania.education.viewmodels.VideoViewModel;
import com.brisania.stubs.ApiServer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The lesson video player, started as the app starts it, against the stand-in server. Under
 * Robolectric the half-second lesson plays through within moments of the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class VideoPlayerTest {

    /**
     * Media files under BASE_URL served by ApiServer; playing() compares against these exact
     * strings.
     */
    static final String FRACTIONS = AppConstants.BASE_URL + "media/fractions.wav";
    static final String DECIMALS = AppConstants.BASE_URL + "media/decimals.wav";

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once, before any activity is built, so the related-video fetch and the media
        // loads have a server to reach.
        ApiServer.start();
    }

    /**
     * Stores the token as sign-in would, then builds an intent carrying the extras the activity
     * reads. The controller is returned uncreated so each test can choose setup() or setup(saved).
     * commit writes synchronously, so the token is in place before onCreate; a null token removes
     * the key, leaving the session token null.
     */
    static ActivityController<VideoPlayer> build(String token, String url) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(BaseActivity.Session.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(BaseActivity.Session.KEY_TOKEN, token).commit();
        Intent intent = new Intent(context, VideoPlayer.class)
                .putExtra("sub_slug", "maths").putExtra("url", url).putExtra("title", "Fractions")
                .putExtra("des", "<p>Halves, see https://example.org</p>").putExtra("img", "fractions.png");
        return Robolectric.buildActivity(VideoPlayer.class, intent);
    }

    static VideoPlayer start() {
        // setup() runs create, start and resume, and makes the activity visible, in one step.
        return build("t0k3n", FRACTIONS).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper for 10 ms of clock time and sleeps 10 ms of real time
        // so background threads can post. After at most 500 rounds, about five seconds, the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Player player(VideoPlayer activity) {
        // The player is taken from the PlayerView, so it is whichever player the activity
        // currently has attached.
        return ((PlayerView) activity.findViewById(R.id.video_player_view)).getPlayer();
    }

    static String playing(VideoPlayer activity) {
        // Reads the URI of the media item the player holds, as a string to compare with FRACTIONS
        // or DECIMALS.
        return player(activity).getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static View view(VideoPlayer activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void opensLessonWithTitleDescriptionThumbnailAndPlayer() throws Exception {
        VideoPlayer activity = start();
        assertEquals("Fractions", ((TextView) view(activity, R.id.tvideo_title)).getText().toString());
        TextView description = (TextView) view(activity, R.id.description_text);
        // The description arrives as HTML, so the tags must be gone; trim drops the line breaks
        // that paragraph rendering adds.
        assertEquals("Halves, see https://example.org", description.getText().toString().trim());
        URLSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class);
        // The bare address in the text must become a clickable link span.
        assertEquals("https://example.org", links[0].getURL());
        assertEquals(FRACTIONS, playing(activity));
        // At least READY means ready or already ended, since the short lesson may finish quickly.
        waitFor(() -> player(activity).getPlaybackState() >= Player.STATE_READY);
        // The window must carry FLAG_SECURE, which blocks screenshots and screen recording of the
        // lesson.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertThumbnailLoads(activity);
    }

    /** Glide sizes the image to the view, so the view (hidden once playing) is shown first. */
    static void assertThumbnailLoads(VideoPlayer activity) throws InterruptedException {
        ImageView thumbnail = (ImageView) view(activity, R.id.image_thumbnail);
        thumbnail.setVisibility(View.VISIBLE);
        // Glide loads off the main thread, so the drawable appears only after polling.
        waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void rewindStepsBackTenSecondsButNotBelowZeroAndForwardStepsOn() {
        VideoPlayer activity = start();
        Player player = player(activity);
        player.seekTo(25_000);
        // Rewind subtracts 10 s: 25 000 gives 15 000, and from 7 000 the result is clamped to 0
        // rather than going negative. Forward then adds 10 s from 0.
        view(activity, R.id.exop_revind).performClick();
        assertEquals(15_000, player.getCurrentPosition());
        player.seekTo(7_000);
        view(activity, R.id.exop_revind).performClick();
        assertEquals(0, player.getCurrentPosition());
        view(activity, R.id.exop_forward).performClick();
        assertEquals(10_000, player.getCurrentPosition());
    }

    @Test
    public void fullscreenAsksForLandscapeAndRotationResizesThePlayer() {
        ActivityController<VideoPlayer> controller = build("t0k3n", FRACTIONS).setup();
        VideoPlayer activity = controller.get();
        View container = view(activity, R.id.player_container);
        // The portrait height expected under the xxhdpi qualifier set on the class.
        assertEquals(600, container.getLayoutParams().height);

        view(activity, R.id.exo_fullscreen).performClick();
        // The click only requests landscape and hides the text and bottom bar. The player is
        // resized when the configuration change arrives, so the height is checked after rotate.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, view(activity, R.id.description_text).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.bottom_layout).getVisibility());
        rotate(controller, Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
        // In landscape the button shows the exit-fullscreen icon.
        assertEquals(R.drawable.play_short_screen, icon(activity));

        view(activity, R.id.exo_fullscreen).performClick();
        // A second click reverses the request and shows the description at once. The bottom bar,
        // the original height and the icon return only after rotating back.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(activity, R.id.description_text).getVisibility());
        rotate(controller, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(600, container.getLayoutParams().height);
        assertEquals(R.drawable.full_screen, icon(activity));
        assertEquals(View.VISIBLE, view(activity, R.id.bottom_layout).getVisibility());
    }

    static void rotate(ActivityController<VideoPlayer> controller, int orientation) {
        // Copies the current configuration and changes only its orientation. The test keeps using
        // the same activity and views afterwards, so it expects the activity to take the change
        // without being recreated.
        Configuration configuration = new Configuration(controller.get().getResources().getConfiguration());
        configuration.orientation = orientation;
        controller.configurationChange(configuration);
    }

    static int icon(VideoPlayer activity) {
        // Robolectric records which resource a drawable was created from, which identifies the
        // icon shown.
        return shadowOf(((ImageView) view(activity, R.id.exo_fullscreen)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void crossOpensOneTrackDialogOnceTracksAreKnown() throws Exception {
        // A missing file gives a player error and no known tracks, so the cross must open nothing.
        VideoPlayer missing = build("t0k3n", AppConstants.BASE_URL + "media/missing.wav").setup().get();
        waitFor(() -> player(missing).getPlayerError() != null);
        view(missing, R.id.cross_im).performClick();
        // Idling runs the pending fragment transaction before dialogs are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dialogs(missing).size());

        VideoPlayer activity = start();
        waitFor(() -> player(activity).getPlaybackState() >= Player.STATE_READY);
        view(activity, R.id.cross_im).performClick();
        // Two quick clicks must still yield only one dialog.
        view(activity, R.id.cross_im).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialogs(activity).size());

        dialogs(activity).get(0).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After dismissal the old dialog is removed, so a new click leaves exactly one again.
        view(activity, R.id.cross_im).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialogs(activity).size());
    }

    static List<DialogFragment> dialogs(VideoPlayer activity) {
        List<DialogFragment> dialogs = new ArrayList<>();
        // Only fragments the manager currently holds are counted, so a dismissed and removed
        // dialog drops out.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialogs.add((DialogFragment) fragment);
            }
        }
        return dialogs;
    }

    @Test
    public void relatedVideosAreListedAndATapPlaysOne() throws Exception {
        ActivityController<VideoPlayer> controller = build("t0k3n", FRACTIONS).setup();
        VideoPlayer activity = controller.get();
        RecyclerView list = (RecyclerView) view(activity, R.id.recycler_view);
        // The list fills from the background fetch for the maths slug; two rows are expected from
        // the server.
        waitFor(() -> list.getChildCount() == 2);
        View second = list.getChildAt(1);
        assertEquals("Decimals", ((TextView) second.findViewById(R.id.tv_video_title)).getText().toString());

        // A tap goes through the list adapter's callback and must switch the title, description
        // and media.
        second.performClick();
        assertEquals("Decimals", ((TextView) view(activity, R.id.tvideo_title)).getText().toString());
        assertEquals("Tenths and hundredths.",
                ((TextView) view(activity, R.id.description_text)).getText().toString().trim());
        assertEquals(DECIMALS, playing(activity));
        ((ImageView) view(activity, R.id.image_thumbnail)).setImageDrawable(null);
        assertThumbnailLoads(activity);

        // Back in the app the chosen video plays on a new player; the old one, and the last at the end, are released.
        Player chosen = player(activity);
        controller.pause().stop().restart().start().resume();
        assertEquals(DECIMALS, playing(activity));
        // A released player reports STATE_IDLE, which is how release is detected here.
        assertEquals(Player.STATE_IDLE, chosen.getPlaybackState());
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player(activity).getPlaybackState());
    }

    @Test
    public void aFetchWithoutTokenIsRefusedAndListsNothing() throws Exception {
        VideoPlayer activity = build(null, FRACTIONS).setup().get();
        List<Object> posted = new ArrayList<>();
        // ViewModelProviders.of(activity) returns the model the activity already uses. LiveData
        // hands a late observer any value already posted, so the order of fetch and observe does
        // not matter.
        ViewModelProviders.of(activity).get(VideoViewModel.class).getVideoList().observeForever(posted::add);
        waitFor(() -> !posted.isEmpty());
        assertNull(posted.get(0));
        // With no list posted, no adapter is ever set on the list.
        assertNull(((RecyclerView) view(activity, R.id.recycler_view)).getAdapter());
    }

    @Test
    public void playbackStatesDriveTheScreen() throws Exception {
        VideoPlayer activity = start();
        Player player = player(activity);
        // ready: the thumbnail and spinner give way to the video; ended: playback is paused.
        waitFor(() -> player.getPlaybackState() >= Player.STATE_READY && !player.getPlayWhenReady());
        assertEquals(View.GONE, view(activity, R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.image_thumbnail).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.controls_layout).getVisibility());
        assertFalse(player.getPlayWhenReady());

        // The listener is called by hand, with no player, to check how each state maps to the
        // screen apart from real playback.
        activity.onPlayerStateChanged(null, true, Player.STATE_BUFFERING);
        assertEquals(View.VISIBLE, view(activity, R.id.progress_bar).getVisibility());
        // While buffering with play requested, the spinner shows and the play button hides.
        assertEquals(View.GONE, view(activity, R.id.exo_play).getVisibility());
        activity.onPlayerStateChanged(null, false, Player.STATE_IDLE);
        // IDLE with play off brings back the thumbnail and hides the pause button.
        assertEquals(View.VISIBLE, view(activity, R.id.image_thumbnail).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.exo_pause).getVisibility());
    }

    @Test
    public void tappingTheTitleEntersPictureInPicture() {
        VideoPlayer activity = start();
        view(activity, R.id.tvideo_title).performClick();
        assertTrue(activity.isInPictureInPictureMode());
    }

    @Test
    public void backAndHomePauseAndFocusHidesTheBars() {
        VideoPlayer activity = start();
        Player player = player(activity);
        // Home is delivered as a key press to onKeyDown, which must pause playback.
        activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertFalse(player.getPlayWhenReady());

        activity.onWindowFocusChanged(true);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Gaining focus must set the immersive flags that hide the navigation bar; losing focus
        // must clear them.
        assertNotEquals(0, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        activity.onWindowFocusChanged(false);
        flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(0, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Playback is resumed first, so the header tap can be seen to pause it as well as finish
        // the activity.
        player.play();
        view(activity, R.id.header_tv).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void savedUrlWinsOverTheIntentOnRecreation() {
        ActivityController<VideoPlayer> first = build("t0k3n", FRACTIONS).setup();
        Bundle saved = new Bundle();
        first.saveInstanceState(saved);
        // The second activity is launched with DECIMALS in its intent but given the first one's
        // saved state, which must decide the media.
        VideoPlayer again = build("t0k3n", DECIMALS).setup(saved).get();
        assertEquals(FRACTIONS, playing(again));
    }
}
