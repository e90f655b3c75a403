/*
 * Plays one progressive HTTP video taken from the intent's url extra, optionally merged with a
 * SubRip subtitle file from subtitlePath, and keeps the playback position per videoId in this
 * activity's SharedPreferences. initializePlayer builds the player and picks the start point.
 * releasePlayer saves the position both to preferences and to the in-memory start fields, then
 * tears the player down. The in-memory fields also go into the saved-instance bundle, so a
 * recreated activity resumes where it stopped, while a fresh start or a new intent falls back to
 * the stored position. Audio capability changes rebuild the player, and a button opens a track
 * selection dialog.
 */
package me.pellefen.pmtvandroid;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import me.pellefen.pmtvfire.R;

import trackselection.TrackSelectionDialog;

/** An activity that plays a video with ExoPlayer. */
public class PlayerActivity extends AppCompatActivity
    implements View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener, AudioCapabilitiesReceiver.Listener {

    public static final String TAG = PlayerActivity.class.getSimpleName();

    /**
     * Keys are videoId values and values are positions in milliseconds. savePosition writes them
     * and seekToSavedPosition reads them.
     */
    public SharedPreferences preferences;
    public PlayerView playerView;
    public LinearLayout controlsRoot;
    public Button selectTracksButton;

    /**
     * These outlive each player: they are copied from the selector on release and handed to the
     * next selector, so track choices survive rebuilds and recreation.
     */
    public DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Set while the track dialog is open, so a second click cannot open another one.
     */
    public boolean trackDialogShowing;
    public SimpleExoPlayer player;
    public MediaSource mediaSource;
    public DataSource.Factory dataSourceFactory;

    /**
     * Start state for the next initializePlayer. A startWindow of C.INDEX_UNSET means no start is
     * held in memory.
     */
    public boolean startAutoPlay;
    public int startWindow;
    public long startPosition;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it reports changes even while no
     * player exists.
     */
    public AudioCapabilitiesReceiver audioCapsHelper;
    /**
     * Set from the intent in initializePlayer and used as the preferences key. It still holds the
     * old id when onNewIntent releases the player.
     */
    public String videoId;

    /**
     * When Util.SDK_INT is above 23, the player is built in onStart and released in onStop. Otherwise
     * this happens in onResume and onPause.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
        preferences = getPreferences(MODE_PRIVATE);

        controlsRoot = findViewById(R.id.controls_root);
        selectTracksButton = findViewById(R.id.select_tracks_button);
        selectTracksButton.setOnClickListener(this);

        playerView = findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();

        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState wrote, so the next initializePlayer seeks to the
            // saved window and position.
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            startAutoPlay = savedInstanceState.getBoolean("auto_play");
            startWindow = savedInstanceState.getInt("window");
            startPosition = savedInstanceState.getLong("position");
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
            // A fresh start sets startWindow to C.INDEX_UNSET, so initializePlayer falls back to the position
            // stored for this videoId.
            clearStartPosition();
        }

        audioCapsHelper = new AudioCapabilitiesReceiver(this, this);
        audioCapsHelper.register();
    }

    @Override
    public void onDestroy() {
        audioCapsHelper.unregister();
        super.onDestroy();
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // With no player there is nothing to rebuild.
        if (player == null) {
            return;
        }

        Log.d(TAG, "onAudioCapabilitiesChanged(), rebuild pipeline. Caps = " + audioCapabilities);
        // Releasing stores the position in startWindow and startPosition, so the rebuilt player
        // resumes at the same point.
        releasePlayer();
        // The rebuild is posted to the main looper, so it runs after this callback returns instead
        // of inside it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initializePlayer();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Saves the position of the video that is still playing under the old videoId before the
        // intent is swapped.
        releasePlayer();
        // This must follow releasePlayer, which refills the start fields. Clearing them makes the
        // new video start from its own stored position.
        clearStartPosition();
        // initializePlayer reads url, videoId and subtitlePath from getIntent, so the new extras
        // take effect on the next build.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player is built here, so onResume finds it already built and skips.
        if (Util.SDK_INT > 23) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is ignored.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first permission's result is checked. A denial shows a toast and closes the
        // activity.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            showToast(getString(R.string.storage_permission_denied));
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Refreshes the fields from the live player first. If the player was already released, the
        // fields keep the values taken at release.
        updateTrackSelectorParameters();
        updateStartPosition();
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", startAutoPlay);
        outState.putInt("window", startWindow);
        outState.putLong("position", startPosition);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // See whether the player view wants to handle media or DPAD keys events.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        // The dialog opens only from the tracks button, only when none is open, and only when the
        // selector has tracks to choose from.
        if (view == selectTracksButton
            && !trackDialogShowing
            && TrackSelectionDialog.hasSelectableTracks(trackSelector)) {
            // onTrackDialogDismissed clears this again when the dialog closes.
            trackDialogShowing = true;
            TrackSelectionDialog.create(trackSelector, di -> onTrackDialogDismissed(di))
                .show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        controlsRoot.setVisibility(visibility);
    }

    // Internal methods

    private void onTrackDialogDismissed(DialogInterface dialogInterface) {
        trackDialogShowing = false;
    }

    public final void initializePlayer() {
        // Building happens only when no player exists, but the start-position steps below run on
        // every call.
        if (player == null) {
            Intent intent = getIntent();
            String videoUrl = intent.getExtras().getString("url");
            videoId = intent.getExtras().getString("videoId");
            Uri videoUri = Uri.parse(videoUrl);

            // HTTP source with user agent ExoPlayer, 8000 ms connect and read timeouts, and
            // redirects between HTTP and HTTPS allowed.
            dataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayer", null, 8000, 8000, true);

            // The URL is treated as one progressive file, not an adaptive stream.
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);

            String pathToSubFile = intent.getExtras().getString("subtitlePath");
            // Without a subtitlePath extra the video source is used alone. Otherwise the subtitle
            // file is read through a DefaultDataSourceFactory and played alongside the video as
            // one merged source.
            if(pathToSubFile != null){
                System.out.println("MERGING SUBTITLE!!!!!! from " + pathToSubFile);

                // 1. Describe the subtitle format so the player knows what to expect.
                 Format textFormat = Format.createTextSampleFormat(null, "application/x-subrip", -1, null);

                // 2. Build a media source for the external subtitle file.
                SingleSampleMediaSource textMediaSource = new SingleSampleMediaSource.Factory(
                        new DefaultDataSourceFactory(this, "exoplayer"))
                        .createMediaSource(Uri.parse(pathToSubFile), textFormat, C.TIME_UNSET);

                // 3. Merge the video source with the subtitle source.
                mediaSource = new MergingMediaSource(mediaSource, textMediaSource);
            }

            // Each player gets a new selector, seeded with the parameters kept from the last
            // selector or from the saved bundle.
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);

            player =
                new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .build();
            player.addListener(new PlayerEventListener());
            player.setPlayWhenReady(startAutoPlay);

            player.addAnalyticsListener(new EventLogger(trackSelector));


            playerView.setPlayer(player);

            // The view's retry control calls preparePlayback, which retries the player.
            playerView.setPlaybackPreparer(this);
            // Ignoring styles embedded in the subtitles makes the style from getSubtitleStyle
            // apply to every cue.
            playerView.getSubtitleView().setApplyEmbeddedStyles(false);
            playerView.getSubtitleView().setStyle(getSubtitleStyle());
        }
        // After a release, updateStartPosition has set startWindow, so the in-memory position wins
        // over the stored one. Only when startWindow is C.INDEX_UNSET is the stored position used.
        boolean haveStartPosition = startWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            // Example: a player released at window 0 with a 42000 ms content position is rebuilt
            // with seekTo(0, 42000) before prepare.
            player.seekTo(startWindow, startPosition);
        }
        // resetPosition is true only when no in-memory start exists, and resetState is always
        // false.
        player.prepare(mediaSource, !haveStartPosition, false);

        if(!haveStartPosition) {
            // On a fresh start this seeks to the position stored for videoId, such as 90000 ms.
            seekToSavedPosition();
        }
        updateSelectTracksButton();
    }

    public CaptionStyleCompat getSubtitleStyle() {
        // Light grey text (218, 218, 218) with a dark grey (43, 43, 43) outline, over a
        // transparent background and window. The null typeface leaves the default font.
        int edgeColor = Color.argb(255, 43, 43, 43);
        int fontColor = Color.argb(255, 218, 218, 218);

        return new CaptionStyleCompat(fontColor, Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE, edgeColor, null);
    }

    public final void seekToSavedPosition() {
        // Defaults to 0 when nothing is stored for this videoId, so an unseen video starts at the
        // beginning.
        long lastPosition = preferences.getLong(videoId, 0);
        player.seekTo(lastPosition);
    }

    /**
     * Order matters here. The position and selector state are read from the player before release,
     * and nulling player afterwards lets the next initializePlayer build a new one and turns
     * repeat calls into no-ops.
     */
    public final void releasePlayer() {
        if (player != null) {
            savePosition();
            updateTrackSelectorParameters();
            updateStartPosition();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    public final void clearStartPosition() {
        // Autoplay defaults to on, and a window of C.INDEX_UNSET marks that no in-memory start
        // position exists.
        startAutoPlay = true;
        startWindow = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
    }

    /**
     * Replaced for each new player and nulled on release.
     */
    public DefaultTrackSelector trackSelector;
    /**
     * The last group array seen by onTracksChanged. It is compared by reference, so the
     * unsupported-track toasts show once per new array.
     */
    public TrackGroupArray lastSeenTrackGroups;
    public final void showControlsView(){
        controlsRoot.setVisibility(View.VISIBLE);
    }

    public static boolean isBehindLiveWindowError(ExoPlaybackException e) {
        // Only source errors go on to the cause walk.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        // The cause chain is walked without any match, so this always returns false.
        for (Throwable cause = e.getSourceException(); cause != null; cause = cause.getCause()) {
        }
        return false;
    }

    public final void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            // Only renderer errors from decoder initialization get a specific message; every other error
            // gets "Generic error". The first element of the pair is always 0.
            String msg = "Generic error";
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitError =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder was chosen, and the error is split into a
                    // failed decoder query, a needed secure decoder, or no decoder found. A
                    // non-null codecInfo means a decoder was chosen but could not be instantiated.
                    if (decoderInitError.codecInfo == null) {
                        if (decoderInitError.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            msg = "Error querying decoders";
                        } else if (decoderInitError.secureDecoderRequired) {
                            msg = "error_no_secure_decoder";
                        } else {
                            msg = "error_no_decoder";
                        }
                    } else {
                        msg = "error_instantiating_decoder";
                    }
                }
            }
            return Pair.create(0, msg);
        }
    }

    public class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                showControlsView();
            }
            // The tracks button is refreshed on every state change, since selectable tracks may
            // appear only once the player is prepared.
            updateSelectTracksButton();
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            if (isBehindLiveWindowError(e)) {
                clearStartPosition();
                initializePlayer();
            } else {
                updateSelectTracksButton();
                showControlsView();
            }
        }

        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateSelectTracksButton();
            if (trackGroups != lastSeenTrackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                // Mapped info is null until the selector has made a selection.
                if (mappedTrackInfo != null) {
                    // A toast appears when the media has video or audio tracks but no renderer
                    // supports any of them.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(getString(R.string.error_unsupported_video));
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(getString(R.string.error_unsupported_audio));
                    }
                }
                // This is recorded even when mapped info was null, so the same array is not
                // checked again.
                lastSeenTrackGroups = trackGroups;
            }
        }
    }

    public final void savePosition() {
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the current position in milliseconds under videoId. apply writes in the
        // background, and this runs only from releasePlayer.
        editor.putLong(videoId, player.getCurrentPosition());
        editor.apply();
    }

    public final void updateSelectTracksButton() {
        // Disabled whenever there is no player or nothing to choose.
        selectTracksButton.setEnabled(player != null && TrackSelectionDialog.hasSelectableTracks(trackSelector));
    }

    public final void updateStartPosition() {
        if (player != null) {
            // Captures the play state, window and content position for the next initializePlayer.
            // A negative position is clamped to 0.
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    public final void updateTrackSelectorParameters() {
        // Without a selector, the last copied parameters are kept.
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    @Override
    public void preparePlayback() {
        player.retry();
    }
}
