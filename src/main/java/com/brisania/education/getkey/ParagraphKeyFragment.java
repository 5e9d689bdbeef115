/*
 * Shows the answer key for a paragraph question: the question text and a list of ParagraphItem
 * rows, given to the adapter with the correct and the user's answer strings.
 * setupParagraphQuestion runs from onCreateView after inflation and reads the question from the
 * arguments. It maps the options array with Gson and collects the "answer" field from each answers
 * and user-answers object. It then builds the adapter.
 */
package com.brisania.education.getkey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.education.R;
import com.brisania.education.adapter.ParagraphKeyAdapter;
import com.brisania.education.fragment.BaseExamFragment;
import com.brisania.education.model.ExamQuestion;
import com.brisania.education.model.ParagraphItem;
import com.brisania.education.view.MathJaxWebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParagraphKeyFragment extends BaseExamFragment {


    View rootView;

    MathJaxWebView questionView;
    RecyclerView recyclerView;

    ExamQuestion question;
    List<ParagraphItem> items;
    /**
     * Initialized here and again in setupParagraphQuestion, so each setup starts from empty lists
     * rather than adding to earlier ones.
     */
    List<String> correctAnswers = new ArrayList<>();
    List<String> userAnswers = new ArrayList<>();
    ParagraphKeyAdapter adapter;

    /**
     * Requires rootView to be inflated and an ExamQuestion in the arguments, which is used without
     * a null check.
     */
    public void setupParagraphQuestion() {
        questionView = rootView.findViewById(R.id.tv_key_paragraph_question);
        recyclerView = rootView.findViewById(R.id.rv_key_paraghraph);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Bundle bundle = getArguments();
        if (bundle != null) {
            question = ((ExamQuestion) bundle.getSerializable("question"));
            bundle.getString("fromWich");
        }
        questionView.getSettings().setJavaScriptEnabled(true);
        questionView.setText(question.getQuestion());
        items = new ArrayList<>();
        correctAnswers = new ArrayList<>();
        userAnswers = new ArrayList<>();
        try {
            // Options are parsed first; a JSONException at any later step stops the rest and
            // leaves the list without an adapter, while the lists keep what was already read.
            JSONArray array = new JSONArray(question.getOptions());
            JSONArray optionsArray = null;

            for (int i = 0; i < array.length(); i++) {
                Gson gson = new Gson();
                Type type = new TypeToken<ParagraphItem>() {
                }.getType();
                // Each element is turned back into text and mapped by Gson; fields absent from an
                // element are left unset on the ParagraphItem.
                ParagraphItem item = gson.fromJson(array.get(i).toString(), type);
                items.add(item);
            }

            // Null or empty user answers leave that list empty.
            if (question.getUserAnswers() != null && !question.getUserAnswers().equals("")) {
                optionsArray = new JSONArray(question.getUserAnswers());
            }

            JSONArray jsonArray = new JSONArray(question.getAnswers());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // getString throws if an object has no "answer" key, which ends parsing here.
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


            // Each list keeps the order of its JSON array.
            adapter = new ParagraphKeyAdapter(getContext(), items, correctAnswers, userAnswers);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.key_exam_paragraph, container, false);

        setupParagraphQuestion();
        return rootView;
    }
}
