import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 12: the right soft key on the search screen ends the MIDlet. */
public class ExitTest {
	@Test
	public void rightSoftKeyEndsTheMidlet() throws Exception {
		Phone.startAndAccept();
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		assertNotNull(MIDletBridge.getMIDletContext(midlet));
		Phone.press(Phone.SOFT_RIGHT);
		// A MIDlet's context is gone once the MIDlet has been destroyed, so null here means the
		// MIDlet has ended.
		Phone.waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
