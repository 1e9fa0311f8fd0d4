/*
 * Plays a live stream full screen in a VlcVideoView for the Movie passed in the intent under
 * "item". onCreate builds a list of player options from the swscale, avgcodec and codec flags that
 * BufferActivity stores, hands the list to the view as config, and sets the stream URI. The
 * player's callbacks hide the spinner and start playback when prepared, show a toast on error, and
 * toggle the spinner on loading changes. D-pad presses and a 60-second handler task both reload
 * the stream. Playback stops in onStop and restarts in onRestart, and onDestroy cancels the task.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.max.iptv.R;

import java.util.ArrayList;

public class ChannelActivity extends Activity implements VlcVideoView.OnCompletionListener, VlcVideoView.OnErrorListener, VlcVideoView.OnPreparedListener, VlcVideoView.OnLoadingStateChangedListener {
	VlcVideoView videoView;
	ProgressBar loadingBar;
	private Movie item;

	int bufferCheckIntervalMs = 60000;
	Handler handler;
	Runnable bufferCheckTask;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The item extra is required: a missing one leaves item null, and the item.streamUrl read
		// below then throws.
		item = (Movie) getIntent().getSerializableExtra("item");

		loadingBar = (ProgressBar) findViewById(R.id.loading);
		videoView = (VlcVideoView) findViewById(R.id.video);

		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnLoadingStateChangedListener(this);

		videoView.setOnKeyInterceptListener(new VlcVideoView.OnKeyInterceptListener() {

			@Override
			public boolean onKeyIntercept(KeyEvent keyEvent) {
				switch (keyEvent.getAction()) {
					case KeyEvent.ACTION_DOWN:
						// Only key-down presses of D-pad center, left or right reload the stream.
						// The interceptor returns false in every case, including after a reload.
						switch (keyEvent.getKeyCode()) {
							case KeyEvent.KEYCODE_DPAD_CENTER:
							case KeyEvent.KEYCODE_DPAD_LEFT:
							case KeyEvent.KEYCODE_DPAD_RIGHT:
								videoView.reload();
								break;
						}
						break;
				}

				return false;
			}
		});

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());

		ArrayList<String> options = new ArrayList<String>();
		options.add(":http-reconnect");
		options.add(":http-continuous");
		options.add(":audio-time-stretch");
		options.add(":no-drop-late-frames");
		options.add(":no-skip-frames");

		// With the defaults (swscale 0, avgcodec 1, codec 0), the only flag-driven options added
		// are the eight avcodec entries. swscale 1 adds swscale-mode=0, and codec 1 adds
		// codec=all.
		switch(prefs.getInt("swscale", 0)){
			case 1: options.add(":swscale-mode=0"); break;
			default: break;
		}

		switch(prefs.getInt("avgcodec", 1)){
			case 1:
				options.add(":codec=avcodec");
				options.add(":avcodec-skip-frame=-1");
				options.add(":avcodec-skiploopfilter=0");
				options.add(":avcodec-hw=any");
				options.add(":sout-avcodec-mpeg4-matrix");
				options.add(":sout-avcodec-luma-elim-threshold=-4");
				options.add(":sout-avcodec-chroma-elim-threshold=7");
				options.add(":sout-avcodec-hq=rd");
				break;
			default: break;
		}

		switch(prefs.getInt("codec", 0)){
			case 1: options.add(":codec=all"); break;
			default: break;
		}

		options.add(":clock-jitter=0");
		options.add(":clock-synchro=0");
		options.add(":fullscreen");
		videoView.setConfig(options);

		videoView.setOptions(new ArrayList<String>());
		videoView.setVideoUri(Uri.parse(item.streamUrl));
		handler = new Handler();

		// Reloads the stream every 60000 ms while it is playing. It re-posts itself whether or not
		// it reloaded, so it keeps running until the activity is destroyed.
		bufferCheckTask = new Runnable() {
			@Override
			public void run() {
				if (videoView != null && videoView.isPlaying()) {
					videoView.reload();
				}
				handler.postDelayed(bufferCheckTask, bufferCheckIntervalMs);
			}
		};

		handler.postDelayed(bufferCheckTask, bufferCheckIntervalMs);

	}

	@Override
	public void showLoading(boolean reveal) {
		loadingBar.setVisibility(reveal?View.VISIBLE:View.GONE);
	}

	@Override
	public void onVideoCompleted() {

	}

	@Override
	public void onVideoError(VlcVideoView vlcVideoView) {
		Toast.makeText(vlcVideoView.getContext(),getString(R.string.play_error),Toast.LENGTH_LONG).show();
	}

	@Override
	public void onVideoPrepared() {
		loadingBar.setVisibility(View.GONE);
		videoView.play();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs after onStop, when the activity comes back into view, so this restarts
		// playback that onStop stopped.
		if (videoView != null && !videoView.isPlaying()) {
			videoView.play();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (videoView != null && videoView.isPlaying()) {
			videoView.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the task ends the self-reposting reload loop. handler is always set in
		// onCreate, so it is non-null here.
		handler.removeCallbacks(bufferCheckTask);
	}
}
