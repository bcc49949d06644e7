// Stand-in for the PatternLockView library's helper PatternLockUtils: turns a drawn pattern into a
// string that can be stored and compared.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public final class PatternLockUtils {

    private PatternLockUtils() {}

    /** The dots' ids in drawing order, e.g. "0125" for an L drawn from the top-left corner. */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null) return "";
        StringBuilder result = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            result.append(dot.getId());
        }
        return result.toString();
    }
}
