/*
 * Carries one answered question between screens. Being Serializable lets it travel as an intent
 * extra and as a fragment argument. Its fields have getters only, and the type string picks the
 * key page that displays it.
 */
package com.brisania.education.model;

import java.io.Serializable;

/**
 * A question of a finished exam. options, answers and userAnswers hold JSON text, their shape
 * depending on questionType; audioPath is under AUDIO_BASE_URL.
 */
public class ExamQuestion implements Serializable {
    private String question;
    private String questionType;
    private String options;
    private String answers;
    private String userAnswers;
    private String audioPath;

    public String getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getOptions() {
        return options;
    }

    public String getAnswers() {
        return answers;
    }

    public String getUserAnswers() {
        return userAnswers;
    }

    public String getAudioPath() {
        return audioPath;
    }
}
