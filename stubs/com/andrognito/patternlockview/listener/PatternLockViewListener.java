// Stand-in for the PatternLockView library's listener interface: PatternLockView reports the
// drawing of a pattern through it.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    /** A finger went down on a dot. */
    void onStarted();

    /** A dot was added; the list is the pattern so far. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted; the list is the whole pattern. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared. */
    void onCleared();
}
