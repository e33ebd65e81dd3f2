/*
 * Base activity that plays a looping raw video in a scalable video view.
 */
package be.syderel.restobe.ui.activities;

import android.media.MediaPlayer;

import be.syderel.restobe.R;
import be.syderel.restobe.ui.activities.base.BaseToolbarActivity;

import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;

public class BackgroundVideoActivity extends BaseToolbarActivity{

    private ScalableVideoView mBackgroundVideoView;

    @Override
    protected void setupViewReferences() {
        super.setupViewReferences();
        // setupBackgroundVideo uses this reference, so subclasses must call it after
        // setupViewReferences.
        mBackgroundVideoView = findViewById(R.id.onboarding_background_video);
    }

    void setupBackgroundVideo() {
        try {
            mBackgroundVideoView.setRawData(R.raw.onboarding_background);
            // Playback starts only once the player is prepared, and looping is set on that same
            // player.
            mBackgroundVideoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mBackgroundVideoView.start();
                    mp.setLooping(true);
                }
            });
        } catch (IOException e) {
            // If the raw resource fails to load, no video is shown.
            e.printStackTrace();
        }
    }
}
