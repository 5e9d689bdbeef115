/*
 * Builds a fill-in-blank key whose row labels come from the key_blank string, one label per
 * correct answer, so the number of correct answers sets the row count.
 */
package com.brisania.education.adapter;

import android.content.Context;

import com.brisania.education.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each blank, numbered, with its correct answer and the user's.
 */
public class BlankKeyAdapter extends MatchKeyAdapter {

    public BlankKeyAdapter(Context context, List<String> answers, List<String> userAnswers) {
        super(context, blanks(context, answers.size()), answers, userAnswers);
    }

    private static List<String> blanks(Context context, int count) {
        List<String> blanks = new ArrayList<>();
        // Numbering starts at 1: three answers give labels formatted with 1, 2 and 3, and zero
        // answers give an empty key.
        for (int i = 1; i <= count; i++) {
            blanks.add(context.getString(R.string.key_blank, i));
        }
        return blanks;
    }
}
