/*
 * Shows the answer key for a matching question as two lists: a left column of plain options, and a
 * right column that shows the right-hand options with the correct and given answers.
 * setupMatchQuestion runs from onCreateView after inflation and reads the question from the
 * arguments. It parses the options object, which must hold "left" and "right" objects, each with
 * an "options" array. Answers and user answers are arrays of objects whose "answer" strings are
 * collected in order.
 */
package com.brisania.education.getkey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.education.R;
import com.brisania.education.adapter.MatchKeyAdapter;
import com.brisania.education.adapter.MatchOptionAdapter;
import com.brisania.education.fragment.BaseExamFragment;
import com.brisania.education.model.ExamQuestion;
import com.brisania.education.view.MathJaxWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchKeyFragment extends BaseExamFragment {

    View rootView;

    MathJaxWebView questionView;
    RecyclerView leftRecyclerView;
    RecyclerView rightRecyclerView;

    ExamQuestion question;
    List<String> leftItems;
    List<String> rightItems;

    MatchOptionAdapter leftAdapter;
    MatchKeyAdapter rightAdapter;

    /**
     * Refilled from the options object on each setupMatchQuestion call.
     */
    JSONObject leftJson, rightJson;
    JSONArray leftOptions, rightOptions;


    /**
     * Requires rootView to be inflated and an ExamQuestion in the arguments; the question is used
     * without a null check.
     */
    public void setupMatchQuestion() {

        questionView = rootView.findViewById(R.id.tv_key_match_question);
        leftRecyclerView = rootView.findViewById(R.id.rv_key_match_left);
        rightRecyclerView = rootView.findViewById(R.id.rv_key_match_right);
        LinearLayout linearLayout = rootView.findViewById(R.id.ll_take_exam_mark_for_review);
        TextView markTextView = rootView.findViewById(R.id.tv_take_exam_mark_for_review);
        ImageView markImageView = rootView.findViewById(R.id.img_take_exam_bookmark);
        Bundle bundle = getArguments();
        if (bundle != null) {
            question = ((ExamQuestion) bundle.getSerializable("question"));
            bundle.getString("fromWich");
        }
        LinearLayoutManager leftManager = new LinearLayoutManager(getContext());
        leftRecyclerView.setLayoutManager(leftManager);

        LinearLayoutManager rightManager = new LinearLayoutManager(getContext());
        rightRecyclerView.setLayoutManager(rightManager);
        questionView.getSettings().setJavaScriptEnabled(true);
        questionView.setText(question.getQuestion());


        leftItems = new ArrayList<>();
        rightItems = new ArrayList<>();

        try {
            // Example of the expected shape:
            // {"left":{"options":["a","b"]},"right":{"options":["1","2"]}} gives left items a, b
            // and right items 1, 2.
            JSONObject matchJson = new JSONObject(question.getOptions());
            List<String> correctAnswers = new ArrayList<>();
            List<String> userAnswers = new ArrayList<>();
            JSONArray optionsArray = null;
            leftJson = matchJson.getJSONObject("left");
            rightJson = matchJson.getJSONObject("right");
            leftOptions = leftJson.getJSONArray("options");
            rightOptions = rightJson.getJSONArray("options");
            for (int i = 0; i < leftOptions.length(); i++) {
                // toString turns each element into text whatever its JSON type, so a number 2
                // becomes "2".
                leftItems.add(leftOptions.get(i).toString());
            }
            for (int i = 0; i < rightOptions.length(); i++) {
                rightItems.add(rightOptions.get(i).toString());
            }
            // The left adapter is set before the answers are parsed, so a failure in the answers
            // still leaves the left column shown while the right one has no adapter.
            leftAdapter = new MatchOptionAdapter(getContext(), leftItems);
            leftRecyclerView.setAdapter(leftAdapter);

            // Parsed before the user answers, so malformed correct answers skip the user answers
            // and the right adapter both.
            JSONArray jsonArray = new JSONArray(question.getAnswers());
            // Null or empty user answers leave the given-answer list empty.
            if (question.getUserAnswers() != null && !question.getUserAnswers().equals("")) {
                // A non-empty string must be a JSON array of objects; anything else throws and the
                // right column gets no adapter.
                optionsArray = new JSONArray(question.getUserAnswers());
            }
            if (optionsArray != null) {
                for (int i = 0; i < optionsArray.length(); i++) {
                    JSONObject object = optionsArray.getJSONObject(i);
                    String answer = object.getString("answer");
                    userAnswers.add(answer);
                }
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object1 = jsonArray.getJSONObject(i);
                String answer = object1.getString("answer");
                correctAnswers.add(answer);
            }

            // Only the right column receives the answer lists, each in the order of its JSON
            // array.
            rightAdapter = new MatchKeyAdapter(getContext(), rightItems, correctAnswers, userAnswers);
            rightRecyclerView.setAdapter(rightAdapter);
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.key_exam_match, container, false);

        setupMatchQuestion();
        return rootView;
    }
}
