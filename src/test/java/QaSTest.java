/*
 * Feeds packets to a QaS service through ServiceHost.receive, as its host would, and checks both
 * the replies and the getInfo HTML page as a stream is reserved and then reset.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Test;

public class QaSTest {
   @AfterClass
   public static void stop() {
      QaS.myQaSEngine.stop();
   }

   @Test
   public void hostedServiceAnswersAndShowsItsStreams() throws Exception {
      QaS qas = new QaS();
      // Before any settings exist, the page lacks the empty-stream text.
      assertFalse(qas.getInfo().contains("No stream..."));
      // no settings yet: no reply, and the next packet starts the engine again
      System.setProperty("user.home", Files.createTempDirectory("qas").toString());
      assertNull(ServiceHost.receive(qas, QaSTestConf.rst(1).getBytes()));
      QaSTestConf.monitoringAndEngine();
      byte reply[] = ServiceHost.receive(qas, QaSTestConf.req("udp", "<delay value=\"1000\"/>").getBytes());
      QaSXMLDoc ack = QaSTestConf.parse(new String(reply));
      assertEquals("QOS_ACK", ack.getAttribute("type"));
      String page = qas.getInfo();
      // A udp request with a 1000 ms delay appears as a BE stream showing that delay.
      assertTrue(page, page.contains("<h3>BE</h3></td><td><h3>1000 ms</h3>"));
      assertFalse(page.contains("No stream..."));

      int id = Integer.parseInt(ack.getAttribute("flowid/dscp"));
      ServiceHost.receive(qas, QaSTestConf.rst(id).getBytes());
      assertTrue(qas.getInfo().contains("No stream..."));
   }
}
