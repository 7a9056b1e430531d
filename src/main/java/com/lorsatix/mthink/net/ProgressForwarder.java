/*
 * Relays ProgressHttpEntity's write progress to its request's uploader listener, tagged with the
 * request id and URL, and skips a null listener.
 */
package com.lorsatix.mthink.net;

class ProgressForwarder implements ProgressHttpEntity.ProgressListener {
	final MultipartUploader.UploadRequest request;
	
	ProgressForwarder(MultipartUploader.UploadRequest request) {
		super();
		this.request = request;
	}

	@Override
	public void onProgress(float percentage) {
		if (request.uploader.listener != null ) {
			request.uploader.listener.onProgress(request.requestId, request.url, percentage);
		}
	}
}
