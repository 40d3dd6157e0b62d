/*
 * Posted by CameraPathListener after a cancelled animation. It resumes TripFragment's map updates
 * with pendingRoute as read when it runs.
 */
package com.lansavo.user.trip;

class ResumeMapOnCancelRunnable implements java.lang.Runnable {

	final CameraPathListener owner;

	ResumeMapOnCancelRunnable(CameraPathListener owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.owner.resumeMapUpdates(this.owner.owner.pendingRoute);
	}

}
