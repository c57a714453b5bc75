package com.garbelix.operations.utils;

public class Constant {
    /**
     * Request codes of the operations screens: permission requests and the photo selector.
     */
    public static class ACTIVITY_RESULT_CODE {
        public static final int REQUEST_CODE_ASK_PERMISSIONS = 10002;
        public static final int REQUEST_CODE_ASK_PERMISSIONS_2 = 10003;
        public static final int OPEN_PHOTO_SELECTOR_REQUEST_CODE = 10004;
        public static final int OPEN_PHOTO_SELECTOR_REQUEST_CODE_2 = 10005;
    }
}
