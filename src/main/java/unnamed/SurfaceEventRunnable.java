/*
 * When run, sends the consumer a SurfaceEvent for the stored surface, picking the event code from
 * the mode.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceEventRunnable implements Runnable {
	public final int mode;

	public final EventConsumer consumer;

	public final Surface surface;

	public SurfaceEventRunnable(EventConsumer consumer, Surface surface, int mode) {
		this.mode = mode;
		this.consumer = consumer;
		this.surface = surface;
	}

	@Override
	public void run() {
		// Mode 0 sends code 3; every other mode sends code 4.
		switch (mode) {
			case 0: {
				SurfaceEvent event = new SurfaceEvent(3, surface);

				consumer.accept(event);
				break;
			}
			default: {
				SurfaceEvent event = new SurfaceEvent(4, surface);

				consumer.accept(event);
			}
		}
	}
}
