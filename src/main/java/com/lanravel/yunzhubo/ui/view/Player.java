/*
 * Owns one MediaPlayer for the lifetime of a Player. The constructor starts a self-repeating
 * one-second tick on the main looper. playUrl resets and prepares a source synchronously, play and
 * pause toggle playback, and stop ends the tick and releases the MediaPlayer, after which the
 * instance cannot be used again. isplay, prepared and released are the shared flags: the tick
 * touches the MediaPlayer only while isplay is true, and it stops rescheduling once released is
 * set.
 */
package com.lanravel.yunzhubo.ui.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Plays one course's audio. While it plays, the seek bar follows the position once a second
 * (progress = position * max / duration, the inverse of the detail screen's seek mapping) and
 * the position in ms goes to onShowTimeListener on the main thread.
 */
public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    public interface onShowTimeListener {
        void showTime(long cul);
    }

    private static final int TICK_MS = 1000;

    public MediaPlayer mediaPlayer;
    /** True while playing; set false on pause, stop and completion. */
    public volatile boolean isplay;
    private final SeekBar skbProgress;
    private final onShowTimeListener listener;
    /**
     * Tied to the main looper, so seek bar and listener updates from the tick run on the UI thread
     * wherever the Player was created.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by stop; once it is true, the tick returns without touching the MediaPlayer or
     * rescheduling.
     */
    private boolean released;
    /** Set once playUrl has prepared the source; play() needs it. */
    private volatile boolean prepared;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (released) {
                return;
            }
            if (isplay) {
                showPosition();
            }
            // The tick keeps rescheduling while paused, so resuming shows progress again within a
            // second without restarting it.
            handler.postDelayed(this, TICK_MS);
        }
    };

    public Player(SeekBar skbProgress, onShowTimeListener listener) {
        this.skbProgress = skbProgress;
        this.listener = listener;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // The first tick runs one second after construction.
        handler.postDelayed(tick, TICK_MS);
    }

    public boolean isPaly() {
        return isplay;
    }

    /**
     * Loads and starts url. Blocks while preparing, so it is called off the main thread.
     */
    public void playUrl(String url) {
        try {
            // Cleared first, so that a play() during loading or after a failed load does nothing.
            prepared = false;
            // reset returns the MediaPlayer to idle, so setDataSource is allowed whatever state
            // the previous track left it in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.start();
            isplay = true;
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            // prepared stays false if the failure happened at or before prepare; if start is what
            // threw, prepared is already true.
            isplay = false;
        }
    }

    public void play() {
        // Before a source has been prepared, start would be illegal, so the call is ignored.
        if (!prepared) {
            return;
        }
        mediaPlayer.start();
        isplay = true;
    }

    public void pause() {
        // pause is only called while actually playing, but isplay is cleared in every case.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        isplay = false;
    }

    public void stop() {
        // released is set first, so any tick that still runs returns without touching the player
        // that is about to be released.
        released = true;
        isplay = false;
        handler.removeCallbacks(tick);
        try {
            // stop can throw IllegalStateException in idle or error states; catching it lets
            // release still run.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
    }

    private void showPosition() {
        int duration = mediaPlayer.getDuration();
        int position = mediaPlayer.getCurrentPosition();
        // An unknown duration of 0 or less is skipped to avoid division by zero, and so is a bar
        // the user is pressing, so the tick does not fight the drag. The long cast prevents
        // overflow of position * max: for example, 30000 ms into a 120000 ms track with max 100
        // gives 25.
        if (duration > 0 && !skbProgress.isPressed()) {
            skbProgress.setProgress((int) ((long) position * skbProgress.getMax() / duration));
        }
        if (listener != null) {
            listener.showTime(position);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percentage, from 0 to 100, is scaled to the bar's max, so percent 40 with
        // max 1000 gives 400.
        skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isplay = false;
        // Completion pins the bar to its end and reports the full duration, so the time display
        // ends at the track length.
        skbProgress.setProgress(skbProgress.getMax());
        if (listener != null) {
            listener.showTime(mp.getDuration());
        }
    }
}
