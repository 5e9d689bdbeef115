/*
 * Turns the JSON answer text of a choice question into lists of answer strings. It hands them,
 * with the options, to the multiple-choice key, which marks each option found in those lists.
 */
package com.brisania.education.adapter;

import android.content.Context;

import com.brisania.education.model.ChoiceItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a choice question, given the correct and user answers as JSON text.
 */
public class ChoiceKeyAdapter extends MultipleChoiceKeyAdapter {

    public ChoiceKeyAdapter(Context context, List<ChoiceItem> choices, String questionType,
                            String answers, String userAnswers) {
        super(context, choices, answersOf(answers), answersOf(userAnswers));
    }

    /** The "answer" of each entry; null or empty text gives none, broken JSON what came before. */
    private static List<String> answersOf(String json) {
        List<String> answers = new ArrayList<>();
        if (json != null && !json.isEmpty()) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    // getString throws JSONException on an entry without an answer key. So an
                    // array whose first entry has answer A and whose second has none ends as just
                    // [A].
                    answers.add(array.getJSONObject(i).getString("answer"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return answers;
    }
}
