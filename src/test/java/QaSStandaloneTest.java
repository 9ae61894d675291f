/*
 * Starts a QaSStandalone server on a free port, with a real monitoring server and engine settings
 * that point at it. The tests talk to the server over TCP in framed packets: four header bytes led
 * by version 1, two shorts, then the SLS XML. post reads the reply frame, checks that the server
 * then closes the connection, and parses the XML. The engine is stopped after all tests have run.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class QaSStandaloneTest {
   static int port;

   @BeforeClass
   public static void start() throws Exception {
      QaSTestConf.monitoringAndEngine();
      port = QaSTestConf.freePort();
      new QaSStandalone(port);
   }

   @AfterClass
   public static void stop() {
      QaSExecEnvIf.myQaSEngine.stop();
   }

   static Socket send(String xml) throws Exception {
      Socket s = new Socket("127.0.0.1", port);
      DataOutputStream out = new DataOutputStream(s.getOutputStream());
      out.write(new byte[] { 1, 0, 0, 20 });
      out.writeShort(8);
      // This short is header length 8 plus the XML length, and it is the same field that post
      // reads back from the reply at offset 6.
      out.writeShort(8 + xml.length());
      out.writeBytes(xml);
      return s;
   }

   static QaSXMLDoc post(String xml) throws Exception {
      try (Socket s = send(xml)) {
         DataInputStream in = new DataInputStream(s.getInputStream());
         in.skipBytes(6);
         // The frame's total length minus its 8 header bytes gives the XML length.
         byte reply[] = new byte[in.readUnsignedShort() - 8];
         in.readFully(reply);
         s.setSoTimeout(1000);
         assertEquals(-1, in.read());
         return QaSTestConf.parse(new String(reply));
      }
   }

   static int reserve(String delay) throws Exception {
      QaSXMLDoc ack = post(QaSTestConf.req("tcp", "<delay value=\"" + delay + "\"/>"));
      assertEquals("QOS_ACK", ack.getAttribute("type"));
      return Integer.parseInt(ack.getAttribute("flowid/dscp"));
   }

   @Test
   public void reservesFromMeasuredRttAndReleases() throws Exception {
      QaSStreamEntry streams[] = QaSExecEnvIf.myQaSEngine.myQaSMapper.myQaSStreamStatus.myStreamTable;
      int ef = reserve("0");
      assertEquals(46, streams[ef].myDiffServDSCP);
      int be = reserve("1000");
      assertNotEquals(ef, be);
      assertEquals(0, streams[be].myDiffServDSCP);

      assertEquals("QOS_ACK", post(QaSTestConf.rst(ef)).getAttribute("type"));
      // Resetting the EF flow frees only its entry, and the best-effort flow stays held.
      assertTrue(streams[ef].available);
      assertFalse(streams[be].available);
   }

   @Test
   public void otherAnepVersionGetsNoReply() throws Exception {
      try (Socket s = new Socket("127.0.0.1", port)) {
         s.getOutputStream().write(2); // the version byte alone: the server reads no further
         s.setSoTimeout(1000);
         assertEquals(-1, s.getInputStream().read());
      }
   }
}
