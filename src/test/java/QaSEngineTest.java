/*
 * Drives a QaSEngine's mapper directly. The settings are written with the static mapper, the
 * engine is started and at once stopped, and messages go in as XML bytes through engine.post. The
 * tests then read the mapper's stream and class tables to check which DSCP each reservation got,
 * how much each class has allocated, and when soft state frees a stream.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

// The engine with the static mapper, its timer stopped: heartbeats are given by hand
public class QaSEngineTest {
   QaSEngine engine = new QaSEngine();
   QaSStreamEntry streams[];
   QaSClassEntry classes[];

   @Before
   public void start() throws Exception {
      // Rewrites every type="dynamic" in the shipped settings to type="static" and points
      // user.home at a fresh directory, which must happen before start reads the settings.
      QaSTestConf.engine("type=\"dynamic\"", "type=\"static\"");
      engine.start(1);
      engine.stop();
      streams = engine.myQaSMapper.myQaSStreamStatus.myStreamTable;
      classes = engine.myQaSMapper.myQaSClassStatus.myClassTable;
   }

   QaSXMLDoc post(String xml) {
      return QaSTestConf.parse(new String(engine.post(xml.getBytes(), 0)));
   }

   int reserve(String proto) {
      // Asks for high delay and rate 20 and returns the reply's flowid/dscp attribute, which the
      // tests use as the index into the stream table.
      return Integer.parseInt(post(QaSTestConf.req(proto, "<delay value=\"high\"/><rate value=\"20\"/>")).getAttribute("flowid/dscp"));
   }

   @Test
   public void staticMapperAdmitsWithinEachClassShare() {
      // each class has 20 of the link's 100: one flow of rate 20 fills it
      int ef = reserve("tcp");
      assertEquals(46, streams[ef].myDiffServDSCP);
      assertEquals(47, streams[reserve("tcp")].myDiffServDSCP);
      assertEquals(48, streams[reserve("udp")].myDiffServDSCP);
      // The fourth flow gets DSCP 0, because classes 46, 47 and 48 each already hold a flow of
      // rate 20.
      assertEquals(0, streams[reserve("tcp")].myDiffServDSCP);
      assertEquals(20, classes[46].allocated);

      // Resetting the first flow frees its 20 in class 46, so the next request, even for udp, is
      // placed there again.
      post(QaSTestConf.rst(ef));
      assertEquals(0, classes[46].allocated);
      assertEquals(46, streams[reserve("udp")].myDiffServDSCP);
   }

   @Test
   public void softStateReleasesIdleStreams() throws Exception {
      int id = reserve("tcp");
      int timeout = streams[id].mySoftStateGracePeriod;
      assertEquals(30, timeout);
      for (int i = 1; i < timeout; i++)
         engine.myQaSMapper.heartBeat();
      // The 30th beat comes after setNetfilter for this stream and does not free it. The count
      // starts over, so the stream stays held through beat 59 and is released, with its class
      // allocation, only on beat 60.
      QaSKernelIf.setNetfilter(new QaSKernelParam(id, 46, 0, 1));
      engine.myQaSMapper.heartBeat();
      for (int i = 1; i < timeout; i++)
         engine.myQaSMapper.heartBeat();
      assertFalse(streams[id].available);
      engine.myQaSMapper.heartBeat();
      assertTrue(streams[id].available);
      assertEquals(0, classes[46].allocated);
   }

   @Test
   public void badMessagesAreRefused() {
      // A reset for id 300, beyond the table, still gets a QOS_RST reply that echoes the id.
      QaSXMLDoc reply = post(QaSTestConf.rst(300));
      assertEquals("QOS_RST", reply.getAttribute("type"));
      assertEquals("300", reply.getAttribute("flowid/dscp"));
      // A message whose type the engine does not take as input, and XML that does not parse, both
      // get the single byte 1 as the reply.
      assertArrayEquals(new byte[] { 1 }, engine.post(QaSTestConf.rst(1).replace("QOS_RST", "QOS_ACK").getBytes(), 0));
      assertArrayEquals(new byte[] { 1 }, engine.post("<sls".getBytes(), 0));
   }

   @Test
   public void dynamicMapperGivesBestEffortWithoutMonitoringServer() throws Exception {
      // Keeps the dynamic mapper but moves the monitoring port to a free port where nothing
      // listens, so with no measurement even a delay of 0 gets DSCP 0.
      QaSTestConf.engine("\"2001\"", "\"" + QaSTestConf.freePort() + "\"");
      engine = new QaSEngine();
      engine.start(1);
      engine.stop();
      int id = Integer.parseInt(post(QaSTestConf.req("tcp", "<delay value=\"0\"/>")).getAttribute("flowid/dscp"));
      assertEquals(0, engine.myQaSMapper.myQaSStreamStatus.myStreamTable[id].myDiffServDSCP);
   }
}
