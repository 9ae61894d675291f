/*
 * Central request handler. start reads the mapper configuration from the user's home directory,
 * builds a static or dynamic mapper from it and schedules a periodic heartbeat. post parses each
 * XML message, routes reservation requests and resets to that mapper, and returns the updated
 * document serialized. start must be called before post or observeHTML, since both use the mapper
 * and parser it creates.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.InputSource;

class QaSEngine {
   QaSMapper myQaSMapper;
   QaSXMLIf  myQaSXMLIf;
   Timer myTimer;

   static final String QAS_CONF_DEFAULT_FILE = "/.QoSINUS/dynamicConf.xml";

   static class HeartBeatTask extends TimerTask {
      private final QaSEngine engine;
      HeartBeatTask(QaSEngine engine) {
         this.engine = engine;
      }
      public void run() {
         // Runs on the Timer's own thread and does not take the engine lock that callers hold
         // around post.
         engine.myQaSMapper.heartBeat();
      }
   }

   public void start(int delay) throws IOException {
      System.out.println("### Started QasEngine");
      // Stuff to configure the mapper
      myQaSXMLIf = new QaSXMLIf();
      FileInputStream configf = new FileInputStream(System.getProperty("user.home") + QAS_CONF_DEFAULT_FILE);
      InputSource configFile = new InputSource(configf);
      QaSXMLDoc myMapperConfig = myQaSXMLIf.parse(configFile);
      configf.close();
      // Any mapping type other than "static" selects QaSDynamicMapper1.
      if (myMapperConfig.getAttribute("mapping/type").compareTo("static") == 0)
         myQaSMapper = new QaSStaticMapper(myMapperConfig);
      else
         myQaSMapper = new QaSDynamicMapper1(myMapperConfig);

      // Put in place a heartBeat so that inactive streams are released
      myTimer = new Timer();
      // The first heartbeat comes after one period; delay is in seconds, so start(1) fires every
      // 1000 ms.
      myTimer.schedule(new HeartBeatTask(this), delay*1000, delay*1000);
   }

   public void stop() {
      myTimer.cancel();
   }

   public byte[] post(byte[] msg, int length) {
      // The one-byte reply {1} signals a message that failed to parse or had an unknown type.
      byte[] invalid = { 1 };

      String m = new String(msg,0,msg.length);
      System.out.println("### Received: " + m);
      StringBufferInputStream si = new StringBufferInputStream(m);

      InputSource sshot = new InputSource(si);
      QaSXMLDoc doc = myQaSXMLIf.parse(sshot);
      if (doc == null) return invalid;

      // check validity of the message
      String type = doc.getAttribute("type");
      // any other type (e.g. QOS_ACK) is an error
      if (type.compareTo("QOS_REQ") == 0) {
         // reserve rewrites doc in place into a QOS_ACK carrying the stream id, so serializing doc
         // returns the answer.
         myQaSMapper.reserve(doc);
         return myQaSXMLIf.serialize(doc);
      } else if (type.compareTo("QOS_RST") == 0) {
	 System.out.println("###About to QOS_RST...\n");
         myQaSMapper.release(doc);
         return myQaSXMLIf.serialize(doc);
      } else {
         System.err.println("Error unknown message type:\n" + m);
         return invalid;
      }
   }

   public void observeHTML(StringBuffer html) {
      html.append("<table border=\"0\" style=\"width: 100%;\"><tbody><tr align=\"center\" style=\"font-family: helvetica,arial,sans-serif;\"><td><h1 style=\"background-color: rgb(0, 0, 255); color: rgb(255, 255, 255);\">QoSINUS Active Service</h1></td></tr></tbody></table>");

      myQaSMapper.observeHTML(html);
   }
}
