/*
 * Plays one movie full screen through a VLC-backed video view and is driven by remote-control key
 * events. onCreate reads the Movie and a start percentage from the intent, binds the views and
 * starts a clock thread. It then builds VLC options from shared preferences and gives the stream
 * URI to the view. When the view reports it is prepared, toggleParentCodeEntry shows a code pane
 * and calls resumePlayback once the typed digits match the movie's code. During playback, keys go
 * to the video view's intercept listener. After showPauseMenu pauses playback and focuses the seek
 * bar, keys go to the seek bar's listener. handler runs the progress refresh and the overlay idle
 * timer, and seekHandler runs the periodic history save.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.content.SharedPreferences;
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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.max.iptv.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.videolan.libvlc.MediaPlayer;

/**
 * Registers itself for the video view's callbacks. showLoading toggles the spinner,
 * onVideoPrepared sizes the seek bar and raises the code pane, onVideoError shows a toast, and
 * onVideoCompleted closes the screen.
 */
public class MovieActivity extends Activity implements VlcVideoView.OnCompletionListener,
        VlcVideoView.OnErrorListener,
        VlcVideoView.OnPreparedListener,
        VlcVideoView.OnLoadingStateChangedListener {

    /**
     * Objeto filme
     */
    private Movie movieItem;

    /**
     * Configurações do vlc
     */
    ArrayList<String> configOptions = new ArrayList<String>();

    /**
     * Senha do controle parental
     */
    private String parentCodeInput = "";

    /**
     * Barra de loading
     */
    ProgressBar loadingBar;

    /**
     * Elementos para tocar
     */
    VlcVideoView videoView;
    /**
     * Shown by showPauseMenu and by toggleControls. Hidden again by resumePlayback, by the
     * seek-bar confirm path and by idleChecker.
     */
    FrameLayout controlsLayout;

    /**
     * Informações do filme
     */
    TextView movieNameText;
    /**
     * Filled once in onCreate from movieItem.category; the synopsis view below is filled from
     * movieItem.description.
     */
    TextView movieGroupText;
    TextView movieSynopsisText;
    /**
     * The pause label and icon are shown together by showPauseMenu and hidden together wherever
     * playback resumes.
     */
    TextView pauseText;
    ImageView pauseImage;
    /**
     * Clock text, rewritten each second by timeThread with the device time formatted as HH:mm.
     */
    TextView timeText;
    /**
     * Shows position and duration as m:ss / m:ss. progressUpdater writes it from the player during
     * playback, and the seek-bar key listener writes it from the bar's pending target.
     */
    TextView statusText;
    /**
     * Max is the duration in milliseconds and progress is the position in milliseconds. While the
     * pause menu has focus, progress is the pending seek target, which reaches the player only
     * when the user confirms.
     */
    SeekBar seekBar;

    /**
     * Layout para as legendas
     */
    LinearLayout subtitlesLayout;
    /**
     * Five fixed slots for subtitle names. Slot n shows entry n of the track list and entry 0 is
     * never shown, so at most five tracks after it can appear.
     */
    TextView subtitle1Text;
    TextView subtitle2Text;
    TextView subtitle3Text;
    TextView subtitle4Text;
    TextView subtitle5Text;

    /**
     * Layout para as audios
     */
    LinearLayout audiosLayout;
    /**
     * Five fixed audio slots with the same layout as the subtitle slots: slot n shows entry n of
     * the audio list, and entry 0 is skipped.
     */
    TextView audio1Text;
    TextView audio2Text;
    TextView audio3Text;
    TextView audio4Text;
    TextView audio5Text;

    /**
     * Layout do código de controle parental
     */
    FrameLayout parentCodeLayout;
    /**
     * Shown after a non-empty wrong code. While it is visible, the next digit or delete first
     * clears parentCodeInput, so entry starts over.
     */
    TextView parentCodeNegateText;

    /**
     * Layout preto, ocultado quando o código parental é aceito
     */
    FrameLayout blackLayout;

    /**
     * Prefrencias
     */
    SharedPreferences preferences;

    /**
     * Handler para atualizar o progresso do player e o status
     */
    private Handler handler = new Handler();

    /**
     * Contador para verificar a inatividade em andamento
     */
    private int idleTicks = 0;

    /**
     * Atualiza o relógio a cada segundo até onDestroy interrompê-lo
     */
    Thread timeThread;

    /**
     * Sets up in this order: intent extras and views, the clock thread, both key listeners, the
     * code pane, then the VLC options, with the URI handed over last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie);

        // Hides the status bar so the video fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Resgata o filme através de parâmetro
        movieItem = (Movie) getIntent().getSerializableExtra("item");

        // Encontra a porcentagem do timer
        timerPercent = (Integer) getIntent().getSerializableExtra("timer");

        // Both extras read above are required. movieItem is dereferenced here, and the "timer"
        // Integer is unboxed into an int, so a missing extra throws NullPointerException.
        controlsLayout = (FrameLayout) findViewById(R.id.element);
        controlsLayout.setVisibility(View.GONE);
        movieNameText = (TextView) findViewById(R.id.movieName);
        movieNameText.setText(movieItem.title);
        movieGroupText = (TextView) findViewById(R.id.movieGroup);
        movieGroupText.setText(movieItem.category);
        movieSynopsisText = (TextView) findViewById(R.id.movieSinopse);
        movieSynopsisText.setText(movieItem.description);
        pauseText = (TextView) findViewById(R.id.pauseText);
        pauseText.setVisibility(View.GONE);
        pauseImage = (ImageView) findViewById(R.id.pauseImageView);
        pauseImage.setVisibility(View.GONE);
        timeText = (TextView) findViewById(R.id.time);

        // Background clock. It sleeps one second, then posts the text update to the UI thread,
        // because views may only be changed there. onDestroy's interrupt() ends the loop, either
        // at the isInterrupted check or through the InterruptedException from sleep, which is
        // caught and ends run. The first time appears one second after start.
        timeThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timeText.setText(DateFormat.format("HH:mm", Calendar.getInstance().getTime()));
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        timeThread.start();

        // Encontra o textview de status do player
        statusText = (TextView) findViewById(R.id.statusMovie);

        seekBar = (SeekBar) findViewById(R.id.movieSeekBar);

        // Touch seeking does nothing because every callback is empty. Seeking happens through the
        // key listener below while the bar holds focus.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // NOP
            }
        });

        // Active only while the seek bar has focus, which showPauseMenu gives it. Moves change
        // only the bar; the player is seeked when the user confirms. After each event it acts on,
        // the status text is recomputed from the bar.
        seekBar.setOnKeyListener(new View.OnKeyListener() {
            // Flips on every call. The first event of each pair returns false untouched, and the
            // second is acted on and resets it at the end. The key action is not checked, so this
            // depends on down and up events alternating.
            private boolean throttle = false;

            // Stays true until a key moves the bar or changes a track. It decides whether confirm
            // only resumes or also seeks to the bar's position.
            private boolean firstPress = true;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Só trata um a cada dois eventos recebidos
                if (!throttle) {
                    throttle = true;
                    return false;
                }

                boolean handled = true;

                int keyCompare = event.getKeyCode();

                switch (keyCompare) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Steps by a fortieth of the duration. With a two-hour film (max
                        // 7,200,000), each press moves 180,000 ms, which is three minutes. SeekBar
                        // clamps the result into 0..max, so stepping past either end stops there.
                        seekBar.setProgress(seekBar.getProgress() - (seekBar.getMax() / 40));
                        firstPress = false;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        seekBar.setProgress(seekBar.getProgress() + (seekBar.getMax() / 40));
                        firstPress = false;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Nothing was moved, so playback resumes where it paused. resumePlayback's
                        // one-time timer jump still applies if it is pending.
                        if (firstPress) {
                            startProgressUpdates();
                            resumePlayback();
                        } else {
                            // Oculta a barra de progresso atual
                            controlsLayout.setVisibility(View.GONE);
                            pauseText.setVisibility(View.GONE);
                            pauseImage.setVisibility(View.GONE);

                            // Define o foco de volta no player
                            videoView.requestFocus();

                            startSavingProgress();

                            // Volta o progresso do player
                            videoView.start();
                            // seekTo runs after start. The target is the bar's progress in
                            // milliseconds.
                            videoView.seekTo(seekBar.getProgress());

                            // Returns to the initial state, so the next pause starts with no
                            // pending move.
                            firstPress = true;
                            startProgressUpdates();
                        }
                        // As teclas de mídia não consomem o evento
                        handled = keyCompare == KeyEvent.KEYCODE_DPAD_CENTER
                                || keyCompare == KeyEvent.KEYCODE_ENTER;
                        break;

                    case KeyEvent.KEYCODE_1:
                        // Digit keys jump to tenths of the duration, computed as max/10 times the
                        // digit. With max 7,200,000, key 3 gives 720,000 × 3 = 2,160,000 ms
                        // (36:00). The division truncates first, so a higher digit can land a few
                        // milliseconds short of its exact share.
                        seekBar.setProgress(seekBar.getMax() / 10);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_2:
                        seekBar.setProgress(seekBar.getMax() / 10 * 2);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_3:
                        seekBar.setProgress(seekBar.getMax() / 10 * 3);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_4:
                        seekBar.setProgress(seekBar.getMax() / 10 * 4);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_5:
                        seekBar.setProgress(seekBar.getMax() / 10 * 5);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_6:
                        seekBar.setProgress(seekBar.getMax() / 10 * 6);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_7:
                        seekBar.setProgress(seekBar.getMax() / 10 * 7);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_8:
                        seekBar.setProgress(seekBar.getMax() / 10 * 8);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_9:
                        seekBar.setProgress(seekBar.getMax() / 10 * 9);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_0:
                        // Zero returns to the very start rather than to a tenth.
                        seekBar.setProgress(0);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        // Moves the bar 15,000 ms (15 s) forward or back. Unlike the video view's
                        // intercept, the player is not seeked until confirm.
                        seekBar.setProgress(seekBar.getProgress() + 15000);
                        firstPress = false;
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        seekBar.setProgress(seekBar.getProgress() - 15000);
                        firstPress = false;
                        break;

                    // Steps subtitles backwards and skips entry 0 of the list. With entries [t0,
                    // t1, t2, t3] and t2 active, t1 is chosen; with t1 active, it wraps to t3. If
                    // the active id is t0 or absent, the same id is set again and index 0 is
                    // highlighted, which changes no slot.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Encontra todas as trilhas para legenda
                        MediaPlayer.TrackDescription[] spuList = videoView.getSpuTracks();
                        // Stays 0 when there are fewer than two entries after entry 0, so no track
                        // changes.
                        int spusIndex = 0;

                        // Esse condicional identifica se tem mais de uma legenda
                        if (spuList.length > 2) {
                            // Acha a posição da atual legenda
                            int currentPosition = videoView.getSpuTrack();
                            int currentPositionIndex = 0;
                            for (int i = 1; i < spuList.length; i++) {
                                if (currentPosition == spuList[i].id) {
                                    if (i == 1) {
                                        currentPosition = spuList[spuList.length - 1].id;
                                        currentPositionIndex = spuList.length - 1;
                                        break;
                                    } else {
                                        currentPositionIndex = i - 1;
                                        currentPosition = spuList[currentPositionIndex].id;
                                        break;
                                    }
                                }
                            }

                            // Setando as legendas de acordo que configuramos
                            videoView.setSpuTrack(currentPosition);
                            spusIndex = currentPositionIndex;

                        }

                        highlightSubtitle(spusIndex);
                        firstPress = false;
                        break;

                    // Steps audio tracks forward, the opposite direction from subtitles. With [a0,
                    // a1, a2, a3] and a1 active, a2 is chosen; from a3 it wraps to a1. Entry 0 is
                    // skipped the same way.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        MediaPlayer.TrackDescription[] audioList = videoView.getAudioTracks();
                        int audiosIndex = 0;
                        if (audioList.length > 2) {
                            // Acha a posição da atual flag
                            int currentPosition = videoView.getAudioTrack();
                            int currentPositionIndex = 0;
                            for (int i = 1; i < audioList.length; i++) {
                                if (currentPosition == audioList[i].id) {
                                    if (i == audioList.length - 1) {
                                        currentPosition = audioList[1].id;
                                        currentPositionIndex = 1;
                                        break;
                                    } else {
                                        currentPositionIndex = i + 1;
                                        currentPosition = audioList[currentPositionIndex].id;
                                        break;
                                    }
                                }
                            }

                            // The track change reaches the player at once, even though any seek is
                            // still pending. Because firstPress is cleared, the next confirm also
                            // seeks to the bar.
                            videoView.setAudioTrack(currentPosition);
                            audiosIndex = currentPositionIndex;
                        }

                        highlightAudio(audiosIndex);
                        firstPress = false;
                        break;

                    // Unlisted keys pass on, but the status text is still refreshed and throttle
                    // is still reset below.
                    default:
                        handled = false;
                        break;
                }

                // Definindo o status da progressbar para atualizar no textview
                long currentPosition = seekBar.getProgress();
                long totalLength = videoView.getDuration();

                String status = String.format(Locale.getDefault(), "%d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(currentPosition),
                        TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition)));
                status += " / ";
                status += String.format(Locale.getDefault(), "%d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(totalLength),
                        TimeUnit.MILLISECONDS.toSeconds(totalLength) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalLength)));
                statusText.setText(status);

                // Resets the flag, so the next event is again passed through untouched.
                throttle = false;
                return handled;
            }
        });


        // Encontra os layouts das audios e legendas
        subtitlesLayout = (LinearLayout) findViewById(R.id.subtitlesView);

        // Slots are listed in order 1 to 5, and highlightSubtitle and showPauseMenu index them
        // from 1.
        subtitle1Text = (TextView) findViewById(R.id.subtitles1TextView);
        subtitle2Text = (TextView) findViewById(R.id.subtitles2TextView);
        subtitle3Text = (TextView) findViewById(R.id.subtitles3TextView);
        subtitle4Text = (TextView) findViewById(R.id.subtitles4TextView);
        subtitle5Text = (TextView) findViewById(R.id.subtitles5TextView);

        audiosLayout = (LinearLayout) findViewById(R.id.audiosView);

        // Encontra audios
        audio1Text = (TextView) findViewById(R.id.audio1TextView);
        audio2Text = (TextView) findViewById(R.id.audio2TextView);
        audio3Text = (TextView) findViewById(R.id.audio3TextView);
        audio4Text = (TextView) findViewById(R.id.audio4TextView);
        audio5Text = (TextView) findViewById(R.id.audio5TextView);

        // Encontra o componente de loading
        loadingBar = (ProgressBar) findViewById(R.id.loading);

        videoView = (VlcVideoView) findViewById(R.id.video);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnLoadingStateChangedListener(this);
        // Runs before the video view's own key handling. Returning true stops that handling and
        // false lets it proceed. Only key-down events are examined; every other action returns
        // false.
        videoView.setOnKeyInterceptListener(new VlcVideoView.OnKeyInterceptListener() {

            /**
             * Intercepta eventos de teclas antes da VlcVideoView executar o default
             * @param event
             * @return true se o evento já tiver sido tratado
             */
            @Override
            public boolean onKeyIntercept(KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Verifica se o contador de inatividade dos controles está parado
                    if (idleTicks == 0) {
                        switch (event.getKeyCode()) {
                            // Play/pause doubles as the confirm key for the code pane. While the
                            // pane shows, it submits the typed code instead of toggling playback.
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                // Verifica se o código parental está visível
                                if (parentCodeLayout.getVisibility() != View.GONE) {
                                    toggleParentCodeEntry();
                                } else {

                                    // Verifica se o vídeo está tocando
                                    if (videoView.isPlaying()) {
                                        // Mostra o menu
                                        showPauseMenu();
                                    } else {
                                        resumePlayback();
                                    }
                                }
                                return true;
                            // Play never pauses. It resumes only when not playing, or submits the
                            // code if the pane is up.
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                if (parentCodeLayout.getVisibility() == View.GONE) {
                                    if (!videoView.isPlaying()) {
                                        resumePlayback();
                                    }
                                } else {
                                    toggleParentCodeEntry();
                                }
                                return true;
                            // Behaves like play/pause: it opens the pause menu while playing,
                            // resumes while paused, and submits the code while the pane shows.
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                // Verifica se o código parental está oculto
                                if (parentCodeLayout.getVisibility() == View.GONE) {
                                    // Verifica se o vídeo está tocando
                                    if (videoView.isPlaying()) {
                                        // Mostra o menu
                                        showPauseMenu();
                                    } else {
                                        resumePlayback();
                                    }
                                    return true;
                                } else {
                                    toggleParentCodeEntry();
                                    return true;
                                }
                            // Pause only pauses. It is consumed even when the code pane shows, so
                            // it cannot submit the code.
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                // Verifica se o código parental está oculto
                                if (parentCodeLayout.getVisibility() == View.GONE) {
                                    if (videoView.isPlaying()) {
                                        showPauseMenu();
                                    }
                                }
                                return true;
                            // Opens or closes the info overlay without pausing.
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                toggleControls();
                                return true;
                            // Seeks the player directly by 15 s. The seek-bar listener instead
                            // moves only the bar until confirm.
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                videoView.seekBy(15000);
                                return true;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                videoView.seekBy(-15000);
                                return true;
                            // Left and right do not seek here. They open the pause menu, which
                            // moves focus to the seek bar, where left and right then step the
                            // position. They are ignored while the code pane shows, but still
                            // consumed.
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if (parentCodeLayout.getVisibility() == View.GONE) {
                                    if (videoView.isPlaying()) {
                                        showPauseMenu();
                                    } else {
                                        resumePlayback();
                                    }
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (parentCodeLayout.getVisibility() == View.GONE) {
                                    if (videoView.isPlaying()) {
                                        showPauseMenu();
                                    } else {
                                        resumePlayback();
                                    }
                                }
                                return true;

                            // Digits build parentCodeInput only while the pane is visible. After a
                            // rejection, the old input is cleared first: with code "1234", entry
                            // "12" is rejected, and pressing 1 then leaves "1".
                            case KeyEvent.KEYCODE_0:
                                // Verifica se está setando o código do controle parental
                                // 0
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }

                                    parentCodeInput += "0";
                                }
                                // Like every break in this switch, this ends at the final return
                                // false. Digit presses are therefore not consumed, even when they
                                // are appended.
                                break;

                            case KeyEvent.KEYCODE_1:
                                // Verifica se está setando o código do controle parental
                                // 1
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }
                                    parentCodeInput += "1";
                                } else {
                                    return false;
                                }
                                break;

                            case KeyEvent.KEYCODE_2:
                                // Verifica se está setando o código do controle parental
                                // 2
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }

                                    parentCodeInput += "2";
                                } else {
                                    return false;
                                }
                                break;

                            case KeyEvent.KEYCODE_3:
                                // Verifica se está setando o código do controle parental
                                // 3
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }
                                    parentCodeInput += "3";
                                } else {
                                    return false;
                                }
                                break;

                            case KeyEvent.KEYCODE_4:
                                // Verifica se está setando o código do controle parental
                                // 4
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }
                                    parentCodeInput += "4";
                                } else {
                                    return false;
                                }
                                break;

                            case KeyEvent.KEYCODE_5:
                                // Verifica se está setando o código do controle parental
                                // 5
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }
                                    parentCodeInput += "5";
                                } else {
                                    return false;
                                }
                                break;

                            case KeyEvent.KEYCODE_6:
                                // Verifica se está setando o código do controle parental
                                // 6
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }
                                    parentCodeInput += "6";
                                } else {
                                    return false;
                                }
                                break;

                            case KeyEvent.KEYCODE_7:
                                // Verifica se está setando o código do controle parental
                                // 7
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }
                                    parentCodeInput += "7";
                                } else {
                                    return false;
                                }
                                break;

                            case KeyEvent.KEYCODE_8:
                                // Verifica se está setando o código do controle parental
                                // 8
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }
                                    parentCodeInput += "8";
                                } else {
                                    return false;
                                }
                                break;

                            case KeyEvent.KEYCODE_9:
                                // Verifica se está setando o código do controle parental
                                // 9
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }
                                    parentCodeInput += "9";
                                } else {
                                    return false;
                                }
                                break;

                            // Delete drops the last typed digit and does nothing on empty input.
                            // After a rejection it clears the input first, so only the clearing
                            // happens.
                            case KeyEvent.KEYCODE_DEL:
                                // Verifica se está setando o código do controle parental
                                // Botaão de apagar
                                if (parentCodeLayout.getVisibility() == View.VISIBLE) {
                                    if (parentCodeNegateText.getVisibility() == View.VISIBLE) {
                                        parentCodeInput = "";
                                        parentCodeNegateText.setVisibility(View.GONE);
                                    }
                                    // Remove um caracter atrasdo
                                    if (!parentCodeInput.equals("")) {
                                        parentCodeInput = parentCodeInput.substring(0, parentCodeInput.length() - 1);
                                    }
                                } else {
                                    return false;
                                }

                                break;
                            default:
                                return false;
                        }
                    } else {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                toggleControls();
                                return true;
                            default:
                                return false;
                        }
                    }
                } else
                    return false;

                // Reached only after a break, so the event continues to the view's default
                // handling.
                return false;
            }
        });

        // The intercept listener reads this field only when a key arrives, after onCreate has
        // finished, so assigning it here is in time. The pane and the rejection text start hidden
        // until onVideoPrepared calls toggleParentCodeEntry.
        parentCodeLayout = (FrameLayout) findViewById(R.id.parentCode);
        parentCodeLayout.setVisibility(View.GONE);
        parentCodeNegateText = (TextView) findViewById(R.id.parentCodeNegate);
        parentCodeNegateText.setVisibility(View.GONE);

        blackLayout = (FrameLayout) findViewById(R.id.black);

        // Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        // Each string is a VLC per-media option, hence the leading colon. The whole list is passed
        // to the view by setConfig below.
        configOptions.add(":http-reconnect");
        configOptions.add(":volume-step=256");
        configOptions.add(":audio-time-stretch");
        configOptions.add(":no-drop-late-frames");
        configOptions.add(":no-skip-frames");
        // These are integer flags. swscale and codec default to 0 and avgcodec defaults to 1, and
        // only the value 1 adds each group.
        if (preferences.getInt("swscale", 0) == 1)
            configOptions.add(":swscale-mode=0");
        if (preferences.getInt("avgcodec", 1) == 1) {
            configOptions.add(":codec=avcodec");
            configOptions.add(":avcodec-skip-frame=-1");
            configOptions.add(":avcodec-skiploopfilter=0");
            configOptions.add(":avcodec-hw=any");
            configOptions.add(":sout-avcodec-mpeg4-matrix");
            configOptions.add(":sout-avcodec-luma-elim-threshold=-4");
            configOptions.add(":sout-avcodec-chroma-elim-threshold=7");
            configOptions.add(":sout-avcodec-hq=rd");
        }
        if (preferences.getInt("codec", 0) == 1) {
            configOptions.add(":codec=all");
        }
        // All five caching options get the same value: the NetworkCachingMovie setting times 250,
        // in milliseconds as VLC reads them. The default 10 gives 2500 ms, and a setting of 4
        // gives 1000 ms.
        configOptions.add(":network-caching=" + Integer.toString(preferences.getInt("NetworkCachingMovie", 10) * 250));
        configOptions.add(":file-caching=" + Integer.toString(preferences.getInt("NetworkCachingMovie", 10) * 250));
        configOptions.add(":live-caching=" + Integer.toString(preferences.getInt("NetworkCachingMovie", 10) * 250));
        configOptions.add(":http-caching=" + Integer.toString(preferences.getInt("NetworkCachingMovie", 10) * 250));
        configOptions.add(":udp-caching=" + Integer.toString(preferences.getInt("NetworkCachingMovie", 10) * 250));
        configOptions.add(":clock-jitter=0");
        configOptions.add(":clock-synchro=0");
        configOptions.add(":fullscreen");
        // The options and the empty extra list are set on the view before the URI is given to it.
        videoView.setConfig(configOptions);

        videoView.setOptions(new ArrayList<String>());

        videoView.setVideoUri(Uri.parse(movieItem.streamUrl));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    /**
     * When the activity comes back after onStop, which stopped playback if it was playing, the
     * code check runs again. Accepted input was cleared, so playback resumes only if the current
     * input matches the movie's code; otherwise the pane is shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (videoView != null) {
            toggleParentCodeEntry();
        }
    }

    @Override
    public void showLoading(boolean loading) {
        // Called by the video view with its loading state: true shows the spinner and false hides
        // it.
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Active when the video is prepared.
     */
    @Override
    public void onVideoPrepared() {
        // Oculta o loading
        loadingBar.setVisibility(View.GONE);

        // Progress resets and max becomes the duration in milliseconds, narrowed to int for the
        // SeekBar.
        seekBar.setProgress(0);
        seekBar.setMax((int) videoView.getDuration());

        // Updates start before the code check below runs.
        startProgressUpdates();

        // Raises the code pane, or starts playback at once if the current input already matches.
        toggleParentCodeEntry();
    }

    /**
     * Atualiza a interface do player
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Runs every 100 ms while posted. It copies position and duration from the player so
            // the bar follows playback, then formats the same m:ss / m:ss text as the seek-bar
            // listener.
            seekBar.setProgress((int) videoView.getCurrentPosition());
            seekBar.setMax((int) videoView.getDuration());

            // Definindo o status da progressbar para atualizar no textview
            long currentPosition = videoView.getCurrentPosition();
            long totalLength = videoView.getDuration();
            String status = String.format(Locale.getDefault(), "%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(currentPosition),
                    TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition)));
            status += " / ";
            status += String.format(Locale.getDefault(), "%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(totalLength),
                    TimeUnit.MILLISECONDS.toSeconds(totalLength) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalLength)));
            statusText.setText(status);

            // Reposts itself. showPauseMenu removes it, which keeps the bar still while the user
            // seeks, and so does onStop.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Counts seconds while the info overlay is shown. toggleControls posts it after 100 ms with
     * idleTicks at 0, and it adds one per second. On reaching 10, about ten seconds later, it
     * hides the overlay, restores the seek bar, refocuses the player and resets idleTicks to 0, so
     * the intercept listener handles all keys again.
     */
    private Runnable idleChecker = new Runnable() {
        @Override
        public void run() {
            if (idleTicks == 10) {
                idleTicks = 0;
                seekBar.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.GONE);
                videoView.requestFocus();
            } else {
                idleTicks++;
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void startProgressUpdates() {
        // Posts the first refresh after 100 ms; progressUpdater then keeps reposting itself until
        // its callbacks are removed.
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * A separate handler for progressSaver, so removing its callbacks never touches the updater or
     * the idle timer on handler.
     */
    private Handler seekHandler = new Handler();

    private Runnable progressSaver = new Runnable() {
        @Override
        public void run() {

            // Once the bar has a duration and a non-zero position, saves position and duration to
            // history every 30 s; until then it checks again every second. When the isEpgLoaded
            // preference is true, which is its default, each save also reloads and updates the
            // EpgHelper data.
            if (seekBar.getMax() > 0 && seekBar.getProgress() != 0) {
                // Salva a posição em que a pessoa parou o vídeo
                ChannelStore.addMovieToHistory(movieItem, seekBar.getProgress(), seekBar.getMax());

                if (preferences.getBoolean("isEpgLoaded", true)) {
                    EpgHelper.instance.loadEpgFile();
                    EpgHelper.instance.loadSavedEpg();
                    EpgHelper.instance.updateEpgProgress();
                }
                seekHandler.postDelayed(this, 30000);
            } else {
                seekHandler.postDelayed(this, 1000);
            }
        }
    };

    public void startSavingProgress() {
        // Removing any pending save first keeps a single save chain across repeated calls. The
        // first check runs 100 ms later.
        seekHandler.removeCallbacks(progressSaver);
        seekHandler.postDelayed(progressSaver, 100);
    }

    /**
     * Faz os elementos do menu ficarem visíveis / invisíveis
     */
    public void toggleControls() {
        // Opening shows only the movie details: the seek bar and both track lists are hidden.
        // Closing sets idleTicks to 10 and drops the pending check. In both cases idleChecker is
        // posted for 100 ms later; when closing, that run hides everything at once, and when
        // opening, it starts the ten-second countdown.
        if (controlsLayout.getVisibility() == View.GONE) {
            controlsLayout.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            subtitlesLayout.setVisibility(View.GONE);
            audiosLayout.setVisibility(View.GONE);
        } else {
            handler.removeCallbacks(idleChecker);
            idleTicks = 10;
        }

        handler.postDelayed(idleChecker, 100);
    }

    /**
     * Verifica o código do controle parental e mostra o pedido do código enquanto não for aceito
     */
    public void toggleParentCodeEntry() {
        // The spinner is hidden in every case so it does not sit over the pane.
        loadingBar.setVisibility(View.GONE);

        // Compares the input exactly with the movie's code; a null parentCode never matches, so
        // the pane stays up. On a match the input is cleared, so a later check from onRestart
        // needs a match again.
        if (parentCodeInput.equals(movieItem.parentCode)) {
            // Hide the parent code pane
            parentCodeInput = "";
            parentCodeLayout.setVisibility(View.GONE);
            blackLayout.setVisibility(View.GONE);

            // Resume playback
            resumePlayback();
        } else {
            parentCodeLayout.setVisibility(View.VISIBLE);
            // The rejection text appears only for a non-empty wrong entry; empty input just shows
            // the prompt.
            if (!parentCodeInput.equals("")) {
                parentCodeNegateText.setVisibility(View.VISIBLE);
            } else {
                parentCodeNegateText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mostra o menu do player
     */
    public void showPauseMenu() {
        handler.removeCallbacks(progressUpdater);

        // Mostra o menu pause e aumenta a barra suspensa e define o foco nela
        controlsLayout.setVisibility(View.VISIBLE);
        pauseText.setVisibility(View.VISIBLE);
        pauseImage.setVisibility(View.VISIBLE);

        // Encontra todo o audios disponíveis
        MediaPlayer.TrackDescription[] audioList = videoView.getAudioTracks();

        // Track lists are shown only when there are at least two entries after entry 0. Lengths 3
        // to 6 fill the slots from entries 1 to 5 and blank the rest. Any longer list matches no
        // case and leaves the slot texts as they were.
        if (audioList != null && audioList.length > 2) {
            audiosLayout.setVisibility(View.VISIBLE);
            switch (audioList.length) {
                case 3:
                    // Only the part before the first " - " is shown, so a name "Track 1 -
                    // [English]" appears as "Track 1".
                    audio1Text.setText(audioList[1].name.split(" - ")[0]);

                    audio2Text.setText(audioList[2].name.split(" - ")[0]);

                    audio3Text.setText("");
                    audio4Text.setText("");
                    audio5Text.setText("");

                    break;
                case 4:
                    audio1Text.setText(audioList[1].name.split(" - ")[0]);

                    audio2Text.setText(audioList[2].name.split(" - ")[0]);

                    audio3Text.setText(audioList[3].name.split(" - ")[0]);

                    audio4Text.setText("");
                    audio5Text.setText("");
                    break;

                case 5:
                    audio1Text.setText(audioList[1].name.split(" - ")[0]);
                    audio2Text.setText(audioList[2].name.split(" - ")[0]);
                    audio3Text.setText(audioList[3].name.split(" - ")[0]);
                    audio4Text.setText(audioList[4].name.split(" - ")[0]);
                    audio5Text.setText("");
                    break;

                case 6:
                    audio1Text.setText(audioList[1].name.split(" - ")[0]);
                    audio2Text.setText(audioList[2].name.split(" - ")[0]);
                    audio3Text.setText(audioList[3].name.split(" - ")[0]);
                    audio4Text.setText(audioList[4].name.split(" - ")[0]);
                    audio5Text.setText(audioList[5].name.split(" - ")[0]);
                    break;

                default:
            }

            // Configurando as audios
            int currentAudioIndex = 0;
            int currentAudio = videoView.getAudioTrack();
            // This search starts at entry 0, unlike the key handlers. If the active track is entry
            // 0 or absent, index 0 is highlighted and no slot changes.
            for (int i = 0; i < audioList.length; i++) {
                if (currentAudio == audioList[i].id) {
                    currentAudioIndex = i;
                    break;
                }
            }

            highlightAudio(currentAudioIndex);
        } else {
            audiosLayout.setVisibility(View.GONE);
        }

        // Encontra todo as legendas disponíveis
        MediaPlayer.TrackDescription[] spuList = videoView.getSpuTracks();

        // Subtitle tracks follow the same rules as the audio list above.
        if (spuList != null && spuList.length > 2) {
            subtitlesLayout.setVisibility(View.VISIBLE);
            switch (spuList.length) {
                case 3:
                    subtitle1Text.setText(spuList[1].name.split(" - ")[0]);

                    subtitle2Text.setText(spuList[2].name.split(" - ")[0]);

                    subtitle3Text.setText("");
                    subtitle4Text.setText("");
                    subtitle5Text.setText("");

                    break;
                case 4:
                    subtitle1Text.setText(spuList[1].name.split(" - ")[0]);

                    subtitle2Text.setText(spuList[2].name.split(" - ")[0]);

                    subtitle3Text.setText(spuList[3].name.split(" - ")[0]);
                    subtitle4Text.setText("");
                    subtitle5Text.setText("");

                    break;

                case 5:
                    subtitle1Text.setText(spuList[1].name.split(" - ")[0]);
                    subtitle2Text.setText(spuList[2].name.split(" - ")[0]);
                    subtitle3Text.setText(spuList[3].name.split(" - ")[0]);
                    subtitle4Text.setText(spuList[4].name.split(" - ")[0]);
                    subtitle5Text.setText("");
                    break;

                case 6:
                    subtitle1Text.setText(spuList[1].name.split(" - ")[0]);
                    subtitle2Text.setText(spuList[2].name.split(" - ")[0]);
                    subtitle3Text.setText(spuList[3].name.split(" - ")[0]);
                    subtitle4Text.setText(spuList[4].name.split(" - ")[0]);
                    subtitle5Text.setText(spuList[5].name.split(" - ")[0]);
                    break;

                default:
            }


            // Configurando as legendas
            int currentSpuIndex = 0;
            int currentSpu = videoView.getSpuTrack();
            for (int i = 0; i < spuList.length; i++) {
                if (currentSpu == spuList[i].id) {
                    currentSpuIndex = i;
                    break;
                }
            }

            highlightSubtitle(currentSpuIndex);
        } else {
            subtitlesLayout.setVisibility(View.GONE);
        }

        // Aumenta a barra de progresso
        seekBar.requestFocus();

        // Pausa o player
        videoView.pause();
    }

    /**
     * Remove o menu de suspensão e retorna o player
     */
    public void resumePlayback() {
        // Hides the pause menu and returns focus to the player, so its intercept listener handles
        // keys again.
        controlsLayout.setVisibility(View.GONE);
        pauseText.setVisibility(View.GONE);
        pauseImage.setVisibility(View.GONE);

        // Define o foco de volta no player
        videoView.requestFocus();

        videoView.start();

        startProgressUpdates();

        // Na primeira reprodução, pula para a porcentagem do timer
        if (timerPercent != 0) {
            // A one-time jump set from the "timer" extra. The duration is divided by 100 before
            // multiplying, so 7,200,000 ms at 25 gives 72,000 × 25 = 1,800,000 ms (30:00). The
            // percentage is then cleared and the method returns without startSavingProgress, so
            // saving begins on a later resume or seek-bar confirm.
            videoView.seekTo(videoView.getDuration() / 100 * timerPercent);
            timerPercent = 0;
            return;
        }

        // Começa a salvar o progresso no seekbar
        startSavingProgress();
    }

    /**
     * Percentage of the duration to jump to on the first resume; 0 means no jump.
     */
    private int timerPercent = 0;

    /**
     * Remove todas as opções das audios e define qual está selecionada
     */
    public void highlightAudio(int audioIndex) {
        // Esse audio está marcado / selecionado
        if (audioIndex == 1) {
            // An index from 1 to 5 gives slot n layout_border_text and the other slots
            // layout_border_not. Any other value, including the 0 the searches can produce,
            // matches no branch and leaves all backgrounds unchanged.
            audio1Text.setBackground(getResources().getDrawable(R.drawable.layout_border_text));
            audio2Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio3Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio4Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio5Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
        } else if (audioIndex == 2) {
            audio1Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio2Text.setBackground(getResources().getDrawable(R.drawable.layout_border_text));
            audio3Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio4Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio5Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
        } else if (audioIndex == 3) {
            audio1Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio2Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio3Text.setBackground(getResources().getDrawable(R.drawable.layout_border_text));
            audio4Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio5Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
        } else if (audioIndex == 4) {
            audio1Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio2Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio3Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio4Text.setBackground(getResources().getDrawable(R.drawable.layout_border_text));
            audio5Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
        } else if (audioIndex == 5) {
            audio1Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio2Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio3Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio4Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            audio5Text.setBackground(getResources().getDrawable(R.drawable.layout_border_text));
        }
    }

    /**
     * Remove todas as opções da legenda e define qual está selecionada
     *
     * @param subtitleIndex posição da legenda
     */
    public void highlightSubtitle(int subtitleIndex) {

        // Define o marcado / selecionado
        if (subtitleIndex == 1) {
            // Uses the same scheme as highlightAudio: values 1 to 5 mark one slot and any other
            // value changes nothing.
            subtitle1Text.setBackground(getResources().getDrawable(R.drawable.layout_border_text));
            subtitle2Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle3Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle4Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle5Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
        } else if (subtitleIndex == 2) {
            subtitle1Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle2Text.setBackground(getResources().getDrawable(R.drawable.layout_border_text));
            subtitle3Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle4Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle5Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
        } else if (subtitleIndex == 3) {
            subtitle1Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle2Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle3Text.setBackground(getResources().getDrawable(R.drawable.layout_border_text));
            subtitle4Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle5Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
        } else if (subtitleIndex == 4) {
            subtitle1Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle2Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle3Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle4Text.setBackground(getResources().getDrawable(R.drawable.layout_border_text));
            subtitle5Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
        } else if (subtitleIndex == 5) {
            subtitle1Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle2Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle3Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle4Text.setBackground(getResources().getDrawable(R.drawable.layout_border_not));
            subtitle5Text.setBackground(getResources().getDrawable(R.drawable.layout_border_text));
        }
    }

    /**
     * Active when the media player encounters an error playing some content.
     */
    @Override
    public void onVideoError(VlcVideoView vlcVideoView) {

        // Mostra o erro
        Toast.makeText(vlcVideoView.getContext(), getString(R.string.play_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVideoCompleted() {
        // Closes the screen when playback ends; onStop then stores the final position in history.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Encerra o player
        if (videoView != null && videoView.isPlaying()) {
            // Stops the player only while it is playing; a paused player is left as it is.
            videoView.stopPlayback();
        }

        // Para de salvar o progresso periodicamente
        seekHandler.removeCallbacks(progressSaver);
        // resumePlayback starts the updates again when the activity comes back.
        handler.removeCallbacks(progressUpdater);
        // Unlike progressSaver, this saves whenever the bar's max is positive, even at position 0.
        if (seekBar.getMax() > 0) {
            // Salva a posição em que a pessoa parou o vídeo
            ChannelStore.addMovieToHistory(movieItem, seekBar.getProgress(), seekBar.getMax());

            if (preferences.getBoolean("isEpgLoaded", true)) {
                EpgHelper.instance.loadEpgFile();
                EpgHelper.instance.loadSavedEpg();
                EpgHelper.instance.updateEpgProgress();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the clock thread, which would otherwise keep posting updates after the activity is
        // gone, and cancels any pending idle check. The progress updater and saver were already
        // removed in onStop.
        timeThread.interrupt();
        handler.removeCallbacks(idleChecker);
    }
}
