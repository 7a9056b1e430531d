/*
 * Sends parse and parseStatus alike to the inherited parseStatus via parseSuper, so either entry
 * point returns this same object.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.store.TTTalkContent;

public class ResponseWrapperOne extends ResponseStatus
{

    private TTTalkContent.GroupInfo groupInfo = new TTTalkContent.GroupInfo();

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

    public ResponseWrapperOne parseSuper(String jsonText) {
        // Calling through super skips the override above, which would otherwise recurse forever.
        super.parseStatus(jsonText);
        return this;
    }

}
