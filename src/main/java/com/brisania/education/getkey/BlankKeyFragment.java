/*
 * Shows the answer key for a fill-in-the-blank question: the question text above a list built from
 * the correct answers and the user's answers. setupBlankQuestion runs from onCreateView after
 * inflation; it reads the question from the arguments and parses both JSON arrays of objects into
 * lists of their "answer" strings. It then hands both lists to the adapter.
 */
package com.brisania.education.getkey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.education.R;
import com.brisania.education.adapter.BlankKeyAdapter;
import com.brisania.education.fragment.BaseExamFragment;
import com.brisania.education.model.ExamQuestion;
import com.brisania.education.view.MathJaxWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlankKeyFragment extends BaseExamFragment {

    View rootView;
    /**
     * After parsing, these hold the last "answer" string read from each array, or stay null if
     * that array was empty or absent.
     */
    String lastOption;
    String lastAnswer;


    MathJaxWebView questionView;

    RecyclerView recyclerView;

    BlankKeyAdapter adapter;
    ExamQuestion question;
    List<String> answers;
    List<String> options;


    /**
     * Requires rootView to be inflated and an ExamQuestion under the "question" argument, which is
     * used without a null check.
     */
    public void setupBlankQuestion() {

        questionView = rootView.findViewById(R.id.tv_key_blank_question);
        recyclerView = rootView.findViewById(R.id.rv_key_blank);

        Bundle bundle = getArguments();
        if (bundle != null) {
            question = (ExamQuestion) bundle.getSerializable("question");
        }
        questionView.getSettings().setJavaScriptEnabled(true);

        questionView.setText(question.getQuestion());

        try {
            // The lists are created before any parsing, so a JSONException part-way still leaves
            // them non-null, holding whatever was read.
            answers = new ArrayList<>();
            options = new ArrayList<>();
            JSONArray array = new JSONArray(question.getAnswers());


            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                lastAnswer = object.getString("answer");
                answers.add(lastAnswer);
            }

            // With null or empty user answers, options stays empty and only the correct answers
            // are listed.
            if (question.getUserAnswers() != null && !question.getUserAnswers().equals("")) {

                JSONArray optionsArray = new JSONArray(question.getUserAnswers());
                for (int i = 0; i < optionsArray.length(); i++) {
                    JSONObject object1=optionsArray.getJSONObject(i);
                    lastOption=object1.getString("answer");
                    options.add(lastOption);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Built outside the try, so the list is shown even when parsing stopped early.
        adapter = new BlankKeyAdapter(getContext(), answers, options);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.key_exam_blank, container, false);

        setupBlankQuestion();
        return rootView;
    }
}
