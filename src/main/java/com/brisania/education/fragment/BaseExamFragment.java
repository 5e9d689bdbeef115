/*
 * Lets each exam page be built with its question in one chained call. withQuestion stores the
 * question in a fresh argument Bundle, replacing any earlier arguments, and returns the same
 * fragment.
 */
package com.brisania.education.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brisania.education.model.ExamQuestion;

/**
 * Base of the exam pages, which read their question from the "question" argument.
 */
public class BaseExamFragment extends Fragment {

    public BaseExamFragment withQuestion(ExamQuestion question) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("question", question);
        setArguments(arguments);
        return this;
    }
}
