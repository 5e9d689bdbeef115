/*
 * Holds an option's text, which the key adapters compare with answer strings.
 */
package com.brisania.education.model;

/**
 * One option of a choice question.
 */
public class ChoiceItem {
    private String option;

    public String getOption() {
        return option;
    }
}
