/*
 * Plays a list of audio messages received by intent, one after another, showing each message's
 * image, its position in the list, and a seek bar with elapsed and total time. onCreate reads the
 * list and the start index, builds the player and loads the first message. playMessageAtIndex
 * queues the timer runnable, gives the URL to the MediaPlayer and refreshes the views; onPrepared
 * then starts playback and sizes the seek bar. The listeners, buttons and timer runnable share
 * currentIndex and progressTime, and once the last message ends, Continue returns the first
 * message to the caller.
 */
package com.alsadex.qrvox.oneclick;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseActivity;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.QrVoxMessage;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class OneClickActivity extends BaseActivity
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Intent extra key under which onContinueClicked returns the first message.
     */
    public static final String ONECLICK_MESSAGE = "oneclick_message";

    @BindView(R.id.iv_oneclick_image)
    protected ImageView oneClickIv;

    @BindView(R.id.tv_message1)
    protected TextView message1TextView;

    @BindView(R.id.tv_message2)
    protected TextView message2TextView;

    @BindView(R.id.sb_seekBar)
    protected SeekBar seekBar;

    @BindView(R.id.tv_timer_progress)
    protected TextView timerProgress;

    @BindView(R.id.tv_timer_duration)
    protected TextView timerDuration;

    @BindView(R.id.btn_prev)
    protected Button prevButton;

    @BindView(R.id.btn_next)
    protected Button nextButton;

    @BindView(R.id.btn_rewind)
    protected Button rewindButton;

    @BindView(R.id.btn_forward)
    protected Button forwardButton;

    @BindView(R.id.btn_toggle_play)
    protected Button togglePlayButton;

    @BindView(R.id.btn_close)
    protected Button closeButton;

    @BindView(R.id.btn_continue)
    protected Button continueButton;

    private MediaPlayer player;

    private List<QrVoxMessage> messages;

    /**
     * Index into messages of the current message. onCompletion sets it to -1 after the last
     * message ends, and togglePlayback and onPreviousClicked check for that value.
     */
    int currentIndex = 0;
    /**
     * Seek position in milliseconds, shown by the seek bar and used as the base for rewind and
     * forward. onPrepared resets it to 0.
     */
    int progressTime = 0;

    private  Handler handler = new Handler();
    /**
     * Reposts itself every 10 ms on the main thread, keeping the seek bar, the elapsed time and
     * the play/pause icon in step with the player.
     */
    private Runnable updatePlayerTime = new Runnable() {

        @Override
        public void run() {

            int position = player.getCurrentPosition();
            // Playback only moves progressTime forward. For example, with progressTime 30000 and a
            // reported position of 29990, the bar stays at 30000.
            if(progressTime <= position)
                progressTime = position;

            seekBar.setProgress(progressTime);
            // The text uses the raw position while the bar uses progressTime, so the two can
            // differ briefly.
            timerProgress.setText(formatTimeFromMilliseconds(position));
            handler.postDelayed(this, 10);

            if(player.isPlaying()){
                togglePlayButton.setBackgroundResource(R.drawable.ico_pause);
            }else{
                togglePlayButton.setBackgroundResource(R.drawable.ico_play);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_click);
        // Binding must come before setUpViews, which uses the bound views.
        ButterKnife.bind(this);

        setUpMessages();
        setUpViews();

        // Both the messages and the player must exist before playMessageAtIndex resets the player
        // and loads into it.
        initializeMediaPlayer();

        // If the extra is absent, playback starts at the first message.
        currentIndex = getIntent().getIntExtra("start_index", 0);
        playMessageAtIndex(currentIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is freed here, and removing the runnable stops it from rescheduling itself.
        player.stop();
        player.release();

        handler.removeCallbacks(updatePlayerTime);

    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        getSupportActionBar().setTitle("");
    }

    /**
     * Runs once prepareAsync has loaded the message. The duration in milliseconds becomes the seek
     * bar's range and the limit for onForwardClicked.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();

        //Getting the duration
        int duration = mp.getDuration();

        progressTime = 0;

        // Clears the old range before the new duration is applied.
        seekBar.setMax(0);
        seekBar.setMax(duration);

        timerDuration.setText(formatTimeFromMilliseconds(duration));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Moves on to the next message automatically; after the last one, it shows Continue instead.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if(currentIndex + 1 < messages.size()) {
            playMessageAtIndex(++currentIndex);
        }
        else {
            continueButton.setVisibility(View.VISIBLE);
            // -1 marks that the last message has finished playing
            currentIndex = -1;
        }
    }

    private void setUpMessages() {
        // The caller must store an ArrayList under "campaign_messages", since the cast rejects any
        // other list type.
        messages = (ArrayList<QrVoxMessage>)getIntent().getSerializableExtra("campaign_messages");
    }

    private void setUpViews() {
        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        message1TextView.setTypeface(roboto);

        roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        message2TextView.setTypeface(roboto);

        message2TextView.setText("");

        roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        timerDuration.setTypeface(roboto);
        timerProgress.setTypeface(roboto);

        togglePlayButton.setOnClickListener(this::togglePlayback);
        prevButton.setOnClickListener(this::onPreviousClicked);
        nextButton.setOnClickListener(this::onNextClicked);
        rewindButton.setOnClickListener(this::onRewindClicked);
        forwardButton.setOnClickListener(this::onForwardClicked);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The timer runnable's setProgress also fires this listener, so only user drags
                // seek the player.
                if(fromUser) {
                    progressTime = progress;
                    player.seekTo(progressTime);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        closeButton.setOnClickListener(v -> {
            onCloseClicked(v);
        });

        continueButton.setOnClickListener(v -> {
            onContinueClicked(v);
        });
    }

    /**
     * Shows a 1-based counter and enables Previous or Next only where a neighbour exists. For
     * example, currentIndex 0 of 3 shows "1 of 3" with Previous disabled and Next enabled.
     */
    private void updateViewsOneClickPlayerView() {
        int displayIndex = currentIndex + 1;
        int totalCount = messages.size();

        message2TextView.setText(String.format("%d of %d", displayIndex, totalCount));
        prevButton.setEnabled(displayIndex > 1);
        nextButton.setEnabled(displayIndex < totalCount);

        QrVoxMessage oneClickMessage = messages.get(currentIndex);
        RequestCreator thumbnailRequest = Picasso.with(this)
                .load(oneClickMessage.getImage());

        thumbnailRequest.fit();
        thumbnailRequest.centerCrop();

        thumbnailRequest.into(oneClickIv);
    }

    /**
     * The views read currentIndex rather than index, so every caller passes currentIndex. Each
     * call also posts another timer run 100 ms later.
     */
    private void playMessageAtIndex(int index) {

        handler.postDelayed(updatePlayerTime, 100);
        playMessage(messages.get(index));
        updateViewsOneClickPlayerView();

    }

    private void playMessage(QrVoxMessage message) {

        String oneClickMessageUrl = message.getContentLocation();
        try {
            // reset returns the player to idle, so a new source can be set even while a message is
            // playing.
            player.reset();
            player.setDataSource(oneClickMessageUrl);
            // Playback starts later, in onPrepared. If setting the source throws, the error is
            // printed and nothing plays.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initializeMediaPlayer() {
        player = new MediaPlayer();

        // Audio attributes need API 21 or later; older devices use the legacy music stream.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            player.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build()
            );

        } else {

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // The activity itself receives the prepared, buffering and completion callbacks.
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);

    }

    private void togglePlayback(View v) {
        if( player.isPlaying() ) {
            player.pause();
        }
        else {
            // A non-negative index means a message is loaded and paused, so playback resumes where
            // it stopped.
            if(currentIndex >= 0) {
                player.start();
            }
            else {
                // After the list has finished (index -1), Play starts the last message again from
                // the beginning.
                currentIndex = messages.size() - 1;
                playMessageAtIndex(currentIndex);
            }

        }
    }

    private void onPreviousClicked(View v) {
        // After the list has finished, setting the index to the list size makes the decrement
        // below land on the last message. For example, 4 messages give 4, then 3.
        if(currentIndex < 0) {
            currentIndex = messages.size();
        }
        // At the first message the index stays 0, so Previous restarts that message.
        if(currentIndex - 1 >= 0) {
            --currentIndex;
        }
        playMessageAtIndex(currentIndex);
    }

    private void onNextClicked(View v) {
        if(currentIndex + 1 < messages.size()) {
            playMessageAtIndex(++currentIndex);
        }
    }

    private void onRewindClicked(View v) {
        // Steps back 10 s, clamped at 0. For example, 7000 becomes -3000 and then 0.
        progressTime -= 10 * 1000;
        if(progressTime < 0)
            progressTime = 0;
        player.seekTo(progressTime);
    }

    private void onForwardClicked(View v) {
        // Steps forward 10 s, clamped at the duration set in onPrepared. For example, 55000 in a
        // 60000 ms message becomes 60000.
        progressTime += 10 * 1000;
        if(progressTime > seekBar.getMax())
            progressTime = seekBar.getMax();
        player.seekTo(progressTime);
    }

    /**
     * For example, 125000 ms is 125 s, giving "2:05". Minutes wrap at 60, so 3725000 ms also shows
     * "2:05".
     */
    private String formatTimeFromMilliseconds(int milliseconds) {
        int seconds = (milliseconds / 1000) % 60;
        int minutes = (milliseconds / 1000) / 60;
        return String.format("%01d:%02d", minutes % 60, seconds);
    }

    private void onCloseClicked(View v) {
        // Leaving through the back path sets no RESULT_OK.
        onBackPressed();
    }

    /**
     * Always returns the first message in the list, whichever message played last.
     */
    private void onContinueClicked(View v) {
        Intent intent = new Intent();
        intent.putExtra(ONECLICK_MESSAGE, messages.get(0));

        setResult(RESULT_OK, intent);
        finish();
    }

}
