/*
 * Shows an audio question's key exactly as a paragraph key does: each item's question text as the
 * row label, then the correct and user answers at the same index.
 */
package com.brisania.education.adapter;

import android.content.Context;

import com.brisania.education.model.ParagraphItem;

import java.util.List;

/**
 * Each item of an audio question with its correct answer and the user's.
 */
public class AudioKeyAdapter extends ParagraphKeyAdapter {

    public AudioKeyAdapter(Context context, List<ParagraphItem> items, List<String> correctAnswers,
                           List<String> userAnswers) {
        super(context, items, correctAnswers, userAnswers);
    }
}
