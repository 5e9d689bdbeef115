/*
 * Reads the list of finished questions from the launching intent and shows them in a ViewPager,
 * one page per question. The pager adapter builds a page only when asked for a position. It picks
 * the key fragment from the question type and hands it the question through withQuestion, so each
 * page reads its own question from its arguments.
 */
package com.brisania.education.getkey;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brisania.education.R;
import com.brisania.education.fragment.BaseExamFragment;
import com.brisania.education.model.ExamQuestion;

import java.util.List;

/**
 * The answer key of a finished exam: one page per question of the "questions" extra (an
 * ArrayList of ExamQuestion), its fragment chosen by the question type.
 */
public class ExamKeyActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_key);
        List<ExamQuestion> questions = (List<ExamQuestion>) getIntent().getSerializableExtra("questions");
        ViewPager pager = findViewById(R.id.vp_exam_key);
        // This constructor keeps the pages informed through setUserVisibleHint.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The state pager may destroy a page and ask for it again later; each call builds
                // a fresh fragment.
                return pageFor(questions.get(position));
            }

            @Override
            public int getCount() {
                return questions.size();
            }
        });
    }

    private static BaseExamFragment pageFor(ExamQuestion question) {
        BaseExamFragment page;
        // The type must match one of these strings exactly. Any other value throws here, and a
        // null type throws NullPointerException from the string switch.
        switch (question.getQuestionType()) {
            case "audio":
                page = new AudioKeyFragment();
                break;
            case "blank":
                page = new BlankKeyFragment();
                break;
            case "choice":
                page = new ChoiceKeyFragment();
                break;
            case "match":
                page = new MatchKeyFragment();
                break;
            case "multiple_choice":
                page = new MultipleChoiceKeyFragment();
                break;
            case "paragraph":
                page = new ParagraphKeyFragment();
                break;
            default:
                throw new IllegalArgumentException("Unknown question type " + question.getQuestionType());
        }
        // The arguments are attached before the pager adds the fragment.
        return page.withQuestion(question);
    }
}
