/*
 * Shows the answer key for a choice question: the question text and a list of choice items.
 * setupChoiceQuestion runs on every onCreateView; it parses the options array into ChoiceItem
 * objects with Gson. It passes those to the adapter along with the question type and the raw
 * answer and user-answer strings, which it does not parse. The root view is inflated once and
 * reused when the view is recreated.
 */
package com.brisania.education.getkey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.education.R;
import com.brisania.education.adapter.ChoiceKeyAdapter;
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

public class ChoiceKeyFragment extends BaseExamFragment {

    View rootView;

    MathJaxWebView questionView;
    RecyclerView recyclerView;

    ChoiceKeyAdapter adapter;
    ExamQuestion question;
    List<ChoiceItem> choices;


    /**
     * Runs again on every onCreateView even when rootView is reused, so it looks up the views
     * again, rebuilds choices and sets a fresh adapter each time.
     */
    public void setupChoiceQuestion() {
        questionView = rootView.findViewById(R.id.tv_key_choice_question);
        recyclerView = rootView.findViewById(R.id.rv_key_multiple_choice);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        Bundle bundle = getArguments();
        if (bundle != null) {
            question = ((ExamQuestion) bundle.getSerializable("question"));
            bundle.getString("fromWich");

        }
        questionView.getSettings().setJavaScriptEnabled(true);
        questionView.setText(question.getQuestion());
        choices = new ArrayList<>();
        try {
            // Options must be a JSON array; each element is turned back into text and mapped onto
            // a ChoiceItem by Gson.
            JSONArray array = new JSONArray(question.getOptions());
            for (int i = 0; i < array.length(); i++) {
                Gson gson = new Gson();
                Type type = new TypeToken<ChoiceItem>() {
                }.getType();
                ChoiceItem choice = gson.fromJson(array.get(i).toString(), type);
                choices.add(choice);
            }

           // The answers and user answers go to the adapter as raw strings, unlike the other key
           // screens here that pull out the "answer" fields first; a null user-answer string is
           // passed on as it is.
           adapter = new ChoiceKeyAdapter(getContext(), choices,question.getQuestionType(),question.getAnswers(),question.getUserAnswers());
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
     * Reuses the inflated view on later calls, detaching it from its old parent first if it still
     * has one, since a view can have only one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if(rootView==null)
            rootView = inflater.inflate(R.layout.key_exam_multiple_choice, container, false);

        else if (rootView.getParent() != null) ((ViewGroup)rootView.getParent()).removeView(rootView);

        setupChoiceQuestion();
        return rootView;
    }


}
