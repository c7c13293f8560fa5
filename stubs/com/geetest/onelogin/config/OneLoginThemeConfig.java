/*
 * Stand-in for the one-click login SDK's auth page theme (the sign-in service is not served here):
 * it keeps each setting's arguments under the setter's name.
 */
package com.geetest.onelogin.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OneLoginThemeConfig {
    public final Map<String, Object[]> settings;

    private OneLoginThemeConfig(Map<String, Object[]> settings) {
        this.settings = Collections.unmodifiableMap(settings);
    }

    public static final class Builder {
        private final Map<String, Object[]> settings = new LinkedHashMap<>();

        private Builder set(String name, Object... values) {
            settings.put(name, values);
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            return set("authBGImgPath", path);
        }

        public Builder setAuthNavReturnImgView(String path, int width, int height, boolean hidden, int offsetX) {
            return set("authNavReturnImgView", path, width, height, hidden, offsetX);
        }

        public Builder setDialogTheme(boolean dialog, int width, int height, int x, int y, boolean bottom, boolean webViewDialog) {
            return set("dialogTheme", dialog, width, height, x, y, bottom, webViewDialog);
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return set("numberView", color, size, offsetY, offsetBottomY, offsetX);
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return set("switchView", text, color, size, hidden, offsetY, offsetBottomY, offsetX);
        }

        public Builder setLogBtnLayout(String image, int width, int height, int offsetY, int offsetBottomY, int offsetX) {
            return set("logBtnLayout", image, width, height, offsetY, offsetBottomY, offsetX);
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return set("logBtnTextView", text, color, size);
        }

        public Builder setLogoImgView(String image, int width, int height, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return set("logoImgView", image, width, height, hidden, offsetY, offsetBottomY, offsetX);
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return set("sloganView", color, size, offsetY, offsetBottomY, offsetX);
        }

        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean defaultChecked, int width, int height) {
            return set("privacyCheckBox", unchecked, checked, defaultChecked, width, height);
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX, boolean bottom, int gravity) {
            return set("privacyLayout", width, offsetY, offsetBottomY, offsetX, bottom, gravity);
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return set("privacyClauseView", baseColor, clauseColor, size);
        }

        public Builder setPrivacyClauseTextStrings(String... texts) {
            return set("privacyClauseTextStrings", (Object[]) texts);
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig(settings);
        }
    }
}
