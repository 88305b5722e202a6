package com.huawei.hiai.vision.visionkit.constants;

/**
 * This static class is the definition of vision API resulting in JSON String,
 * There are some constant keys for JSON string, the sub class
 * should place all the key in the corresponding sub-class.
 * Class XXX {
 * 1. string keys (key + optional description of the key)
 * }
 */
public class ApiJSONKey {
    /**
     * This class is all the resultcode key in JSON String of the vision result
     */
    public class ResultCodeKey {

        /**
         * The resultcode of the vision sdk
         */
        public static final String RESULT_CODE = "resultCode";

    }

    /**
     * This class is all the image key in JSON String of the vision result
     */
    public class ImageKey {
        /**
         * The label of the vision API result
         */
        public static final String LABEL = "label";

        /**
         * The scene of the vision API result
         */
        public static final String SCENE = "scene";

        /**
         * The landmark of the vision API result
         */
        public static final String LANDMARK = "landmark";

        /**
         * Results are looked up by these string values, so changing a value stops the matching
         * result from being found.
         */
        public static final String DOCDETECT = "doc";

        public static final String AESTHETICS_SCORE = "aestheticsScore";

        /**
         * The value "face_attributes" is what appears in the result JSON, whatever the constant is
         * called.
         */
        public static final String FACEATTRIBUTIES = "face_attributes";

    }

    /**
     * This class is all the barcode key in JSON String of the vision result
     */
    public class BarcodeKey {
        /**
         * The barcode of the vision sdk
         */
        public static final String BARCODE = "barcode";
    }

    /**
     * This class is all the face key in JSON String of the vision result
     */
    public class FaceKey {
        /**
         * The face of the vision API result
         */
        public static final String FACES="faces";

        /**
         * The headpose of the vision API result
         */
        public static final String HEADPOSEVL = "headposevl";

        /**
         * The compare of the vision API result
         */
        public static final String FACE_COMPARE = "faceCompare";
    }

    /**
     * Key under which common text results appear in the vision result JSON.
     */
    public class TextKey{
        public static final String COMMON_TEXT = "common_text";
    }

}
