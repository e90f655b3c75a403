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

import com.google.android.exoplayer2.ui.PlayerView;

import k2.i_2;
import k2.q_2;
import k2.s_2;

import l2.h_2;
import l2.k0_2;

import me.pellefen.pmtvfire.R;

import s1.g0_2;
import s1.i0_2;
import s1.k_2;
import s1.z_2;

import trackselection.TrackSelectionDialog;

import w0.e0_2;
import w0.l_2;
import w0.o0_2;
import w0.q0_2;
import w0.z0_2;

import y0.d_2;
import y0.e_2;

/** An activity that plays a video with ExoPlayer. */
public class PlayerActivity extends f.b_2
    implements View.OnClickListener, o0_2, com.google.android.exoplayer2.ui.b_2.d_2, e_2.d_2 {

    public static final String TAG = PlayerActivity.class.getSimpleName();

    public SharedPreferences preferences;
    public PlayerView playerView;
    public LinearLayout controlsRoot;
    public Button selectTracksButton;

    public h2.c_2.d_2 trackSelectorParameters;
    public boolean trackDialogShowing;
    public z0_2 player;
    public k_2 mediaSource;
    public i_2.a_2 dataSourceFactory;

    public boolean startAutoPlay;
    public int startWindow;
    public long startPosition;

    public e_2 audioCapsHelper;
    public String videoId;

    /**
     * When k0_2.a is above 23, the player is built in onStart and released in onStop. Otherwise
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

        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            startAutoPlay = savedInstanceState.getBoolean("auto_play");
            startWindow = savedInstanceState.getInt("window");
            startPosition = savedInstanceState.getLong("position");
        } else {
            trackSelectorParameters = new h2.c_2.e_2(this).a();
            // A fresh start sets startWindow to -1, so initializePlayer falls back to the position
            // stored for this videoId.
            clearStartPosition();
        }

        audioCapsHelper = new e_2(this, this);
        audioCapsHelper.d();
    }

    @Override
    public void onDestroy() {
        audioCapsHelper.e();
        super.onDestroy();
    }

    @Override
    public void g(d_2 audioCapabilities) {
        if (player == null) {
            return;
        }

        Log.d(TAG, "onAudioCapabilitiesChanged(), rebuild pipeline. Caps = " + audioCapabilities);
        releasePlayer();
        // The rebuild is posted, so initializePlayer runs only after this callback returns and
        // after the old player has been released.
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
        // Release must come before setIntent: savePosition still uses the old videoId, so the
        // outgoing video's position is stored under its own key.
        releasePlayer();
        clearStartPosition();
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (k0_2.a > 23) {
            initializePlayer();
            if (playerView != null) {
                playerView.B();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above 23, this only builds when no player exists, for example after onNewIntent released
        // it while the activity stayed started.
        if (k0_2.a <= 23 || player == null) {
            initializePlayer();
            if (playerView != null) {
                playerView.B();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (k0_2.a <= 23) {
            if (playerView != null) {
                playerView.A();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (k0_2.a > 23) {
            if (playerView != null) {
                playerView.A();
            }
            releasePlayer();
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        // An empty result leaves everything unchanged.
        if (grantResults.length == 0) {
            return;
        }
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
        // Both updates run before writing, so the bundle holds the live player's values. Without a
        // player, the fields keep their last values.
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
        // trackDialogShowing prevents a second dialog from opening. It is cleared when the dialog
        // is dismissed.
        if (view == selectTracksButton
            && !trackDialogShowing
            && TrackSelectionDialog.hasSelectableTracks(trackSelector)) {
            trackDialogShowing = true;
            TrackSelectionDialog.create(trackSelector, di -> onTrackDialogDismissed(di))
                .g(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void e(int visibility) {
        // The activity's controls row follows the visibility reported here.
        controlsRoot.setVisibility(visibility);
    }

    // Internal methods

    private void onTrackDialogDismissed(DialogInterface dialogInterface) {
        trackDialogShowing = false;
    }

    public final void initializePlayer() {
        if (player == null) {
            Intent intent = getIntent();
            // The intent must carry extras that include url. videoId becomes the preferences key
            // for the saved position.
            String videoUrl = intent.getExtras().getString("url");
            videoId = intent.getExtras().getString("videoId");
            Uri localUri = Uri.parse(videoUrl);

            dataSourceFactory = new s_2("ExoPlayer", null, 8000, 8000, true);

            mediaSource = new z_2.a_2(dataSourceFactory).a(localUri);

            String pathToSubFile = intent.getExtras().getString("subtitlePath");
            if(pathToSubFile != null){
                System.out.println("MERGING SUBTITLE!!!!!! from " + pathToSubFile);

                // 1. Describe the subtitle format so the player knows what to expect.
                 e0_2 textFormat = e0_2.v(null, "application/x-subrip", -1, null);

                // 2. Build a media source for the external subtitle file.
                g0_2 textMediaSource = new s1.g0_2.b_2(
                        new q_2(this, "exoplayer"))
                        .a(Uri.parse(pathToSubFile), textFormat, -9223372036854775807L);

                // 3. Merge the video source with the subtitle source.
                mediaSource = new s1.v_2(mediaSource, textMediaSource);
            }

            trackSelector = new h2.c_2(this);
            trackSelector.setParameters(trackSelectorParameters);

            player =
                new z0_2.b_2(this)
                    .b(trackSelector)
                    .a();
            player.L(new PlayerEventListener());
            player.b(startAutoPlay);

            player.v0(new l2.k_2(trackSelector));


            playerView.setPlayer(player);

            playerView.setPlaybackPreparer(this);
            playerView.getSubtitleView().setApplyEmbeddedStyles(false);
            playerView.getSubtitleView().setStyle(getSubtitleStyle());
        }
        // After a release, updateStartPosition has set startWindow, so the in-memory position wins
        // over the stored one. Only when startWindow is -1 is the stored position used.
        boolean haveStartPosition = startWindow != -1;
        if (haveStartPosition) {
            player.p(startWindow, startPosition);
        }
        player.B0(mediaSource, !haveStartPosition, false);

        if(!haveStartPosition) {
            seekToSavedPosition();
        }
        updateSelectTracksButton();
    }

    public y1.a_2 getSubtitleStyle() {
        int transparent = Color.argb(255, 43, 43, 43);
        int fontColor = Color.argb(255, 218, 218, 218);

        return new y1.a_2(fontColor, 0, 0, 1, transparent, null);
    }

    public final void seekToSavedPosition() {
        // Returns 0 when nothing has been saved for this videoId, so playback starts at the
        // beginning.
        long lastPosition = preferences.getLong(videoId, 0);
        player.Y(lastPosition);
    }

    public final void releasePlayer() {
        if (player != null) {
            // Order matters: the position is saved to preferences and copied into the fields while
            // the player is still live, because each step reads from it.
            savePosition();
            updateTrackSelectorParameters();
            updateStartPosition();
            player.C0();
            // Nulling the player and source makes the next initializePlayer build new ones, and
            // updateSelectTracksButton then disables the button.
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    public final void clearStartPosition() {
        // Autoplay defaults to on, and a window of -1 marks that no in-memory start position
        // exists.
        startAutoPlay = true;
        startWindow = -1;
        startPosition = -9223372036854775807L;
    }

    public h2.c_2 trackSelector;
    public i0_2 lastSeenTrackGroups;
    public final void showControlsView(){
        controlsRoot.setVisibility(View.VISIBLE);
    }

    public static boolean isBehindLiveWindowError(l_2 e) {
        // Only errors whose b is 0 go on to the cause walk.
        if (e.b != 0) {
            return false;
        }
        // The cause chain is walked without any match, so this always returns false.
        for (Throwable cause = e.f(); cause != null; cause = cause.getCause()) {
        }
        return false;
    }

    public final void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public class PlayerErrorMessageProvider implements h_2<l_2> {

        @Override
        public Pair<Integer, String> a(l_2 e) {
            // Only type 1 errors caused by l1.b_2.a_2 get a specific message; every other error
            // gets "Generic error". The first element of the pair is always 0.
            String msg = "Generic error";
            if (e.b == 1) {
                Exception cause = e.e();
                if (cause instanceof l1.b_2.a_2) {
                    l1.b_2.a_2 decoderInitError = (l1.b_2.a_2) cause;
                    if (decoderInitError.d == null) {
                        if (decoderInitError.getCause() instanceof l1.h_2.c_2) {
                            msg = "Error querying decoders";
                        } else if (decoderInitError.c) {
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

    public class PlayerEventListener implements q0_2.a_2 {

        @Override
        public void h(boolean playWhenReady, int playbackState) {
            // 4 is the ended state.
            if (playbackState == 4) {
                showControlsView();
            }
            updateSelectTracksButton();
        }

        @Override
        public void B(l_2 e) {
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
        public void D(i0_2 trackGroups, h2.h_2 trackSelections) {
            updateSelectTracksButton();
            // Compared by identity, so the unsupported-track toasts appear once per new set of
            // track groups, not on every selection change.
            if (trackGroups != lastSeenTrackGroups) {
                h2.e_2.a_2 mappedTrackInfo = trackSelector.g();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.h(2)
                        == 1) {
                        showToast(getString(R.string.error_unsupported_video));
                    }
                    if (mappedTrackInfo.h(1)
                        == 1) {
                        showToast(getString(R.string.error_unsupported_audio));
                    }
                }
                lastSeenTrackGroups = trackGroups;
            }
        }
    }

    public final void savePosition() {
        SharedPreferences.Editor editor = preferences.edit();
        // Needs a live player; releasePlayer calls this only while player is non-null.
        editor.putLong(videoId, player.R());
        editor.apply();
    }

    public final void updateSelectTracksButton() {
        selectTracksButton.setEnabled(player != null && TrackSelectionDialog.hasSelectableTracks(trackSelector));
    }

    public final void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.u();
            startWindow = player.J();
            // Clamped, so a negative value is stored as 0.
            startPosition = Math.max(0, player.k());
        }
    }

    public final void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            // Keeps the last parameters after the track selector has been dropped on release.
            trackSelectorParameters = trackSelector.v();
        }
    }

    @Override
    public void a() {
        player.E0();
    }
}
