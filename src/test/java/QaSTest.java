import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.Test;

public class QaSTest {
   @AfterClass
   public static void stop() {
      QaS.myQaSEngine.stop();
   }

   @Test
   public void hostedServiceAnswersAndShowsItsStreams() throws Exception {
      QaSTestConf.monitoringAndEngine();
      QaS qas = new QaS();
      byte reply[] = ServiceHost.receive(qas, QaSTestConf.req("udp", "<delay value=\"1000\"/>").getBytes());
      QaSXMLDoc ack = QaSTestConf.parse(new String(reply));
      assertEquals("QOS_ACK", ack.getAttribute("type"));
      String page = qas.getInfo();
      assertTrue(page, page.contains("<h3>BE</h3></td><td><h3>1000 ms</h3>"));
      assertFalse(page.contains("No stream..."));

      int id = Integer.parseInt(ack.getAttribute("flowid/dscp"));
      ServiceHost.receive(qas, QaSTestConf.rst(id).getBytes());
      assertTrue(qas.getInfo().contains("No stream..."));
   }
}
