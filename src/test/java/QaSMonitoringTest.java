/*
 * Tests the monitoring server in three ways: through its client QaSMonitoringIf, over a raw
 * socket, and by direct calls. It also tests the thread that runs a measuring tool and the
 * streamer that parses the tool's output. Start and stop requests are counted for each
 * destination, a destination with no result reads as -1, and a tool that cannot be launched is
 * tried again once per loop delay.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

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
      // After as many stops as starts, the destination has no result left and -1 comes back.
      assertEquals(-1, mon.getClassPerformance(0, "127.0.0.1"), 0);

      // the server answers, then closes the connection
      try (Socket s = new Socket("127.0.0.1", srv.port)) {
         // The read timeout makes a server that neither answers nor closes fail the test within a
         // second instead of hanging.
         s.setSoTimeout(1000);
         new DataOutputStream(s.getOutputStream()).writeBytes("\0\0\0\3\0\0\0\0127.0.0.1\n");
         DataInputStream in = new DataInputStream(s.getInputStream());
         assertEquals(-1, in.readFloat(), 0);
         assertEquals(-1, in.read());
      }
   }

   @Test
   public void toolMissingFromTheSettingsMonitorsNothing() throws Exception {
      QaSMonitoringSrv srv = QaSTestConf.monitoring("type=\"0\"", "type=\"1\"");
      InetAddress dest = InetAddress.getLoopbackAddress();
      // With type="0" rewritten to type="1" in the settings, starting class 0 throws
      // NumberFormatException and leaves the destination unmeasured, so its result stays -1.
      assertThrows(NumberFormatException.class, () -> srv.startClassMonitoring(0, 0, dest));
      assertEquals(-1, srv.getClassPerformance(0, dest), 0);
   }

   @Test(timeout = 5000)
   public void toolThatCannotStartIsTriedOncePerLoopDelay() throws Exception {
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      PrintStream stderr = System.err;
      // stderr is captured so the tool's launch failures can be counted, and it is restored before
      // the assertion so a failing assertion still prints normally.
      System.setErr(new PrintStream(err, true));
      QaSMonitoringThread thread = new QaSMonitoringThread(0, "/nonexistent/tool", 1000);
      thread.start();
      while (!err.toString().contains("Cannot run program")) Thread.sleep(10);
      // Half of the 1000 ms loop delay passes after the first failure, so a second launch attempt
      // has no time to happen.
      Thread.sleep(500);
      thread.killMe = 1;
      System.setErr(stderr);
      // Splitting on the message gives exactly two parts when it appeared once, with text after
      // it.
      assertEquals(2, err.toString().split("Cannot run program").length);
   }

   /**
    * Runs the streamer in the calling thread on the given text as if it were the tool's stdout,
    * and returns what it left in the thread's monResult.
    */
   static float streamed(String output) {
      QaSMonitoringThread thread = new QaSMonitoringThread(0, "", 0);
      new QaSMonProcStdStreamer(new ByteArrayInputStream(output.getBytes()), "stdout", thread).run();
      return thread.monResult;
   }

   @Test
   public void streamerTakesTheAverageRtt() {
      assertEquals(0.5, streamed("1 packets transmitted, 1 received\nrtt min/avg/max/mdev = 0.026/0.500/0.900/0.000 ms\n"), 0);
      // With nothing received and no rtt line, the result is 20000.
      assertEquals(20000, streamed("1 packets transmitted, 0 received, 100% packet loss\n"), 0);
   }
}
