/*
 * Routes both parse and parseStatus to ResponseStatus's parseStatus through parseSuper, returning
 * this object.
 */
package com.lorsatix.mthink.response;

public class ResponseWrapperFour extends ResponseStatus {
    @Override
    public ResponseBase parse(String jsonText) {
        parseSuper(jsonText);
        return this;
    }

    @Override
    public ResponseStatus parseStatus(String jsonText) {
        parseSuper(jsonText);
        return this;
    }

    public ResponseWrapperFour parseSuper(String jsonText) {
        // super is required: a plain parseStatus call would reach the override above and recurse.
        super.parseStatus(jsonText);
        return this;
    }
}
