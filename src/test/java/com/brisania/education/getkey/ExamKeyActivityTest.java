/*
 * Runs ExamKeyActivity under Robolectric with a list of questions in the "questions" extra, then
 * moves through its ViewPager and reads each page's views to check two things: which fragment
 * class each questionType gets, and which correct and user answers each page shows. question
 * builds each ExamQuestion from JSON. launch and start open the activity, and page selects a
 * position, drains the main looper and returns that position's fragment. rows and text turn each
 * RecyclerView row into one "item|correct|user" string, so a whole list can be compared in a
 * single assertEquals.
 */
package com.brisania.education.getkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisania.education.R;
import com.brisania.education.model.ExamQuestion;
import com.brisania.education.utils.AppConstants;
import com.brisania.education.view.MathJaxWebView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The answer key, started with an exam's questions as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class ExamKeyActivityTest {

    /** A question on the capital of France, answered Paris, with the given fields added. */
    static ExamQuestion question(String... fields) {
        // The defaults are written first, so a pair with the same name, such as "answers",
        // replaces them, because addProperty overwrites an existing member; even list values are
        // added as JSON strings, not nested arrays.
        JsonObject json = new JsonObject();
        json.addProperty("question", "Capital of France?");
        json.addProperty("answers", "[{'answer':'Paris'}]");
        // fields holds name/value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            json.addProperty(fields[i], fields[i + 1]);
        }
        return new Gson().fromJson(json, ExamQuestion.class);
    }

    static ActivityController<ExamKeyActivity> launch(ExamQuestion... questions) {
        // The list is copied into an ArrayList so the call resolves to the Serializable overload
        // of putExtra; setup() drives the activity through create, start, resume and visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamKeyActivity.class)
                .putExtra("questions", new ArrayList<>(Arrays.asList(questions)));
        return Robolectric.buildActivity(ExamKeyActivity.class, intent).setup();
    }

    static ViewPager start(ExamQuestion... questions) {
        // The controller is dropped here, so tests that need to destroy the activity call launch
        // instead.
        return launch(questions).get().findViewById(R.id.vp_exam_key);
    }

    static Fragment page(ViewPager pager, int position) {
        // Idling the main looper lets the pending fragment transactions and posted work of the
        // page change run before the fragment's view is read.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Each row as "item|correct|user", an answer not shown being empty. */
    static List<String> rows(Fragment page, int list) {
        // Only rows currently laid out are children, so this sees a list only as far as it fits on
        // screen; the tests keep their lists short.
        RecyclerView recyclerView = page.requireView().findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            rows.add(text(row, R.id.tv_key_item) + "|" + text(row, R.id.tv_key_correct) + "|" + text(row, R.id.tv_key_user));
        }
        return rows;
    }

    static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden TextView reads as "", so "Lyon||Your answer: Lyon" means the correct-answer
        // view was not visible; a visible but empty view reads the same.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void onePagePerQuestionChosenByType() {
        // Paragraph and audio questions take items with a 'question' each, while choice types take
        // 'option' entries and match takes left and right option lists.
        String items = "[{'question':'Where?'}]";
        ViewPager pager = start(question("questionType", "blank"),
                question("questionType", "choice", "options", "[{'option':'Paris'}]"),
                question("questionType", "multiple_choice", "options", "[{'option':'Paris'}]"),
                question("questionType", "paragraph", "options", items),
                question("questionType", "match", "options", "{'left':{'options':['a']},'right':{'options':['1']}}"),
                question("questionType", "audio", "options", items, "audioPath", "a.mp3"));
        List<Class<?>> types = Arrays.asList(BlankKeyFragment.class, ChoiceKeyFragment.class,
                MultipleChoiceKeyFragment.class, ParagraphKeyFragment.class, MatchKeyFragment.class,
                AudioKeyFragment.class);
        assertEquals(types.size(), pager.getAdapter().getCount());
        for (int i = 0; i < types.size(); i++) {
            Fragment page = page(pager, i);
            assertEquals(types.get(i), page.getClass());
            // Each page's root is expected to be a ViewGroup whose first child is the
            // MathJaxWebView that renders the question text.
            MathJaxWebView question = (MathJaxWebView) ((ViewGroup) page.requireView()).getChildAt(0);
            assertTrue(shadowOf(question).getLastLoadDataWithBaseURL().data.contains("Capital of France?"));
        }
    }

    @Test
    public void audioLoadsOnceVisiblePlaysFollowsTheSeekBarPausesWhenLeftAndIsReleased() {
        String audioUrl = AppConstants.AUDIO_BASE_URL + "france.mp3";
        // The shadow player reports a duration of 120000 ms and finishes preparing 1000 ms after
        // prepareAsync, so loading is visible as a delay in looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(120_000, 1_000));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created during the test is collected, so the end of the test can check
        // that each one was released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Two items but only one user answer, so the second row gets its correct answer and an
        // empty user answer.
        ActivityController<ExamKeyActivity> controller = launch(question("questionType", "audio", "audioPath", "france.mp3",
                        "options", "[{'question':'City?'},{'question':'River?'}]",
                        "answers", "[{'answer':'Paris'},{'answer':'Seine'}]", "userAnswers", "[{'answer':'Lyon'}]"),
                question("questionType", "blank"));
        ViewPager pager = controller.get().findViewById(R.id.vp_exam_key);
        Fragment page = page(pager, 0);
        assertEquals(Arrays.asList("City?|Correct answer: Paris|Your answer: Lyon", "River?|Correct answer: Seine|"),
                rows(page, R.id.rv_key_audio));
        ImageButton playPause = page.requireView().findViewById(R.id.img_key_audio_play_pause);
        SeekBar seekBar = page.requireView().findViewById(R.id.seekbar_audio_key);
        // The first page is shown before its view exists; its audio then loads without holding up the screen.
        assertFalse(playPause.isEnabled());
        // Passing the 1000 ms preparation delay completes loading; a seek bar max of 100 means
        // progress is kept in percent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, seekBar.getMax());

        playPause.performClick();
        assertEquals(R.drawable.exo_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // 30 s played of 120 s gives 30000 / 120000 = 25 percent.
        assertEquals(25, seekBar.getProgress());

        // Page 0 stays within the ViewPager's default offscreen limit of one page, so its views
        // kept here remain attached while the blank page is shown.
        page(pager, 1);
        assertEquals(R.drawable.play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Progress stays at 25 because leaving the page paused playback.
        assertEquals(25, seekBar.getProgress());

        controller.destroy();
        for (ShadowMediaPlayer player : players) {
            // ShadowMediaPlayer enters END only on release(), so every player must have been
            // released when the activity was destroyed.
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void emptyUserAnswersLeaveEachPageWithItsCorrectAnswers() {
        String items = "[{'question':'City?'}]";
        // An empty userAnswers string must not drop the correct answers on any page type.
        ViewPager pager = start(question("questionType", "blank",
                        "answers", "[{'answer':'Paris'},{'answer':'Seine'}]", "userAnswers", ""),
                question("questionType", "audio", "options", items, "userAnswers", ""),
                question("questionType", "paragraph", "options", items, "userAnswers", ""),
                question("questionType", "multiple_choice", "options", "[{'option':'Paris'}]", "userAnswers", ""),
                question("questionType", "match", "options", "{'left':{'options':['a']},'right':{'options':['Paris']}}",
                        "userAnswers", ""));
        // Blank pages have no item text, so each answer gets the label "Blank n" numbered from 1.
        assertEquals(Arrays.asList("Blank 1|Correct answer: Paris|", "Blank 2|Correct answer: Seine|"),
                rows(page(pager, 0), R.id.rv_key_blank));
        List<String> city = Arrays.asList("City?|Correct answer: Paris|");
        assertEquals(city, rows(page(pager, 1), R.id.rv_key_audio));
        assertEquals(city, rows(page(pager, 2), R.id.rv_key_paraghraph));
        List<String> paris = Arrays.asList("Paris|Correct answer: Paris|");
        assertEquals(paris, rows(page(pager, 3), R.id.rv_key_multiple_choice));
        assertEquals(paris, rows(page(pager, 4), R.id.rv_key_match_right));
    }

    @Test
    public void choiceKeyMarksTheCorrectAndTheChosenOption() {
        Fragment page = page(start(question("questionType", "choice",
                "options", "[{'option':'Paris'},{'option':'Lyon'}]", "userAnswers", "[{'answer':'Lyon'}]")), 0);
        assertEquals(Arrays.asList("Paris|Correct answer: Paris|", "Lyon||Your answer: Lyon"),
                rows(page, R.id.rv_key_multiple_choice));
    }

    @Test
    public void choicePagesComeBackAfterTheirViewsWereDestroyed() {
        ViewPager pager = start(question("questionType", "choice", "options", "[{'option':'Paris'}]"),
                question("questionType", "multiple_choice", "options", "[{'option':'Paris'}]"));
        FragmentManager fragments = ((FragmentActivity) pager.getContext()).getSupportFragmentManager();
        for (int i = 0; i < 2; i++) {
            Fragment page = page(pager, i);
            // Detaching and reattaching destroys and rebuilds the fragment's view, so the rows
            // must be rebuilt from what the fragment kept, not from its old views.
            fragments.beginTransaction().detach(page).commitNow();
            fragments.beginTransaction().attach(page).commitNow();
            // Lets the rebuilt RecyclerView bind and lay out its rows before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("Paris|Correct answer: Paris|"), rows(page, R.id.rv_key_multiple_choice));
        }
    }

    @Test
    public void matchKeyListsTheLeftAndAnswersTheRight() {
        Fragment page = page(start(question("questionType", "match",
                "options", "{'left':{'options':['a','b']},'right':{'options':['1','2']}}",
                "answers", "[{'answer':'1'},{'answer':'2'}]", "userAnswers", "[{'answer':'2'}]")), 0);
        // The left list shows bare options; the right list pairs each option with the correct and
        // user answers at the same index, and the shorter user list leaves row two empty.
        assertEquals(Arrays.asList("a||", "b||"), rows(page, R.id.rv_key_match_left));
        assertEquals(Arrays.asList("1|Correct answer: 1|Your answer: 2", "2|Correct answer: 2|"),
                rows(page, R.id.rv_key_match_right));
    }

    @Test
    public void multipleChoiceKeyMarksEveryCorrectOptionWithoutUserAnswers() {
        // No userAnswers field at all; every option that appears in answers is marked, and Lyon,
        // not among them, gets neither text.
        Fragment page = page(start(question("questionType", "multiple_choice",
                "options", "[{'option':'Paris'},{'option':'Lyon'},{'option':'Nice'}]",
                "answers", "[{'answer':'Paris'},{'answer':'Nice'}]")), 0);
        assertEquals(Arrays.asList("Paris|Correct answer: Paris|", "Lyon||", "Nice|Correct answer: Nice|"),
                rows(page, R.id.rv_key_multiple_choice));
    }

    @Test
    public void paragraphKeyShowsEachItemWithBothAnswers() {
        Fragment page = page(start(question("questionType", "paragraph",
                "options", "[{'question':'City?'}]", "userAnswers", "[{'answer':'Lyon'}]")), 0);
        assertEquals(Arrays.asList("City?|Correct answer: Paris|Your answer: Lyon"), rows(page, R.id.rv_key_paraghraph));
    }

    @Test
    public void brokenUserAnswersKeepTheBlankAnswersButNoParagraphList() {
        // "[{" is not valid JSON. The blank page still builds its rows from the answers, while the
        // paragraph page leaves its list without an adapter.
        ViewPager pager = start(question("questionType", "blank", "userAnswers", "[{"),
                question("questionType", "paragraph", "options", "[{'question':'City?'}]", "userAnswers", "[{"));
        assertEquals(Arrays.asList("Blank 1|Correct answer: Paris|"), rows(page(pager, 0), R.id.rv_key_blank));
        RecyclerView paragraph = page(pager, 1).requireView().findViewById(R.id.rv_key_paraghraph);
        assertNull(paragraph.getAdapter());
    }
}
