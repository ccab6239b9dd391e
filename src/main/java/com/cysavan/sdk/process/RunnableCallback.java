/*
 * Hooks RecognitionThread calls when its loop goes idle waiting and when it stops.
 */
package com.cysavan.sdk.process;

public interface RunnableCallback {
    void onRunnableStop();

    void onRunnableSuspend();
}
