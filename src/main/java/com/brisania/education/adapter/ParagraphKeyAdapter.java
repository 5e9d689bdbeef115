/*
 * Shows a paragraph question's key by reducing each item to its question text for the row label.
 * The correct and user answers arrive already as strings and are matched to rows by index.
 */
package com.brisania.education.adapter;

import android.content.Context;

import com.brisania.education.model.ParagraphItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item of a paragraph question with its correct answer and the user's.
 */
public class ParagraphKeyAdapter extends MatchKeyAdapter {

    public ParagraphKeyAdapter(Context context, List<ParagraphItem> items, List<String> correctAnswers,
                               List<String> userAnswers) {
        super(context, questionsOf(items), correctAnswers, userAnswers);
    }

    private static List<String> questionsOf(List<ParagraphItem> items) {
        List<String> questions = new ArrayList<>();
        for (ParagraphItem item : items) {
            questions.add(item.getQuestion());
        }
        return questions;
    }
}
