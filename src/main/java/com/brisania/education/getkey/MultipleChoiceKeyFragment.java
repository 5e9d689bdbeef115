/*
 * Shows the answer key for a multiple-choice question: the question text and a list of ChoiceItem
 * rows, passed to the adapter with the correct and the user's answers. setupChoiceQuestion reads
 * the question from the arguments and maps each options element to a ChoiceItem with Gson. It then
 * collects the "answer" strings from the answers and user-answers arrays and hands all three lists
 * to the adapter. The root view is inflated once and reused when the view is recreated, and the
 * setup runs again each time.
 */
package com.brisania.education.getkey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.education.R;
import com.brisania.education.adapter.MultipleChoiceKeyAdapter;
import com.brisania.education.fragment.BaseExamFragment;
import com.brisania.education.model.ChoiceItem;
import com.brisania.education.model.ExamQuestion;
import com.brisania.education.view.MathJaxWebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleChoiceKeyFragment extends BaseExamFragment {

    View rootView;
    MathJaxWebView questionView;
    RecyclerView recyclerView;

    ExamQuestion question;
    List<ChoiceItem> choices;
    MultipleChoiceKeyAdapter adapter;




    /**
     * Uses the same layout and view IDs as the choice key screen; it needs rootView inflated and
     * an ExamQuestion under "question", which is used without a null check.
     */
    public void setupChoiceQuestion() {
        questionView = rootView.findViewById(R.id.tv_key_choice_question);
        recyclerView = rootView.findViewById(R.id.rv_key_multiple_choice);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        Bundle bundle = getArguments();
        if (bundle != null) {
            question = ((ExamQuestion) bundle.getSerializable("question"));
            bundle.getString("fromWich");
        }
        // Recreated on each call, so a repeated setup with a reused view never appends to the
        // previous list.
        choices = new ArrayList<>();
        questionView.getSettings().setJavaScriptEnabled(true);
        questionView.setText(question.getQuestion());
        try {

            // Options must be a JSON array of objects Gson can map to ChoiceItem; a non-array
            // string throws before any list is filled.
            JSONArray array = new JSONArray(question.getOptions());
            JSONArray optionsArray = null;
            List<String> correctAnswers = new ArrayList<>();
            List<String> userAnswers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Gson gson = new Gson();
                Type type = new TypeToken<ChoiceItem>() {
                }.getType();
                ChoiceItem choice = gson.fromJson(array.get(i).toString(), type);
                choices.add(choice);
            }
            // Parsed before the user answers, so malformed correct answers leave the list without
            // an adapter.
            JSONArray jsonArray = new JSONArray(question.getAnswers());

            // Without user answers (null or empty text), the list passed to the adapter is empty.
            if (question.getUserAnswers() != null && !question.getUserAnswers().equals("")) {
                optionsArray = new JSONArray(question.getUserAnswers());
            }

            if (optionsArray != null) {
                for (int i = 0; i < optionsArray.length(); i++) {
                    JSONObject object = optionsArray.getJSONObject(i);
                    String answer = object.getString("answer");
                    userAnswers.add(answer);
                }
            }

            // Example: [{"answer":"B"},{"answer":"D"}] gives correctAnswers B, D; an element
            // without "answer" throws and the adapter is not built.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String answer = object.getString("answer");
                correctAnswers.add(answer);
            }

            // Reached only when all three parses succeed.
            adapter = new MultipleChoiceKeyAdapter(getContext(), choices, correctAnswers, userAnswers);
            recyclerView.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The first call inflates the layout. Later calls reuse it and detach it from its old parent
     * first, if it still has one, since a view can have only one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (rootView == null)
            rootView = inflater.inflate(R.layout.key_exam_multiple_choice, container, false);
        else if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);

        setupChoiceQuestion();
        return rootView;

    }
}
