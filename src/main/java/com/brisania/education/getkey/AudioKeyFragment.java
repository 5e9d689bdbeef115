/*
 * Shows the answer key for an audio question: the question text, a list of paragraph items given
 * with the correct and the user's answers, and a player for the question's audio. initViews runs
 * after inflation. It fills the adapter from the question's JSON, then wires the player's
 * listeners and the play/pause button. Loading waits for setUserVisibleHint, which sets the data
 * source and starts background preparation once the page is visible; onPrepared then records the
 * duration and enables the button. While audio plays, updateProgress reposts itself each second
 * through the shared handler, and onDestroyView clears those posts and releases the player.
 */
package com.brisania.education.getkey;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.education.R;
import com.brisania.education.adapter.AudioKeyAdapter;
import com.brisania.education.fragment.BaseExamFragment;
import com.brisania.education.model.ExamQuestion;
import com.brisania.education.model.ParagraphItem;
import com.brisania.education.utils.AppConstants;
import com.brisania.education.view.MathJaxWebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for seek-bar touches and for the player's completion, buffering and
 * prepared callbacks, so each of those methods works on the fields below.
 */
public class AudioKeyFragment extends BaseExamFragment implements View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {


    View rootView;

    MathJaxWebView questionView;
    ImageButton playPauseButton;
    SeekBar seekBar;
    RecyclerView recyclerView;

    ExamQuestion question;
    List<ParagraphItem> items;
    AudioKeyAdapter adapter;

    /**
     * Replaced in initViews and released in onDestroyView; every listener and the button handler
     * read this field, so they act on whichever player it currently holds.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Carries the one-second progress polls; onDestroyView clears it so no poll runs after the
     * views are gone.
     */
    private final Handler handler = new Handler();
    String audioUrl;
    /**
     * Track length in milliseconds, set only in onPrepared; it stays 0 until preparation finishes
     * and feeds both the progress percentage and the seek position.
     */
    private int duration;
    /**
     * Set once play is first pressed; setUserVisibleHint pauses on hide only after that.
     */
    boolean started = false;

    // Shows the playback position as a percentage and polls again every second while playing
    private void updateProgress() {
        // Example: at 30000 ms of a 120000 ms track, 30000f / 120000 * 100 gives 25. The float
        // cast keeps the fraction, which integer division would cut to 0.
        seekBar.setProgress((int) ((float) mediaPlayer.getCurrentPosition() / duration * 100));
        if (mediaPlayer.isPlaying()) {
            Runnable updater = new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            };
            // Each call that finds the player playing posts one more call a second later; the
            // chain ends on the first call that finds it stopped.
            handler.postDelayed(updater, 1000);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Read here because the duration is known only once the player is prepared.
        duration = mp.getDuration();
        // Enables the button that setUserVisibleHint disabled before prepareAsync, so play is
        // pressed only on a prepared player.
        playPauseButton.setEnabled(true);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100, the same range as the seek bar's max of 100, so it maps
        // straight onto the buffered (secondary) progress.
        seekBar.setSecondaryProgress(percent);
    }

    /**
     * Expects rootView to be inflated and the arguments to carry an ExamQuestion under the key
     * "question", since the question is used below without a null check.
     */
    public void initViews() {
        questionView = rootView.findViewById(R.id.tv_key_audio_question);
        recyclerView = rootView.findViewById(R.id.rv_key_audio);
        seekBar = rootView.findViewById(R.id.seekbar_audio_key);
        playPauseButton = rootView.findViewById(R.id.img_key_audio_play_pause);
        mediaPlayer = new MediaPlayer();
        started = false;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Bundle bundle = getArguments();
        if (bundle != null) {
            question = (ExamQuestion) bundle.getSerializable("question");
            bundle.getString("fromWich");
        }
        items = new ArrayList<>();
        try {
            // Options must be a JSON array; each element is turned back into text and mapped by
            // Gson onto one ParagraphItem.
            JSONArray array = new JSONArray(question.getOptions());
            JSONArray optionsArray = null;
            List<String> correctAnswers = new ArrayList<>();
            List<String> userAnswers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Gson gson = new Gson();
                Type type = new TypeToken<ParagraphItem>() {
                }.getType();
                ParagraphItem item = gson.fromJson(array.get(i).toString(), type);
                items.add(item);
            }
            // Null or empty user answers leave the given-answer list empty rather than failing.
            if (question.getUserAnswers() != null && !question.getUserAnswers().equals("")) {
                optionsArray = new JSONArray(question.getUserAnswers());
            }
            // Correct answers are an array of objects; only each object's "answer" string is kept,
            // in array order.
            JSONArray jsonArray = new JSONArray(question.getAnswers());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String answer = object.getString("answer");
                correctAnswers.add(answer);
            }
            if (optionsArray != null) {
                for (int i = 0; i < optionsArray.length(); i++) {
                    JSONObject object = optionsArray.getJSONObject(i);
                    String answer = object.getString("answer");
                    userAnswers.add(answer);
                }
            }
            // Reached only when every parse succeeds; a JSONException skips it and the list is
            // left without an adapter.
            adapter = new AudioKeyAdapter(getContext(), items, correctAnswers, userAnswers);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        questionView.getSettings().setJavaScriptEnabled(true);
        questionView.setText(question.getQuestion());

        if (question.getAudioPath() != null) {
            // The URL joins the fixed base from AppConstants with the question's relative path;
            // with no path, audioUrl stays null.
            audioUrl = AppConstants.AUDIO_BASE_URL + question.getAudioPath();
        }

        // The player made above is released. This is the one that gets the listeners and, later,
        // the data source.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        seekBar.setOnTouchListener(this);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's current state; the icon shows the action the next tap
                // will take.
                if (!mediaPlayer.isPlaying()) {

                    playPauseButton.setImageResource(R.drawable.exo_pause);
                    mediaPlayer.start();
                    started = true;
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setImageResource(R.drawable.play);
                }
                // Called in both branches: after start it begins the one-second polling, and after
                // pause it sets the bar once and posts nothing.
                updateProgress();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.key_exam_audio, container, false);
        initViews();
        // The pager may have shown this page before its view existed.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending polls are removed before the release below, so no queued poll reaches the
        // released player.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }



    /**
     * Seeks only while playing, and returns false so the seek bar still handles the touch and
     * moves its thumb.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.seekbar_audio_key) {
            if (mediaPlayer.isPlaying()) {
                SeekBar seekbar = (SeekBar) v;
                // Example: for a duration of 123456 ms and progress 40, 123456 / 100 is 1234 in
                // integer division, and 1234 * 40 gives 49360 ms.
                int playPosition = (duration / 100) * seekbar.getProgress();
                mediaPlayer.seekTo(playPosition);
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // mediaPlayer is null until initViews runs, so a hint delivered before the view exists
        // loads nothing; onCreateView repeats the hint afterwards.
        if (isVisibleToUser && mediaPlayer != null) {
            try {
                // Audio is loaded only when the page becomes visible and has its view. It is
                // prepared in the background, and onPrepared reads duration and enables play. Any
                // failure is printed and leaves duration as it was.
                mediaPlayer.setDataSource(audioUrl);
                playPauseButton.setEnabled(false);
                mediaPlayer.prepareAsync();
                // Progress is kept as a percentage
                seekBar.setMax(100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hiding the page pauses playback and restores the play icon, but only once play has been
        // pressed and the player is playing.
        if (!isVisibleToUser) {
            if (started)
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setImageResource(R.drawable.play);
                }

        }

    }


}
