/*
 * Checks QaSStreamStatus id allocation, where addStream takes the lowest free id and returns -1
 * once all 256 are in use, and its pulse countdown.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class QaSStreamStatusTest {
   QaSStreamStatus status = new QaSStreamStatus();

   @Test
   public void lowestFreeIdIsTaken() {
      status.forceStream(0, false, null, 0, "BE", 0, 0, 0);
      assertEquals(1, status.addStream(null, 46, "EF", 3));
      assertEquals(2, status.addStream(null, 46, "EF", 3));
      status.removeStream(1);
      assertEquals(1, status.addStream(null, 46, "EF", 3));
      for (int i = 3; i < 256; i++)
         status.addStream(null, 0, "BE", 3);
      assertEquals(-1, status.addStream(null, 0, "BE", 3));
   }

   @Test
   public void pulsesExpireOnceAndRefreshRestarts() {
      int id = status.addStream(null, 46, "EF", 2);
      assertFalse(status.pulse(id));
      // refresh restarts the count, so with grace period 2 the second pulse after it expires the
      // stream, and only once.
      status.refresh(id);
      assertFalse(status.pulse(id));
      assertTrue(status.pulse(id));
      assertFalse(status.pulse(id));
      assertFalse(status.pulse(5));
   }
}
