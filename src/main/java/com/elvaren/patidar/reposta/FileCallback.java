/*
 * Receives the outcome of a file request: the ready file, or failure.
 */
package com.elvaren.patidar.reposta;

import java.io.File;

public interface FileCallback {
    void onFileReady(File f);

    void onFailure();
}
