/*
 * Plays a video file whose path arrives in the "VideoPath" intent extra. It starts playback at
 * once with standard media controls, under a custom action bar titled "Video" whose back image
 * closes the screen.
 */
package com.hc.tommyshage.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.SuperAppcompatActivity;

public class CreateOrPlayVideo extends SuperAppcompatActivity {
    private String downloadedVideoPath = "";
    private VideoView play_video_view;
    private ImageView video_thumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_or_play_video);
        play_video_view = findViewById(R.id.play_video_view);
        // The path comes from the intent; setVideoPath below loads it, and playback starts at the
        // end of onCreate.
        downloadedVideoPath = getIntent().getStringExtra("VideoPath");

        video_thumbnail = findViewById(R.id.video_thumbnail);

        cusomActionBarMenu();
        play_video_view.setVideoPath(downloadedVideoPath);

        // The MediaController supplies the play, pause and seek controls for the VideoView.
        play_video_view.setMediaController(new MediaController(this));
        play_video_view.requestFocus();
        play_video_view.start();
    }

    private void cusomActionBarMenu() {
        // Hides the default home icon and title so only the custom view inflated below is shown.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(CreateOrPlayVideo.this);
        View mCustomView = mInflater.inflate(R.layout.custom_net_title_bar, null);
        TextView mTitleTextView = mCustomView.findViewById(R.id.title_text);
        mTitleTextView.setText("Video");

        ImageView img_back = mCustomView.findViewById(R.id.img_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen that started this activity.
                finish();
            }
        });

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);

        // After setCustomView, the custom view's parent is the action bar Toolbar; clearing its
        // padding and content insets lets the title bar span the full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
    }

}
