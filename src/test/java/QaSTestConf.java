/*
 * Builds test setups from the settings under conf/. Each helper reads a shipped file, applies
 * pairs of literal text replacements and writes the result to a new temporary location. engine
 * must run before the QaSEngine under test starts, because it moves user.home. monitoringAndEngine
 * starts a monitoring server first so that its port can be written into the engine settings.
 */
import java.io.IOException;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.xml.sax.InputSource;

// The shipped settings, with some values replaced, for the programs started by the tests
class QaSTestConf {
   static int freePort() throws IOException {
      // Binding to port 0 lets the system pick a free port, which is released when the socket
      // closes and then handed to the caller.
      try (ServerSocket s = new ServerSocket(0)) {
         return s.getLocalPort();
      }
   }

   static String read(String file, String... replace) throws IOException {
      String c = new String(Files.readAllBytes(Paths.get(file)));
      // replace holds pairs, the text to find and then its replacement, and each pair is applied
      // in order to every occurrence.
      for (int i = 0; i < replace.length; i += 2)
         c = c.replace(replace[i], replace[i + 1]);
      return c;
   }

   // conf/dynamicConf.xml in a new user.home, where QaSEngine.start reads it
   static void engine(String... replace) throws IOException {
      Path home = Files.createTempDirectory("qas");
      Files.createDirectories(home.resolve(".QoSINUS"));
      Files.write(Paths.get(home + QaSEngine.QAS_CONF_DEFAULT_FILE), read("conf/dynamicConf.xml", replace).getBytes());
      System.setProperty("user.home", home.toString());
   }

   // a QaSMonitoringSrv on a free port
   static QaSMonitoringSrv monitoring(String... replace) throws IOException {
      Path conf = Files.createTempFile("monitoring", ".xml");
      // The shipped port 2001 is rewritten to a free port after the caller's replacements are
      // applied.
      Files.write(conf, read("conf/monitoring.xml", replace).replace("\"2001\"", "\"" + freePort() + "\"").getBytes());
      return new QaSMonitoringSrv(new String[] { conf.toString() });
   }

   // a QaSMonitoringSrv, and the engine's settings pointing at it
   static void monitoringAndEngine() throws IOException {
      engine("\"2001\"", "\"" + monitoring().port + "\"");
   }

   static String req(String proto, String guarantees) {
      return "<sls type=\"QOS_REQ\"><flowid destination=\"127.0.0.1\"><proto name=\"" + proto + "\"/></flowid>"
            + "<guarantees>" + guarantees + "</guarantees></sls>";
   }

   static String rst(int id) {
      return "<sls type=\"QOS_RST\"><flowid destination=\"127.0.0.1\" dscp=\"" + id + "\"/></sls>";
   }

   static QaSXMLDoc parse(String xml) {
      return new QaSXMLIf().parse(new InputSource(new StringReader(xml)));
   }
}
