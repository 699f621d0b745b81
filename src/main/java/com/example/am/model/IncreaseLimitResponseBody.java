/*
 * Wraps a single text value with a getter and setter; nothing is parsed or checked.
 */
package com.example.am.model;

public class IncreaseLimitResponseBody {
    private String showEnLimit;

    public String getShowEnLimit() {
        return showEnLimit;
    }

    public void setShowEnLimit(String showEnLimit) {
        this.showEnLimit = showEnLimit;
    }
}
