/*
 * Shared helpers for the poll parsers. parsePollItemType maps a server item-type code to the item
 * kind the parsers switch on, isCmItem picks out the multi-select code, and parsePollStatus folds
 * the status and progress codes into one int stored on the poll.
 */
package com.lorsatix.mthink.response;

import android.text.TextUtils;

public abstract class PollResponseBase extends ResponseBase {

    public static int parsePollItemType(final String type) {
        if (TextUtils.isEmpty(type)) {
            // unknown type
            return 0;
        }

        // "CS" and "CM" both map to 3; isCmItem tells them apart later.
        if ("CS".equals(type)) {
            // custom single choice
            return 3;
        } else if ("CM".equals(type)) {
            // custom multi choice
            return 3;
        } else if ("SB".equals(type)) {
            // subject
            return 2;
        } else if ("VS".equals(type)) {
            // single choice
            return 1;
        }
        // when this place appeared, it's exception case.
        return 0;
    }

    public static boolean isCmItem(final String type) {
        return (!TextUtils.isEmpty(type)) && ("CM".equals(type));
    }

    /**
     * Progress is checked first. "N" gives 1 whatever the status, and "Y" gives 2 only with status
     * "C". "E" gives 4 with "S", 5 with "D", and 3 otherwise. Any other pair, such as "Y" with
     * "S", falls through to 0.
     */
    protected int parsePollStatus(String statusStr, String progress) {

        if ("Y".equals(progress) && "C".equals(statusStr)) {
            return 2;
        } else if ("N".equals(progress)) {
            return 1;
        } else if ("E".equals(progress)) {
            if ("S".equals(statusStr)) {
                return 4;
            } else if ("D".equals(statusStr)) {
                return 5;
            }
            return 3;
        }

        return 0;
    }

}
