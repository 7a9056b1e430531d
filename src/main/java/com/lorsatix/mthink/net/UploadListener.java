/*
 * Adds write progress to UploadCallback: MultipartUploader reports 0 first, then
 * ProgressHttpEntity's percentages.
 */
package com.lorsatix.mthink.net;

public interface UploadListener extends UploadCallback {
	void onProgress(int requestId, String url, float percentage);
}
