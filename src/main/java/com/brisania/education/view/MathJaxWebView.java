/*
 * Displays HTML fragments containing TeX by wrapping each one in a page whose head loads the
 * MathJax script from a CDN.
 */
package com.brisania.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView showing HTML whose TeX is typeset by MathJax; callers enable JavaScript.
 */
public class MathJaxWebView extends WebView {

    private static final String MATHJAX = "https://cdn.jsdelivr.net/npm/mathjax@3/es5/tex-mml-chtml.js";

    public MathJaxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String html) {
        // Each call replaces the whole page. With a null base URL, relative links have no site to
        // resolve against, and typesetting needs network access to fetch the script.
        loadDataWithBaseURL(null, "<html><head><script src=\"" + MATHJAX + "\"></script></head><body>"
                + html + "</body></html>", "text/html", "utf-8", null);
    }
}
