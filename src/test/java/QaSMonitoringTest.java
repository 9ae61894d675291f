import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class QaSMonitoringTest {
   @Test
   public void clientStartsGetsAndStopsMeasurements() throws Exception {
      QaSMonitoringSrv srv = QaSTestConf.monitoring();
      QaSMonitoringIf mon = new QaSMonitoringIf("127.0.0.1", srv.port);
      mon.startClassMonitoring(0, "127.0.0.1");
      assertTrue(mon.getClassPerformance(0, "127.0.0.1") > 0);

      // a destination stays measured while one start is not yet stopped
      mon.startClassMonitoring(0, "127.0.0.1");
      mon.stopClassMonitoring(0, "127.0.0.1");
      assertTrue(mon.getClassPerformance(0, "127.0.0.1") > 0);
      mon.stopClassMonitoring(0, "127.0.0.1");
      assertEquals(-1, mon.getClassPerformance(0, "127.0.0.1"), 0);
   }

   static float streamed(String output) {
      QaSMonitoringThread thread = new QaSMonitoringThread(0, "", 0);
      new QaSMonProcStdStreamer(new ByteArrayInputStream(output.getBytes()), "stdout", thread).run();
      return thread.monResult;
   }

   @Test
   public void streamerTakesTheAverageRtt() {
      assertEquals(0.5, streamed("1 packets transmitted, 1 received\nrtt min/avg/max/mdev = 0.026/0.500/0.900/0.000 ms\n"), 0);
      assertEquals(20000, streamed("1 packets transmitted, 0 received, 100% packet loss\n"), 0);
   }
}
