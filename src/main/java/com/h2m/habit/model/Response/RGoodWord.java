package com.h2m.habit.model.Response;

/**
 * Reply to the good word request: the word of the moment in param.
 */
public class RGoodWord {
    private RResult result;
    private Param param;

    public RResult getResult() {
        return result;
    }

    public Param getParam() {
        return param;
    }

    public static class Param {
        private String good_word;

        public String getGood_word() {
            return good_word;
        }
    }
}
