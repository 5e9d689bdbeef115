/*
 * Turns a choice question into three aligned lists for the key rows: the option texts, plus one
 * list each for the correct and the user answers. Each answer list holds an option's text where
 * that option was picked and an empty string elsewhere.
 */
package com.brisania.education.adapter;

import android.content.Context;

import com.brisania.education.model.ChoiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each option of a choice question, marked where it is a correct answer and where the user chose it.
 */
public class MultipleChoiceKeyAdapter extends MatchKeyAdapter {

    public MultipleChoiceKeyAdapter(Context context, List<ChoiceItem> choices, List<String> correctAnswers,
                                    List<String> userAnswers) {
        super(context, optionsOf(choices), chosen(choices, correctAnswers), chosen(choices, userAnswers));
    }

    private static List<String> optionsOf(List<ChoiceItem> choices) {
        List<String> options = new ArrayList<>();
        for (ChoiceItem choice : choices) {
            options.add(choice.getOption());
        }
        return options;
    }

    /** Per option: the option where the answers hold it, else empty. */
    private static List<String> chosen(List<ChoiceItem> choices, List<String> answers) {
        List<String> chosen = new ArrayList<>();
        for (ChoiceItem choice : choices) {
            // Options [A, B, C] with answers [B] give ["", B, ""], so only row 1 shows its line.
            // Answers that name no option are dropped, and duplicates change nothing.
            chosen.add(answers.contains(choice.getOption()) ? choice.getOption() : "");
        }
        return chosen;
    }
}
