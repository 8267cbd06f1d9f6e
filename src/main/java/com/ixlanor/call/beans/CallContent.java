/*
 * Plain data holder: the two outer classes only nest CallItem, which keeps seven strings set one
 * by one, and code can read back only preview and video, as no other field has a getter.
 */
package com.ixlanor.call.beans;

/**
 * Call-show feed content. Each CallItem is one entry of the feed's data.list array.
 */
public class CallContent {

    /**
     * Declares no members of its own; it only groups CallItem.
     */
    public static class CallData {

        /**
         * No constructor is declared, so an item starts with every field null until its setters
         * run.
         */
        public static class CallItem {
            private String title;
            private String caller;
            private String portrait;
            private String refuse;
            private String answer;
            private String preview;
            private String video;

            public void setTitle(String title) {
                this.title = title;
            }

            public void setCaller(String caller) {
                this.caller = caller;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setRefuse(String refuse) {
                this.refuse = refuse;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public String getPreview() {
                return preview;
            }

            public void setPreview(String preview) {
                this.preview = preview;
            }

            public String getVideo() {
                return video;
            }

            public void setVideo(String video) {
                this.video = video;
            }
        }
    }
}
