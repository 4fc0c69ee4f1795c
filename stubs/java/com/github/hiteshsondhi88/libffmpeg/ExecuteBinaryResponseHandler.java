// Stand-in for the libffmpeg response handler (the served Android package can't run on this host):
// the callbacks FFmpeg.execute reports through, each empty unless the caller overrides it.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
