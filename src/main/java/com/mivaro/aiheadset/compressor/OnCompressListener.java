package com.mivaro.aiheadset.compressor;

import java.io.File;

/**
 * Callbacks for one compression task: onStart first, then either onSuccess or onError.
 */
public interface OnCompressListener {
    /**
     * Fired when the system is ready to run the task.
     */
    void onStart();

    /**
     * Fired when the task is successful.
     *
     * @param file The result.
     */
    void onSuccess(File file);

    /**
     * Fired when the task encounters an error.
     *
     * @param e the throwable.
     */
    void onError(Throwable e);
}
