/*
 * Registers on the default EventBus when created and unregisters when destroyed, turning each
 * PlayEvent into one call on the MusicPlayer singleton; REALEASE also ends the service, which
 * leads to onDestroy.
 */
package com.lqr.audio.music.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lqr.audio.music.event.PlayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放服务：接收EventBus上的PlayEvent并控制MusicPlayer，REALEASE时释放播放器并结束自身
 */
public class PlayerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing is done with the intent, and the system won't restart the service after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * MediaPlayer calls are made on the main thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayEvent(PlayEvent event) {
        // Events without an action are dropped; the queue matters only for PLAY.
        if (event == null || event.getAction() == null) {
            return;
        }
        MusicPlayer player = MusicPlayer.getPlayer();
        switch (event.getAction()) {
            case PLAY:
                // The queue is used only when the player is idle with no queue of its own.
                player.play(event.getQueue());
                break;
            case START:
                player.start();
                break;
            case PAUSE:
                player.pause();
                break;
            case STOP:
                player.stop();
                break;
            case REALEASE:
                player.release();
                stopSelf();
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
