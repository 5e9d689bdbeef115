/*
 * Holds the question text that paragraph and audio keys show as each row's label.
 */
package com.brisania.education.model;

/**
 * One item of a paragraph or audio question.
 */
public class ParagraphItem {
    private String question;

    public String getQuestion() {
        return question;
    }
}
