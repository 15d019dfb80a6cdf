/* Stand-in for com.tangxiaolv.telegramgallery (TelegramGallery, not served by any registry):
 * the picker settings, built as the app builds them (widget/SelectImage*, WSReplyAct,
 * ServiceEditResultAct): new GalleryConfig.Build().limitPickPhoto(n).singlePhoto(b)
 * .hintOfPick(s).filterMimeTypes(types).build(). Serializable so it travels in the Intent. */
package com.tangxiaolv.telegramgallery;

import java.io.Serializable;

public class GalleryConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int limitPickPhoto;
    private final boolean singlePhoto;
    private final String hintOfPick;
    private final String[] filterMimeTypes;

    private GalleryConfig(Build b) {
        this.limitPickPhoto = b.limitPickPhoto;
        this.singlePhoto = b.singlePhoto;
        this.hintOfPick = b.hintOfPick;
        this.filterMimeTypes = b.filterMimeTypes != null ? b.filterMimeTypes.clone() : new String[0];
    }

    /** Most photos one pick may return; zero or less lets none be chosen. */
    public int getLimitPickPhoto() {
        return limitPickPhoto;
    }

    /** One tap picks one photo and returns at once. */
    public boolean isSinglePhoto() {
        return singlePhoto;
    }

    /** Shown as a toast when a pick would go over the limit. */
    public String getHintOfPick() {
        return hintOfPick;
    }

    /** MIME types to leave out of the list (e.g. "image/gif"); empty keeps every image. */
    public String[] getFilterMimeTypes() {
        return filterMimeTypes.clone();
    }

    public static class Build {
        private int limitPickPhoto = 9;
        private boolean singlePhoto;
        private String hintOfPick;
        private String[] filterMimeTypes;

        public Build limitPickPhoto(int limit) {
            this.limitPickPhoto = limit;
            return this;
        }

        public Build singlePhoto(boolean single) {
            this.singlePhoto = single;
            return this;
        }

        public Build hintOfPick(String hint) {
            this.hintOfPick = hint;
            return this;
        }

        public Build filterMimeTypes(String[] mimeTypes) {
            this.filterMimeTypes = mimeTypes;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
