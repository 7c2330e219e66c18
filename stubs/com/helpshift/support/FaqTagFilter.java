/*
 * Stand-in for Helpshift's FaqTagFilter: which FAQs to list ("and", "or", "not" over the tags).
 */
package com.helpshift.support;

public final class FaqTagFilter {
    final String mOperator;
    final String[] mTags;

    public FaqTagFilter(String operator, String[] tags) {
        mOperator = operator;
        mTags = tags;
    }
}
