/*
 * Stand-in for Album's Widget (see Album in the parent folder). Only the title is used; the
 * colours belong to the library's own screens.
 */
package com.yanzhenjie.album.api.widget;

import android.content.Context;

/**
 * The library's newDarkBuilder picks a dark style, but here the context and every colour, selector
 * and button setting are dropped, so build() keeps just the title, which is empty unless set.
 */
public final class Widget {

    private final String title;

    private Widget(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static Builder newDarkBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private String title = "";

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder toolBarColor(int color) {
            return this;
        }

        public Builder navigationBarColor(int color) {
            return this;
        }

        public Builder mediaItemCheckSelector(int normal, int checked) {
            return this;
        }

        public Builder bucketItemCheckSelector(int normal, int checked) {
            return this;
        }

        public Builder buttonStyle(ButtonStyle style) {
            return this;
        }

        public Widget build() {
            return new Widget(title);
        }
    }

    public static final class ButtonStyle {

        public static Builder newLightBuilder(Context context) {
            return new Builder();
        }

        public static final class Builder {

            public Builder setButtonSelector(int normal, int pressed) {
                return this;
            }

            public ButtonStyle build() {
                return new ButtonStyle();
            }
        }
    }
}
