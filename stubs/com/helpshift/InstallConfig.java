/*
 * Stand-in for Helpshift's InstallConfig. The stand-in posts no in-app notifications, so it keeps
 * none of the settings.
 */
package com.helpshift;

public final class InstallConfig {
    public static final class Builder {
        public Builder setEnableInAppNotification(boolean enable) {
            return this;
        }

        public InstallConfig build() {
            return new InstallConfig();
        }
    }
}
