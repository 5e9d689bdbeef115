/*
 * Plays one video stream with ExoPlayer, shown with a title, an HTML description and a list of
 * related videos fetched through a view model. onCreate reads the stream URL and text from intent
 * extras, or the URL from saved state, then builds the player and starts playback. The list
 * adapter gets this activity as its VideoPlaybackCallback, and onVideoLoaded swaps the text and
 * media on the current player. The player field is shared by the control handlers and lifecycle
 * callbacks, and initializePlayer replaces it on every onStart. Player state events set which of
 * the progress bar, play/pause buttons and thumbnail are visible, and orientation changes resize
 * the player container.
 */
package com.brisania.education.activities;

import android.app.PictureInPictureParams;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Rational;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.brisania.education.R;
import com.brisania.education.adapters.VideoListAdapter;
import com.brisania.education.databinding.ActivityVideoPlayerBinding;
import com.brisania.education.interfaces.VideoPlaybackCallback;
import com.brisania.education.models.VideoItem;
import com.brisania.education.viewmodels.VideoViewModel;
import com.brisania.education.utils.BaseActivity;
import com.brisania.education.utils.DialogUtils;
import com.brisania.education.utils.AppConstants;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.Serializable;
import java.util.List;

/**
 * Registered as an analytics listener on each player built in initializePlayer, so
 * onPlayerStateChanged receives that player's state changes.
 */
public class VideoPlayer extends BaseActivity implements AnalyticsListener, VideoPlaybackCallback {

    /**
     * Replaced by initializePlayer, so the button handlers and lifecycle callbacks always act on
     * the most recently built instance.
     */
    private SimpleExoPlayer player;
    MediaItem mediaItem;
    /**
     * Written by onConfigurationChanged from the orientation actually applied.
     */
    boolean isLandscape = false;
    /**
     * Written only by toggleFullscreen, and decides which orientation the next tap on the
     * fullscreen button requests.
     */
    boolean isFullscreen = false;
    private String url;
    private String description;
    private String title;
    private String subSlug;
    /**
     * Keeps the quality dialog to one instance at a time. It is set before the dialog is shown and
     * cleared by the dismiss callback.
     */
    private boolean dialogShowing;
    /**
     * Created once in onCreate and passed both to every player that initializePlayer builds and to
     * DialogUtils, so the dialog and the player share one selector instance.
     */
    private DefaultTrackSelector trackSelector;
    private ActivityVideoPlayerBinding binding;
    private View rootView;
    private String imageUrl;
    private VideoViewModel viewModel;
    /**
     * Holds the last non-null list delivered to populateList, and is written into the saved state
     * as a Serializable.
     */
    List<VideoItem> items;
    PlayerView playerView;
    AppCompatImageView qualityButton;
    ImageButton rewindButton;

    ImageButton forwardButton;
    ImageButton playButton;
    ImageButton pauseButton;
    AppCompatImageView backButton;

    AppCompatTextView titleView;

    private ImageView fullscreenButton;
    private ImageView thumbnailView;
    private VideoListAdapter adapter;

    private void rewind(View view) {

        // Steps back by 10,000 and never passes a negative value to seekTo. With getCurrentPosition()
        // at 25,000 it seeks to 15,000; at 7,000 or 0 it seeks to 0.
        if (player.getCurrentPosition() != 0 && player.getCurrentPosition() >
                10 * 1000) {
            player.seekTo(player.getCurrentPosition() -
                    10 * 1000);
        } else {
            player.seekTo(0);
        }
    }

    /**
     * Adds 10,000 with no upper clamp, so a position of 55,000 seeks to 65,000.
     */
    private void fastForward(View view) {
        player.seekTo(player.getCurrentPosition() +
                10 * 1000);
    }


    /**
     * The first tap requests landscape and hides the description and bottom layout. The next tap
     * requests portrait and shows them again. The requested orientation stays locked after either
     * tap.
     */
    private void toggleFullscreen(View view) {
        if (!isFullscreen) {
            setRequestedOrientation(
                    ActivityInfo
                            .SCREEN_ORIENTATION_LANDSCAPE);
            isFullscreen = true;
            binding.descriptionText.setVisibility(View.GONE);
            binding.bottomLayout.setVisibility(View.GONE);

        } else if (isFullscreen) {

            setRequestedOrientation(
                    ActivityInfo
                            .SCREEN_ORIENTATION_PORTRAIT);
            isFullscreen = false;

            binding.descriptionText.setVisibility(View.VISIBLE);
            binding.bottomLayout.setVisibility(View.VISIBLE);

        }else{

            isFullscreen = false;
            binding.descriptionText.setVisibility(View.VISIBLE);
            binding.bottomLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Two guards apply: dialogShowing ignores taps while a dialog is open, and DialogUtils.canShow
     * checks the selector. Setting the flag before show means repeated fast taps create only one
     * dialog.
     */
    private void showDialog(View view) {
        if (!dialogShowing) {
            if (DialogUtils.canShow(trackSelector)) {
                dialogShowing = true;
                DialogUtils.create(trackSelector, dialog -> onDialogDismissed(dialog)).
                        show(getSupportFragmentManager(), null);
            }
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        dialogShowing = false;
    }

    private void prepareMedia(String url) {
        // pause is called only when isPlaying() reports true, before the new item is set. Then
        // setMediaItem, prepare and play run in this order on the fresh item.
        if (player.isPlaying()) {
            player.pause();
        }
        mediaItem = MediaItem.fromUri(Uri.parse(url));
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    /**
     * Runs whenever the window regains focus, so the bars are hidden again after a dialog or a
     * swipe takes focus away.
     */
    private void hideSystemUi() {
         getWindow().getDecorView().setSystemUiVisibility(
                 // Do not let system steal touches for showing the navigation bar
                View.SYSTEM_UI_FLAG_IMMERSIVE
                 // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                // Keep the app content behind the bars even if user swipes them up
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * The observer is attached before fetchVideos runs, so the fetched list reaches populateList.
     * The session token comes from BaseActivity, and subSlug has already been read from the intent
     * by the time onCreate calls this.
     */
    private void setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
        viewModel.getVideoList().observe(this, list -> populateList(list));
        viewModel.fetchVideos(session.getToken(), this, subSlug);
    }

    /**
     * Keeps the layout flags but drops the hide and fullscreen flags, so the bars reappear while
     * the content stays laid out behind them.
     */
    private void showSystemUi() {

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    private void initializePlayer() {
        // Each call releases the previous instance, builds a new one and assigns it to player.
        // onCreate and onStart both call this, so the view is always bound to the latest one.
        if (player != null) {
            player.release();
        }
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
        builder.setTrackSelector(trackSelector);
        player = builder.build();
        player.addAnalyticsListener(this);
        playerView.setPlayer(player);
    }

    /**
     * A null list is ignored and the previous adapter stays. Each non-null list builds a fresh
     * adapter with this activity as its callback.
     */
    private void populateList(List<VideoItem> items) {
        if (items != null) {
            this.items = items;
            adapter = new VideoListAdapter(this, items, this);
            binding.recyclerView.setAdapter(adapter);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void showPopup() {

        new androidx.appcompat.widget.PopupMenu(this, rootView);
    }


    /**
     * The aspect ratio is taken from the display size, so a 1080 by 2340 display gives a 1080:2340
     * window. It is reached by tapping the title.
     */
    private void enterPictureInPicture(View view) {
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Rational ratio
                = new Rational(width, height);

        PictureInPictureParams.Builder
                pip_Builder
                = new PictureInPictureParams
                .Builder();
        pip_Builder.setAspectRatio(ratio).build();

        enterPictureInPictureMode(pip_Builder.build());

    }


    /**
     * True from API 26 (Android O) upward, the level where picture-in-picture mode and
     * PictureInPictureParams were added.
     */
    public boolean isPictureInPictureSupported() {
        return Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O;
    }

    /**
     * Only url is stored back into a field. The title and description go straight to the views,
     * which is why onSaveInstanceState reads them from the views. The new item is then loaded with
     * prepareMedia, and the list is redrawn.
     */
    @Override
    public void onVideoLoaded(String url, String description, String title, String imageUrl) {
        this.url = url;
        titleView.setText(title);
        org.jsoup.Jsoup.parse(description).text();
        // Html.fromHtml turns the description markup into styled text, then Linkify makes any
        // plain web URLs in it clickable.
        binding.descriptionText.setText(Html.fromHtml(description));
        Linkify.addLinks(binding.descriptionText, Linkify.WEB_URLS);
        binding.descriptionText.setLinkTextColor(Color.parseColor("#2f6699"));
        Uri uri = Uri.parse(url);
        System.out.println("datasource url" + uri);
        prepareMedia(url);
        com.bumptech.glide.Glide.with(this).
                load(AppConstants.IMAGE_BASE_URL + imageUrl).into(thumbnailView);
        player.play();
        adapter.notifyDataSetChanged();
    }

    /**
     * The default back handling runs first and the player is paused after it.
     */
    @Override
    public void onBackPressed() {
        if (isPictureInPictureSupported()) {

       }
        super.onBackPressed();
        player.pause();
    }


    /**
     * Called when the activity handles a rotation itself instead of being recreated. It edits the
     * player container's own LayoutParams object in place.
     */
    @Override
    public void onConfigurationChanged(
            final Configuration newConfig) {


        // Checks the orientation of the screen for landscape and portrait
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {

            LinearLayout linearLayout = new LinearLayout(VideoPlayer.this);
            ViewGroup.LayoutParams params = binding.playerContainer.getLayoutParams();
            // In landscape the container fills the screen in both directions.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(params);

            isLandscape=true;
            fullscreenButton.setImageResource(R.drawable.play_short_screen);

        } else if (newConfig.orientation ==
                Configuration.ORIENTATION_PORTRAIT) {

            LinearLayout linearLayout = new LinearLayout(VideoPlayer.this);
            ViewGroup.LayoutParams params = binding.playerContainer.getLayoutParams();
            // LayoutParams sizes are in pixels, so this is 600 px whatever the screen density.
            params.height = 600;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            fullscreenButton.setImageResource(R.drawable.full_screen);
            linearLayout.setLayoutParams(params);
            // Portrait restores the description and bottom layout that toggleFullscreen hides. The
            // landscape branch leaves their visibility unchanged.
            binding.bottomLayout.setVisibility(View.VISIBLE);
            binding.descriptionText.setVisibility(View.VISIBLE);
            isLandscape=false;
        }


    }

    /**
     * The order matters. Views are looked up after setContentView, the URL is settled before
     * prepareMedia, and the player exists before prepareMedia uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_player);
        //this code is added to prevent screenshot
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        rootView = binding.getRoot();
        trackSelector = new DefaultTrackSelector(this);

        playerView = findViewById(R.id.video_player_view);
        qualityButton = findViewById(R.id.cross_im);
        fullscreenButton = findViewById(R.id.exo_fullscreen);
        rewindButton = findViewById(R.id.exop_revind);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        forwardButton = findViewById(R.id.exop_forward);
        backButton = findViewById(R.id.header_tv);
        titleView = findViewById(R.id.tvideo_title);
        thumbnailView = findViewById(R.id.image_thumbnail);

        backButton.setOnClickListener(view -> onBackClicked(view));

        LinearLayout linearLayout = new LinearLayout(VideoPlayer.this);
        ViewGroup.LayoutParams params = binding.playerContainer.getLayoutParams();
        // The extras are read only when sub_slug is present. Otherwise subSlug, url, title,
        // description and imageUrl stay null here.
        if (getIntent().getStringExtra("sub_slug") != null) {
            subSlug = getIntent().getStringExtra("sub_slug");
            description = getIntent().getStringExtra("des");
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            imageUrl = getIntent().getStringExtra("img");
            com.bumptech.glide.Glide.with(this).
                    load(AppConstants.IMAGE_BASE_URL + imageUrl).into(thumbnailView);
            params.height = 600;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(params);


        }

        // After recreation the saved url takes precedence over the one from the intent.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }

        // prepareMedia below calls methods on player, so it must be built first.
        initializePlayer();
        titleView.setText(title);
        titleView.setOnClickListener(view -> enterPictureInPicture(view));
        binding.descriptionText.setText(Html.fromHtml(description));
        Linkify.addLinks(binding.descriptionText, Linkify.WEB_URLS);
        binding.descriptionText.setLinkTextColor(Color.parseColor("#2f6699"));
        prepareMedia(url);

        // to rewind  a specific time in the video
        rewindButton.setOnClickListener(view -> rewind(view));
        //to fast forwad
        forwardButton.setOnClickListener(view -> fastForward(view));
        //fullscreen code
        fullscreenButton.setOnClickListener(view -> toggleFullscreen(view));
        setupViewModel();
        qualityButton.setOnClickListener(view -> showDialog(view));
    }

    /**
     * The player is paused only if it reports playing, then released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player.isPlaying()) {
            player.pause();
        }
        player.release();
    }

    /**
     * Back resumes playback and Home pauses it. The event is always passed on to super, so the
     * default key handling still follows.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            player.play();

        } else if (keyCode == KeyEvent.KEYCODE_HOME) {

            player.pause();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each resume loads url again as a new media item, so playback restarts from the beginning of
     * the current video.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            prepareMedia(url);
        } else if (!player.getPlayWhenReady()) {
            player.isPlaying();
        }
    }

    /**
     * onCreate reads back only the url key. The title and description are taken trimmed from the
     * views rather than from the fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);

        outState.putString("title", titleView.getText().toString().trim());
        outState.putString("desc", binding.descriptionText.getText().toString().trim());
        outState.putSerializable("list", (Serializable) items);
    }

    /**
     * On first launch onCreate has already built a player and prepared media on it. This call
     * releases that player and builds a new one, which onResume then prepares. So each start ends
     * up with a freshly built player.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    /**
     * The player is only paused here. It is released later, by the next onStart or by onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        } else {
            showSystemUi();
        }

    }


    /**
     * READY hides the spinner and thumbnail and shows the controls. BUFFERING shows the spinner
     * and hides the play and pause buttons. IDLE shows the spinner, the controls and the
     * thumbnail.
     */
    @Override
    public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                binding.progressBar.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                binding.controlsLayout.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.GONE);
                showPopup();
                break;
            case Player.STATE_BUFFERING:
                binding.progressBar.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                break;
            case Player.STATE_ENDED:
                // Pausing at the end clears playWhenReady, so playback does not start again until
                // play is pressed.
                player.pause();
                break;

            case Player.STATE_IDLE:
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.controlsLayout.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }


}
