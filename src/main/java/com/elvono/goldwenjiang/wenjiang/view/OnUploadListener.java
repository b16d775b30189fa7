/*
 * Callback that reports an upload's progress as a double.
 */
package com.elvono.goldwenjiang.wenjiang.view;

public interface OnUploadListener {

    void onUpload(double percent);

}
