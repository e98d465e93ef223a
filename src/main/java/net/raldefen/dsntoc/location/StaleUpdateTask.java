/*
 * Runnable that lets the handler's delayed post call LocationHandler.checkStale.
 */
package net.raldefen.dsntoc.location;

class StaleUpdateTask implements Runnable {
	final LocationHandler owner;

	StaleUpdateTask(LocationHandler p_owner) {
		this.owner = p_owner;
	}

	@Override
	public void run() {
		owner.checkStale();
	}
}
