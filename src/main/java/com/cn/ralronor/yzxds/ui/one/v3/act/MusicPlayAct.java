/*
 * Plays one audio file given by the "url" argument through MusicPlayer and PlayerService, driving
 * playback by posting one shared PlayEvent on EventBus. initView starts the service, and initMusic
 * builds a one-song queue. When the player reports it is ready, the code posts START, resumes at
 * the position saved in Constants.currentPosition and starts a one-second poll that updates the
 * seek bar and time labels. The back and forward buttons move 15 seconds, and holding either for 3
 * seconds repeats the step every second. onDestroy saves the position, cancels the posted
 * runnables and posts REALEASE.
 */
package com.cn.ralronor.yzxds.ui.one.v3.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.lqr.audio.music.event.PlayEvent;
import com.lqr.audio.music.model.Song;
import com.lqr.audio.music.player.InitListener;
import com.lqr.audio.music.player.MusicPlayer;
import com.lqr.audio.music.player.PlayerService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describ:音乐播放这款
 */
public class MusicPlayAct extends QTBaseActivity implements View.OnClickListener {

    private String url = "";
    private Button btnLast, btnNext;
    private SeekBar seekBar;
    /**
     * Both values are in milliseconds and are refreshed by the poll; last and next step from the
     * most recently polled position.
     */
    private int currentPosition, duration;
    private PlayEvent playEvent;

    @Override
    public int bindLayout() {
        return R.layout.a_music_play;
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null) {
            url = parms.getString("url");
            // An empty url closes the screen. With no arguments at all, url stays "" and no check
            // is made.
            if (StringUtils.isEmpty(url)) {
                showToast("录音文件生成中,请稍后重试...");
                finish();
            }
        }
    }

    @Override
    public void initView() {
        setTitle("录音", "", true);
        btnLast = aq.id(R.id.btnLast).clicked(this).getButton();
        aq.id(R.id.btnPlay).clicked(this);
        btnNext = aq.id(R.id.btnNext).clicked(this).getButton();
        seekBar = aq.id(R.id.seekBar).getSeekBar();
        // The player service is started before initMusic hands the queue to MusicPlayer.
        startService(new Intent(this, PlayerService.class));
        initMusic();

        btnLast.setOnTouchListener(touchListener);
        btnNext.setOnTouchListener(touchListener);
    }

    /**
     * This flag is set by actionRun once a hold has lasted long enough to start repeating; it is
     * reset on release.
     */
    private boolean actionDown = false;
    private int downViewId = 0;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downViewId = view.getId();
                    // Touching a step button schedules the repeat after 3000 ms; returning false
                    // lets the normal click still reach onClick.
                    handler.postDelayed(actionRun, 3000);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // Releasing or cancelling the touch stops a pending or running repeat.
                    handler.removeCallbacks(actionRun);
                    if (actionDown) {
                    } else {

                    }
                    actionDown = false;
                    break;
            }
            return false;
        }
    };

    private Runnable actionRun = new Runnable() {

        public void run() {
            actionDown = true;
            if (actionDown) {
                switch (downViewId) {
                    case R.id.btnLast:
                        last();
                        break;
                    case R.id.btnNext:
                        next();
                        break;
                }
                // The runnable reschedules itself every 1000 ms until the touch listener or
                // onDestroy removes it.
                handler.postDelayed(actionRun, 1000);
            }
        }
    };

    private void last() {
        // For example, at 10000 ms a step back gives -5000, which is clamped to 0.
        currentPosition -= 15000;
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        MusicPlayer.getPlayer().seekTo(currentPosition);
    }

    private void next() {
        currentPosition += 15000;
        // duration stays 0 until the poll first runs, so a forward step before that seeks to 0.
        if (currentPosition > duration) {
            currentPosition = duration;
        }
        MusicPlayer.getPlayer().seekTo(currentPosition);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLast:
                last();
                break;
            case R.id.btnPlay:
                // This steps through the play states. STOP, which is set on completion, goes to
                // PLAY and restarts the poll that onComplete removed. START or PLAY goes to PAUSE.
                // Any other state goes back to START. The updated event is then posted.
                if (playEvent.getAction() == PlayEvent.Action.STOP) {
                    playEvent.setAction(PlayEvent.Action.PLAY);
                    aq.id(R.id.btnPlay).background(R.drawable.soundrecording_icon_start);
                    handler.postDelayed(runnable, 1000);
                } else if (playEvent.getAction() == PlayEvent.Action.START || playEvent.getAction() == PlayEvent.Action.PLAY) {
                    aq.id(R.id.btnPlay).background(R.drawable.soundrecording_icon_play);
                    playEvent.setAction(PlayEvent.Action.PAUSE);
                } else {
                    aq.id(R.id.btnPlay).background(R.drawable.soundrecording_icon_start);
                    playEvent.setAction(PlayEvent.Action.START);
                }
                EventBus.getDefault().post(playEvent);
                break;
            case R.id.btnNext:
                next();
                break;
        }
    }

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {

        public void run() {
            // The poll reads the player's position and duration once a second and mirrors them on
            // the seek bar and labels.
            currentPosition = MusicPlayer.getPlayer().getCurrentPosition();
            duration = MusicPlayer.getPlayer().getDuration();
            seekBar.setEnabled(true);
            seekBar.setMax(duration);
            seekBar.setProgress(currentPosition);

            aq.id(R.id.tvNow).text(getHMS(currentPosition));
            // The total time label is only written once the player reports a positive duration.
            if (duration > 0) {
                aq.id(R.id.tvMax).text(getHMS(duration));
            }
            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * 初始化音频
     */
    private void initMusic() {
        if (playEvent == null) {
            playEvent = new PlayEvent();
        }
        List<Song> queue = new ArrayList<>();
        queue.add(getSong(url));
        // The action is PLAY until the player reports ready, and initSuccess then changes it to
        // START.
        playEvent.setAction(PlayEvent.Action.PLAY);
        playEvent.setQueue(queue);

        MusicPlayer.getPlayer().setInit(queue, 0, new InitListener() {
            @Override
            public void initSuccess() {
                playEvent.setAction(PlayEvent.Action.START);
                EventBus.getDefault().post(playEvent);
                // This is the position saved by onDestroy; any nonzero value makes playback resume
                // there.
                if (Constants.currentPosition != 0) {
                    MusicPlayer.getPlayer().seekTo(Constants.currentPosition);
                }
                handler.postDelayed(runnable, 1000);
            }

            @Override
            public void onComplete() {
                // On completion the poll stops, the UI is reset to zero and the action is set to
                // STOP, so the next play tap restarts playback.
                handler.removeCallbacks(runnable);
                currentPosition = 0;
                playEvent.setAction(PlayEvent.Action.STOP);
                EventBus.getDefault().post(playEvent);
                aq.id(R.id.tvNow).text(getHMS(0));
                aq.id(R.id.tvMax).text(getHMS(duration));
                seekBar.setProgress(0);
                aq.id(R.id.btnPlay).background(R.drawable.soundrecording_icon_play);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int start = 0, end = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                end = progress;
                aq.id(R.id.tvProgress).text(getHMS(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                aq.id(R.id.tvProgress).visible();
                start = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                aq.id(R.id.tvProgress).invisible();
                // The player seeks only when the drag ends, to the last progress value reported
                // while dragging.
                MusicPlayer.getPlayer().seekTo(end);
            }
        });
    }

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss when there is at least one hour. For example,
     * 65000 gives "01:05" and 3725000 gives h=1, m=2, s=5, which is "01:02:05".
     */
    private String getHMS(int duration) {
        int i = duration / 1000;
        int h = i / 3600;
        int m = (i - h * 3600) / 60;
        int s = i - h * 3600 - m * 60;
        return h == 0 ? ((m > 9 ? "" : "0") + m + ":" + (s > 9 ? "" : "0") + s)
                : (h > 9 ? "" : "0") + h + (m > 9 ? ":" : ":0") + m + ":" + (s > 9 ? "" : "0") + s;
    }

    private Song getSong(String url) {
        Song song = new Song();
        song.setPath(url);
        return song;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The position is saved before the poll is cancelled so that the next opening can resume
        // from it.
        Constants.currentPosition = currentPosition;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(actionRun);
        playEvent.setAction(PlayEvent.Action.REALEASE);
        EventBus.getDefault().post(playEvent);
    }
}
