/*
 * Shows the details of the Movie passed under "item": its title, category, description, a
 * background image and a card image, both loaded with Glide and given fallback drawables. The play
 * button opens MovieActivity at timer 0. The continue button passes resumeTimer, which onResume
 * recomputes each time from ChannelStore's movie history by matching titles. The continue button
 * is shown and focused only when that value is between 1 and 95.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.max.iptv.R;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Random;

public class DetailMovieActivity extends Activity {
	Movie item;
	ImageView elementImage;
	ImageView cardImage;
	TextView nameText;
	TextView groupText;
	TextView synopsisText;

	Button playButton;
	Button continueButton;
	/**
	 * Written by onResume and read only at click time, so a continue click sends the value from
	 * the latest resume.
	 */
	int resumeTimer = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_movie);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		item = (Movie) getIntent().getSerializableExtra("item");
		elementImage = (ImageView) findViewById(R.id.element);
		cardImage = (ImageView) findViewById(R.id.card);
		nameText = (TextView) findViewById(R.id.movieName);
		nameText.setText(item.title);

		groupText = (TextView) findViewById(R.id.movieGroup);
		groupText.setText(item.category);

		synopsisText = (TextView) findViewById(R.id.movieSinopse);
		synopsisText.setText(item.description);

		playButton = (Button) findViewById(R.id.buttonPlay);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailMovieActivity.this, MovieActivity.class);
				intent.putExtra("item", item);
				intent.putExtra("timer", 0);
				startActivity(intent);
			}
		});

		continueButton = (Button) findViewById(R.id.buttonContinue);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailMovieActivity.this, MovieActivity.class);
				intent.putExtra("item", item);
				intent.putExtra("timer", resumeTimer);
				startActivity(intent);
			}
		});

		Drawable errorDrawable = null;
		// nextInt(5)+1 yields 1 to 5, and 5 falls to the default case, so each of bg1 to bg5 is
		// picked with equal chance. The chosen drawable shows only if the background image fails
		// to load.
		switch(new Random().nextInt(5)+1){
			case 1:
				errorDrawable = getResources().getDrawable(R.drawable.bg1);
				break;
			case 2:
				errorDrawable = getResources().getDrawable(R.drawable.bg2);
				break;
			case 3:
				errorDrawable = getResources().getDrawable(R.drawable.bg3);
				break;
			case 4:
				errorDrawable = getResources().getDrawable(R.drawable.bg4);
				break;
			default:
				errorDrawable = getResources().getDrawable(R.drawable.bg5);
		}

		Glide.with(this).load(item.backgroundImage).centerCrop()
				.error(errorDrawable)
				.into(elementImage);
		// The same variable is reused to hold the card image's fallback drawable.
		errorDrawable = getResources().getDrawable(R.drawable.movie);
		Glide.with(this).load(item.cardImageUrl).centerCrop()
				.error(errorDrawable)
				.into(cardImage);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset on every resume so that a movie with no history entry gets 0. The first history
		// entry whose title equals this item's title supplies the value.
		resumeTimer = 0;
		List<WatchProgress> historyList = ChannelStore.getMovieHistory();
		for(WatchProgress w: historyList){
			if(w.movie.title.equals(item.title)){
				resumeTimer = w.progress;
				break;
			}
		}
		Button primaryButton = playButton;
		// For example, progress 40 shows continue and focuses it, while 0 or 96 hides continue and
		// focuses play instead.
		if(resumeTimer > 0 && resumeTimer <= 95) {
			continueButton.setVisibility(View.VISIBLE);
			primaryButton = continueButton;
		} else {
			continueButton.setVisibility(View.GONE);
		}
		primaryButton.requestFocus();
	}
}
