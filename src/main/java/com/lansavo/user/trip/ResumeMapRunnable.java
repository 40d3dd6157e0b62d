/*
 * Posted by CameraPathListener after a finished animation. It resumes map updates with
 * pendingRoute as it stands at run time.
 */
package com.lansavo.user.trip;

class ResumeMapRunnable implements Runnable {

	final CameraPathListener owner;

	ResumeMapRunnable(CameraPathListener owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.owner.resumeMapUpdates(this.owner.owner.pendingRoute);
	}
}
