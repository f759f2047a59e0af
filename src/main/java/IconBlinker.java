/*
 * Runs a background thread, started by the constructor, whose work depends on mode. Mode 1 waits
 * for the owner's app to report started, then calls owner.applyState once. Mode 0 repeats a blink
 * cycle on the connection label while owner.active holds, and any other mode idles while run is
 * true. Before acting, each mode polls owner.app.started every 500 ms, and an interrupt resets the
 * owner's flags.
 */
import java.util.Vector;

import javax.swing.SwingUtilities;

public class IconBlinker implements Runnable {
    Thread    worker;
    LanTaskManager owner;

    int mode;
    byte dataPacket;
    Vector  pManager;

    public String status;

    public boolean run = true;
    public IconBlinker me;

    IconBlinker(LanTaskManager owner, int mode, byte dataUp, Vector data, Object object) {
	worker = new Thread(this);
	this.owner = owner;

	this.mode = mode;
	this.dataPacket = dataUp;
	this.pManager = data;

	this.status = new String("");

	run = true;
	me = this;

	// Start is the last step, so every field is assigned before run reads it.
	worker.start();
    }

    public void run() {
	try {
	    boolean flag = false;
	    if (mode == 1) {
		while (!owner.app.started) {
		    worker.sleep(500);
		    flag = true;
		}
		if (flag) {
		    worker.sleep(500);
		}
		owner.applyState(dataPacket, pManager, this);
	    } else if (mode == 0) {
		System.out.print("Run Thread\n");
		
		while (!owner.app.started) {
		    worker.sleep(500);
		    flag = true;
		}
		
		while (owner.active) {
		    worker.sleep(owner.timeoutMillis);
		    
		    // Cleared each cycle, so in this mode applyState always receives null.
		    pManager = null;
		    
		    if (owner.app.started) {
			try {
			    if (SwingUtilities.isEventDispatchThread()) {
				owner.app.connectionLabel.setIcon(owner.app.blinkIcon);
				owner.app.connectionLabel.repaint();
			    } else {
				// invokeAndWait blocks the worker until the label change runs; sleep is static, so
				// the 100 ms pause inside happens on the event dispatch thread.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
					    try {
						owner.app.connectionLabel.setIcon(owner.app.blinkIcon);
						owner.app.connectionLabel.repaint();
						
						worker.sleep(100);
					    } catch  (InterruptedException exc){
						System.out.print("Error invoke\n");                      
					    }
					}
				    });
			    }
			} catch (Exception ex) {
			    ex.printStackTrace();
			}
			
			worker.sleep(1000);
			flag = false;
			while (!owner.app.started) {
			    worker.sleep(500);
			    flag = true;
			}
			if (flag) {
			    worker.sleep(500);
			}
			
			owner.applyState(dataPacket, pManager, this);
			
			owner.app.setConnectionState(owner.app.connectionState);
		    }
		    // Once the owner is no longer configured, active is cleared and the loop ends after
		    // this cycle.
		    if (!owner.configured) {
			owner.active = false;
		    }
		}
	    } else {
		System.out.print("Run Thread3\n");
		flag = false;
		if (owner.configured) {
		    while (run) {
			worker.sleep(owner.timeoutMillis * 2);
			while (!owner.app.started) {
			    worker.sleep(500);
			}
			
			System.out.print("Thread3\n");
		    }
		}
	    }
	    System.out.print("Close Thread\n");
	} catch (InterruptedException e) {
	    owner.app.started = true;
	    owner.active = false;
	    owner.app.setConnectionState((byte) 0);
	    owner.configured = false;
	    System.out.print(e + " sleep=" + Integer.toString(owner.timeoutMillis));
	    Thread.currentThread().interrupt();
	}
    }
}
