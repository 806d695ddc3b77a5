/*
 * Builds its VideoView in code instead of from a layout, attaches a MediaController so playback
 * can be paused and sought, and starts the address from INTENT_MEDIA at once.
 */
package com.bradenex.amariswillard.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bradenex.amariswillard.constant.Constants;

/**
 * Plays the video or sound in "intent_media" full screen, with the playback controls.
 */
public class MediaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(Constants.INTENT_MEDIA)));
		videoView.start();
	}
}
