/*
 * Runs a full-screen live channel player driven by remote-control keys. The channel passed in the
 * intent plays in the VideoView, and key presses move a highlight through the current channel
 * list, collect a typed channel number, open a program guide or collect a parental code. Three
 * Movie fields carry the state: initialChannel is what plays, selectedChannel is what the overlays
 * show, and previousChannel is the last channel left. Playback goes from playSelectedChannel
 * through showCurrentChannel, which sets the stream, to onPrepared and checkParentCode, which
 * start the video only after the typed code matches the channel's code. A one-second tick loop
 * hides the overlays and then either commits a typed number or drops the highlight.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.max.iptv.R;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registers itself as the VideoView's prepared and completion listener, so stream preparation
 * leads into the parental code check and a finished stream is looped.
 */
public class ExoMediaActivity extends Activity implements OnCompletionListener,
        OnPreparedListener {

    private VideoView videoView;
    /**
     * The channel whose stream is loaded in the player; only playSelectedChannel and onCreate
     * replace it.
     */
    Movie initialChannel;
    /**
     * The channel the overlays point at; it can differ from initialChannel until it is played or
     * the hide timer reverts it.
     */
    Movie selectedChannel;
    /**
     * Set to the old initialChannel whenever a different channel is played; DPAD_DOWN jumps back
     * to it.
     */
    Movie previousChannel;
    /**
     * Either the channel history or the list of unique channels, chosen by favoritesMode in
     * refreshChannelList.
     */
    List<Movie> channelList;
    ProgressBar loadingProgress;
    FrameLayout elementLayout;
    TextView movieNameText;
    ImageView cardImage;
    TextView timeText;
    FrameLayout selectLayout;
    TextView selectChannelText;
    TextView selectNameText;
    ImageView selectCardImage;
    FrameLayout searchChannelLayout;
    TextView searchChannelNumberText;
    TextView searchChannelNameText;
    ImageView searchChannelImage;
    /**
     * Holds at most three typed digits and is cleared whenever a channel is played or the parental
     * check runs.
     */
    String channelNumberInput = "";
    /**
     * Digits typed at the parental prompt, compared as text with the channel's parentCode.
     */
    String parentCodeInput = "";
    FrameLayout parentCodeLayout;
    TextView parentCodeNegateText;
    /**
     * Covers the picture while a stream loads or waits for its code, and is hidden only when the
     * code is accepted.
     */
    FrameLayout blackLayout;

    private Handler hideHandler = new Handler();
    /**
     * Counts the runs of hideRunnable; setting it to 0 extends the overlay, and setting it to 5
     * makes the next run hide it.
     */
    private int hideTicks = 0;

    // Hides the overlay after five one-second ticks without input
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // With the first run posted 100 ms after showElement, the counter goes 0 to 5 in five
            // runs, so the overlay hides about 5.1 s after the last reset.
            if (hideTicks == 5) {
                hideTicks = 0;
                elementLayout.setVisibility(View.GONE);
                // A visible search panel means the typed number is committed; otherwise the
                // selection panel is closed and the highlight drops back to the playing channel.
                if (searchChannelLayout.getVisibility() == View.VISIBLE) {
                    searchChannelLayout.setVisibility(View.GONE);
                    // updateSearchChannel sets selectedChannel back to initialChannel when nothing
                    // matches, so a typed number with no match, or the playing channel's own
                    // number, does not restart the stream.
                    if (initialChannel.channelId != selectedChannel.channelId) {
                        playSelectedChannel();
                    }
                } else {
                    selectLayout.setVisibility(View.GONE);
                    selectedChannel = initialChannel;
                }
                videoView.requestFocus();
                return;
            }
            hideTicks++;
            hideHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Filled anew by each loadEpg call, which clears it first so repeated opens don't append
     * duplicates.
     */
    List<Program> epgPrograms = new ArrayList<>();
    FrameLayout epgLayout;
    TextView progText;
    ListView epgListView;
    EpgAdapter epgAdapter;
    LinearLayout loadEpgLayout;
    private Handler epgHandler = new Handler();

    /**
     * Re-runs loadEpg on epgHandler until the guide becomes available or the retries are removed.
     */
    private Runnable loadEpgRunnable = new Runnable() {
        @Override
        public void run() {
            loadEpg();
        }
    };

    /**
     * Flipped by DPAD_UP while the overlay shows, and read by refreshChannelList to pick the
     * history list.
     */
    boolean favoritesMode = false;

    // Updates the clock once a second until onDestroy interrupts it.
    Thread timeThread;

    TextView searchEpgNowText;
    TextView searchEpgNextText;
    TextView selectEpgNowText;
    TextView selectEpgNextText;

    /**
     * Finds and resets every overlay view, starts the clock thread, builds the channel list and
     * wires the keys, and only then sets the channel pointers and loads the stream.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_media);
        // Hides the status bar so the video fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The launching screen supplies the channel as a serializable "item" extra; the other two
        // pointers copy it at the end of onCreate.
        selectedChannel = (Movie) getIntent().getSerializableExtra("item");

        loadingProgress = (ProgressBar) findViewById(R.id.loading);

        elementLayout = (FrameLayout) findViewById(R.id.element);
        elementLayout.setVisibility(View.GONE);

        movieNameText = (TextView) findViewById(R.id.movieName);

        cardImage = (ImageView) findViewById(R.id.card);

        timeText = (TextView) findViewById(R.id.time);

        // The first update comes one second after start, and each update is posted to the UI
        // thread because views can't be touched from this thread.
        timeThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Formats the current time as 24-hour "HH:mm", for example 21:05.
                                timeText.setText(DateFormat.format("HH:mm", Calendar.getInstance().getTime()));
                            }
                        });
                    }
                } catch (InterruptedException e) { }
            }
        };
        timeThread.start();

        selectLayout = (FrameLayout) findViewById(R.id.select);
        selectLayout.setVisibility(View.GONE);

        selectChannelText = (TextView) findViewById(R.id.selectChannel);
        selectChannelText.setText("");

        selectNameText = (TextView) findViewById(R.id.selectName);
        selectNameText.setText("");

        selectCardImage = (ImageView) findViewById(R.id.selectCard);

        searchChannelLayout = (FrameLayout) findViewById(R.id.searchChannel);
        searchChannelLayout.setVisibility(View.GONE);

        searchChannelNumberText = (TextView) findViewById(R.id.searchChannelChannel);
        searchChannelNumberText.setText("");

        searchChannelNameText = (TextView) findViewById(R.id.searchChannelName);
        searchChannelNameText.setText("");

        searchChannelImage = (ImageView) findViewById(R.id.searchChannelCard);

        parentCodeLayout = (FrameLayout) findViewById(R.id.parentCode);
        parentCodeLayout.setVisibility(View.GONE);

        parentCodeNegateText = (TextView) findViewById(R.id.parentCodeNegate);
        parentCodeNegateText.setVisibility(View.GONE);

        blackLayout = (FrameLayout) findViewById(R.id.black);

        epgLayout = (FrameLayout) findViewById(R.id.epgFrameLayout);
        epgLayout.setVisibility(View.GONE);

        progText = (TextView) findViewById(R.id.progTextView);

        loadEpgLayout = (LinearLayout) findViewById(R.id.loadEpg);
        loadEpgLayout.setVisibility(View.GONE);

        epgListView = (ListView) findViewById(R.id.epgListView);
        // While the guide has focus, LEFT or RIGHT closes it and hands focus back to the video so
        // the main key handler runs again.
        epgListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (epgLayout.getVisibility() == View.VISIBLE
                    && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    elementLayout.setVisibility(View.GONE);
                    epgLayout.setVisibility(View.GONE);
                    epgHandler.removeCallbacks(loadEpgRunnable);
                    videoView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        searchEpgNowText = (TextView) findViewById(R.id.searchEpgNow);
        searchEpgNowText.setText("");

        searchEpgNextText = (TextView) findViewById(R.id.searchEpgNext);
        searchEpgNextText.setText("");

        selectEpgNowText = (TextView) findViewById(R.id.selectEpgNow);
        selectEpgNowText.setText("");

        selectEpgNextText = (TextView) findViewById(R.id.selectEpgNext);
        selectEpgNextText.setText("");

        // Must be found before the first refreshChannelList call below, which writes the mode
        // label into it.
        typeText = (TextView) findViewById(R.id.typeNavegation);

        refreshChannelList();

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events act, and the rest are consumed, so each press triggers
                // exactly once.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (loadingProgress.getVisibility() != View.GONE) {
                    // While loading only BACK is handled
                    if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    finish();
                    return true;
                }
                // Cases that break out of the switch fall to the guide-closing code after it, and
                // every other path returns true, so the video consumes all keys.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        finish();
                        return true;
                    case KeyEvent.KEYCODE_0:
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_2:
                    case KeyEvent.KEYCODE_3:
                    case KeyEvent.KEYCODE_4:
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_6:
                    case KeyEvent.KEYCODE_7:
                    case KeyEvent.KEYCODE_8:
                    case KeyEvent.KEYCODE_9: {
                        // While the guide is open a digit only closes it.
                        if (epgLayout.getVisibility() != View.GONE) {
                            break;
                        }
                        // The digit key codes are consecutive, so for example KEYCODE_7 minus
                        // KEYCODE_0 gives 7.
                        String digit = Integer.toString(event.getKeyCode() - KeyEvent.KEYCODE_0);
                        // Digits go to the parental code while it is asked, else to the channel number
                        if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                            // After a rejected code, the next digit starts a new code and hides
                            // the rejection message.
                            if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                parentCodeInput = "";
                                parentCodeNegateText.setVisibility(View.GONE);
                            }
                            parentCodeInput += digit;
                            return true;
                        }
                        // A fourth digit starts over, for example "123" and then 4 gives "4".
                        if (channelNumberInput.length() == 3) {
                            channelNumberInput = "";
                        }
                        channelNumberInput += digit;
                        showElement();
                        showSearchChannel();
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // The first UP with no overlay opens the program guide for the playing
                        // channel, closing the selection and search panels.
                        if (elementLayout.getVisibility() == View.GONE) {
                            progText.setText("Guia de Programação - " + initialChannel.title);
                            elementLayout.setVisibility(View.VISIBLE);
                            if (selectLayout.getVisibility() == View.VISIBLE) {
                                selectLayout.setVisibility(View.GONE);
                            }
                            if (searchChannelLayout.getVisibility() == View.VISIBLE) {
                                searchChannelLayout.setVisibility(View.GONE);
                            }
                            loadEpg();
                            epgLayout.setVisibility(View.VISIBLE);
                            epgListView.requestFocus();
                            return true;
                        }
                        // With the overlay already up, UP switches between history and all
                        // channels, but only if the "useHistoryChannel" preference (default true)
                        // is set and the history is not empty.
                        if (PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext()).getBoolean("useHistoryChannel", true)
                                && ChannelStore.getChannelHistory().size() > 0) {
                            favoritesMode = !favoritesMode;
                            refreshChannelList();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Highlights the previously played channel; ENTER plays it, or the hide
                        // timer reverts the highlight.
                        if (epgLayout.getVisibility() == View.GONE) {
                            selectedChannel = previousChannel;
                            showElement();
                            showSelectChannel();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if (epgLayout.getVisibility() != View.GONE) {
                            break;
                        }
                        // Starting at the list size makes an unmatched highlight land on the last
                        // channel, and a match at 0 wraps there too; for 3 channels with the
                        // highlight at 0, index becomes 3 and channel 2 is chosen.
                        int index = channelList.size();
                        for (Movie channel : channelList) {
                            if (channel.channelId == selectedChannel.channelId) {
                                index = channelList.indexOf(channel);
                            }
                        }
                        if (index == 0) {
                            index = channelList.size();
                        }
                        selectedChannel = channelList.get(index - 1);
                        showSelectChannel();
                        showElement();
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        if (epgLayout.getVisibility() != View.GONE) {
                            break;
                        }
                        // Starting at -1 makes an unmatched highlight land on the first channel,
                        // and the last position wraps to 0.
                        int index = -1;
                        for (Movie channel : channelList) {
                            if (channel.channelId == selectedChannel.channelId) {
                                index = channelList.indexOf(channel);
                            }
                        }
                        if (index == channelList.size() - 1) {
                            index = -1;
                        }
                        selectedChannel = channelList.get(index + 1);
                        showElement();
                        showSelectChannel();
                        return true;
                    }
                    // Checked in turn: an open guide, a pending parental code, a typed channel
                    // number, then a different highlight; if none applies, the overlay is only
                    // shown.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        if (epgLayout.getVisibility() != View.GONE) {
                            // ENTER leaves the guide open, the other keys close it
                            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                return true;
                            }
                            break;
                        }
                        if (parentCodeLayout.getVisibility() != View.GONE) {
                            checkParentCode();
                            return true;
                        }
                        // Resolves the typed number again first; with no match the highlight is
                        // back on the playing channel and nothing is played.
                        if (searchChannelLayout.getVisibility() != View.GONE) {
                            updateSearchChannel();
                            if (selectedChannel.channelId != initialChannel.channelId) {
                                playSelectedChannel();
                            }
                            return true;
                        }
                        if (selectedChannel.channelId != initialChannel.channelId) {
                            playSelectedChannel();
                            return true;
                        }
                        // Confirming the channel already playing only shows the overlay or extends
                        // its timer.
                        showElement();
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_UP: {
                        // Changes the stream volume through the system audio service and shows its
                        // volume bar.
                        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                        audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                        return true;
                    }
                    case KeyEvent.KEYCODE_VOLUME_DOWN: {
                        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                        audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                        return true;
                    }
                    // Acts as backspace on the parental code while it is asked, otherwise on the
                    // channel number, and still shows the search panel when the number becomes
                    // empty.
                    case KeyEvent.KEYCODE_DEL:
                        if (epgLayout.getVisibility() != View.GONE) {
                            break;
                        }
                        if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                            if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                parentCodeInput = "";
                                parentCodeNegateText.setVisibility(View.GONE);
                            }
                            if (!parentCodeInput.equals("")) {
                                parentCodeInput = parentCodeInput.substring(0, parentCodeInput.length() - 1);
                            }
                            return true;
                        }
                        if (!channelNumberInput.equals("")) {
                            channelNumberInput = channelNumberInput.substring(0, channelNumberInput.length() - 1);
                        }
                        showElement();
                        showSearchChannel();
                        return true;
                    // Works like DPAD_RIGHT but does nothing while a channel number is being
                    // typed.
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (epgLayout.getVisibility() != View.GONE) {
                            break;
                        }
                        if (searchChannelLayout.getVisibility() == View.GONE) {
                            int index = -1;
                            for (Movie channel : channelList) {
                                if (channel.channelId == selectedChannel.channelId) {
                                    index = channelList.indexOf(channel);
                                }
                            }
                            if (index == channelList.size() - 1) {
                                index = -1;
                            }
                            selectedChannel = channelList.get(index + 1);
                            showElement();
                            showSelectChannel();
                        }
                        return true;
                    // Works like DPAD_LEFT but does nothing while a channel number is being typed.
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (epgLayout.getVisibility() != View.GONE) {
                            break;
                        }
                        if (searchChannelLayout.getVisibility() == View.GONE) {
                            int index = channelList.size();
                            for (Movie channel : channelList) {
                                if (channel.channelId == selectedChannel.channelId) {
                                    index = channelList.indexOf(channel);
                                }
                            }
                            if (index == 0) {
                                index = channelList.size();
                            }
                            selectedChannel = channelList.get(index - 1);
                            showElement();
                            showSelectChannel();
                        }
                        return true;
                    default:
                        // Any other key is swallowed so the default activity handling never sees
                        // it.
                        return true;
                }
                // Keys pressed while the program guide is open close it
                elementLayout.setVisibility(View.GONE);
                epgLayout.setVisibility(View.GONE);
                // Stops any pending guide retry, since the guide is no longer shown.
                epgHandler.removeCallbacks(loadEpgRunnable);
                return true;
            }
        });

        refreshChannelList();
        initialChannel = selectedChannel;
        previousChannel = selectedChannel;
        showCurrentChannel();
    }

    /**
     * Fills the overlay with the playing channel's name and card, using a built-in image when the
     * card fails to load, then loads its stream behind the black cover.
     */
    private void showCurrentChannel() {
        movieNameText.setText(initialChannel.title);
        Glide.with(this).load(initialChannel.cardImageUrl).centerCrop().error(getResources().getDrawable(R.drawable.movie)).into(cardImage);
        videoView.setVideoURI(Uri.parse(initialChannel.streamUrl));
        blackLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The first call shows the overlay and starts the tick chain after 100 ms; later calls while
     * it is visible only reset the counter so the hide is pushed back.
     */
    public void showElement() {
        if (elementLayout.getVisibility() == View.GONE) {
            elementLayout.setVisibility(View.VISIBLE);
            hideHandler.postDelayed(hideRunnable, 100);
        } else {
            hideTicks = 0;
        }
    }

    /**
     * Shows the highlighted channel's number, name, card and the first two guide titles (now and
     * next), blanking whichever are missing. It also closes the search panel and clears the typed
     * digits so the hide timer reverts instead of committing.
     */
    public void showSelectChannel() {
        hideTicks = 0;
        selectLayout.setVisibility(View.VISIBLE);
        selectChannelText.setText(Long.toString(selectedChannel.channelId));
        selectNameText.setText(selectedChannel.title);
        List<String> titles = ChannelStore.getCurrentAndNextPrograms(selectedChannel.titleBase);
        if (titles.size() > 0) {
            selectEpgNowText.setText(titles.get(0));
            if (titles.size() > 1) {
                selectEpgNextText.setText(titles.get(1));
            } else {
                selectEpgNextText.setText("");
            }
        } else {
            selectEpgNowText.setText("");
            selectEpgNextText.setText("");
        }
        Glide.with(this).load(selectedChannel.cardImageUrl).centerCrop().error(getResources().getDrawable(R.drawable.movie)).into(selectCardImage);
        if (searchChannelLayout.getVisibility() == View.VISIBLE) {
            searchChannelLayout.setVisibility(View.GONE);
            channelNumberInput = "";
        }
    }

    /**
     * Refreshes the search panel from the typed digits and replaces the selection panel with it.
     */
    public void showSearchChannel() {
        hideTicks = 0;
        updateSearchChannel();
        searchChannelLayout.setVisibility(View.VISIBLE);
        if (selectLayout.getVisibility() == View.VISIBLE) {
            selectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks for the first channel whose id, written as a decimal string, equals the typed digits;
     * channels with id 0 are skipped. Leading zeros never match, since "07" differs from
     * Long.toString(7), which is "7". A match becomes the highlight with its now/next titles; with
     * no match the highlight goes back to the playing channel and the raw digits are shown.
     */
    public void updateSearchChannel() {
        Movie channel = null;
        for (Movie item : channelList) {
            if (item.channelId != 0) {
                if (Long.toString(item.channelId).equals(channelNumberInput)) {
                    channel = item;
                    break;
                }
            }
        }
        if (channel != null) {
            selectedChannel = channel;
            searchChannelNumberText.setText(Long.toString(selectedChannel.channelId));
            searchChannelNameText.setText(selectedChannel.title);
            List<String> titles = ChannelStore.getCurrentAndNextPrograms(selectedChannel.titleBase);
            if (titles.size() > 0) {
                searchEpgNowText.setText(titles.get(0));
                if (titles.size() > 1)
                    searchEpgNextText.setText(titles.get(1));
                else
                    searchEpgNextText.setText("");
            } else {
                searchEpgNowText.setText("");
                searchEpgNextText.setText("");
            }
            Glide.with(this).load(selectedChannel.cardImageUrl).centerCrop().error(getResources().getDrawable(R.drawable.movie)).into(searchChannelImage);
        } else {
            selectedChannel = initialChannel;
            searchChannelNumberText.setText(channelNumberInput);
            searchChannelNameText.setText("");
            searchChannelImage.setImageDrawable(getResources().getDrawable(R.drawable.movie));
        }
    }

    /**
     * Plays the highlighted channel again after onStop stopped playback.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        playSelectedChannel();
    }

    /**
     * If the guide is not yet marked loaded, it shows the loading view and retries every 3 s until
     * the guide closes. removeCallbacks keeps repeated UP presses from stacking retries.
     */
    void loadEpg() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        // The guide is read only after the "isEpgLoaded" preference turns true; until then it is
        // treated as not loaded.
        boolean isEpgLoaded = sharedPreferences.getBoolean("isEpgLoaded", false);
        if (isEpgLoaded) {
            loadEpgLayout.setVisibility(View.GONE);
            epgPrograms.clear();
            // Scans the stored guide channels for the one whose id equals the playing channel's
            // titleBase.
            List<Channel> channels = ChannelStore.getProgramGuides();
            for (Channel channel: channels) {
                // Guide channels are matched by id against titleBase, and only the first match
                // is used.
                if (channel.id.equals(initialChannel.titleBase)) {
                    for (Program p: channel.programs) {
                        // Keeps entries whose start is now or later.
                        if (!p.start.before(Calendar.getInstance().getTime())) {
                            epgPrograms.add(p);
                        }
                    }
                    break;
                }
            }
            // A new adapter is made on each load so the list shows the freshly filtered programs.
            epgAdapter = new EpgAdapter(epgPrograms, this);
            epgListView.setAdapter(epgAdapter);
        } else {
            loadEpgLayout.setVisibility(View.VISIBLE);
            epgHandler.removeCallbacks(loadEpgRunnable);
            epgHandler.postDelayed(loadEpgRunnable, 3000);
        }
    }

    /**
     * Called after each stream is prepared, on ENTER at the prompt, and from playSelectedChannel.
     * On a match it clears the input, uncovers the video, stores the channel id and starts
     * playback. Otherwise it keeps the prompt up and shows the rejection message only when
     * something was typed.
     */
    public void checkParentCode() {
        channelNumberInput = "";
        loadingProgress.setVisibility(View.GONE);
        if (parentCodeInput.equals(initialChannel.parentCode)) {
            parentCodeInput = "";
            parentCodeLayout.setVisibility(View.GONE);
            blackLayout.setVisibility(View.GONE);
            // The long id is cast to int before it is stored.
            ChannelStore.saveOpenChannel((int) initialChannel.channelId);
            videoView.start();
        } else {
            parentCodeLayout.setVisibility(View.VISIBLE);
            if (!parentCodeInput.equals("")) {
                parentCodeNegateText.setVisibility(View.VISIBLE);
            } else {
                parentCodeNegateText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCompletion() {
        videoView.restart();
    }

    @Override
    public void onPrepared() {
        checkParentCode();
    }

    /**
     * Favorites mode uses the channel history and the favorite label; otherwise the list of unique
     * channels and the navigation label.
     */
    public void refreshChannelList() {
        if (favoritesMode) {
            typeText.setText(getString(R.string.favorite));
            channelList = ChannelStore.getChannelHistory();
        } else {
            typeText.setText(getString(R.string.navegation));
            channelList = ChannelStore.getUniqueChannels();
        }
    }

    /**
     * The order matters. previousChannel must take initialChannel, when another channel is
     * chosen, before it is overwritten, and showCurrentChannel reads the new initialChannel.
     */
    public void playSelectedChannel() {
        // Stops the old stream before the new URI is set in showCurrentChannel.
        videoView.stopPlayback();
        // Shows the loading indicator, which limits the key handler to BACK while it is visible.
        loadingProgress.setVisibility(View.VISIBLE);
        channelNumberInput = "";
        if (selectedChannel.channelId != initialChannel.channelId) {
            previousChannel = initialChannel;
        }
        initialChannel = selectedChannel;
        // Removing pending ticks before posting keeps a single tick chain, and a counter of 5
        // makes it hide the overlays 100 ms later. Because initialChannel now equals
        // selectedChannel, that hide pass won't play the channel a second time.
        hideHandler.removeCallbacks(hideRunnable);
        hideTicks = 5;
        hideHandler.postDelayed(hideRunnable, 100);
        showCurrentChannel();
        checkParentCode();
    }

    /**
     * Shows whether the list in use is the favorites or the navigation list.
     */
    TextView typeText;

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeThread.interrupt();
        epgHandler.removeCallbacks(loadEpgRunnable);
    }
}
