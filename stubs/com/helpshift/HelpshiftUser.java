/*
 * Stand-in for Helpshift's HelpshiftUser: the user the conversations belong to (the stand-in
 * keeps only the id).
 */
package com.helpshift;

public final class HelpshiftUser {
    final String mIdentifier;

    private HelpshiftUser(String identifier) {
        mIdentifier = identifier;
    }

    public static final class Builder {
        private final String mIdentifier;

        public Builder(String identifier, String email) {
            mIdentifier = identifier;
        }

        public HelpshiftUser build() {
            return new HelpshiftUser(mIdentifier);
        }
    }
}
