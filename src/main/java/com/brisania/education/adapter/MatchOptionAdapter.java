/*
 * Lists items with no answers: both answer lists are empty, so the position check never passes and
 * every answer line stays hidden.
 */
package com.brisania.education.adapter;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * The left list of a match key: its items alone.
 */
public class MatchOptionAdapter extends MatchKeyAdapter {

    public MatchOptionAdapter(Context context, List<String> items) {
        super(context, items, Collections.emptyList(), Collections.emptyList());
    }
}
