/*
 * Active-service entry point that lazily starts one shared engine, feeds it each incoming packet's
 * payload and sends the engine's reply back as a new packet; getInfo renders the engine state as
 * an auto-refreshing HTML page.
 */
import java.io.IOException;

class QaS extends Service {
   static final boolean DBG = false;
   static QaSEngine myQaSEngine = null;

   // service infos
   public void run() {
      super.name = "QaS";
      super.institution = "Example Lab";
      super.author = "J. Doe";
      super.date = "2003";
      super.comment = "QoSINUS active service";
      super.serverbroker = "localhost";

      // The engine is static, so it is created and started once and reused by later runs; start(1)
      // sets a one-second heartbeat.
      if (myQaSEngine == null) {
         // setup
         myQaSEngine = new QaSEngine();
         try {
            myQaSEngine.start(1);
         } catch (IOException e) {
            System.err.println("Error starting engine: " + e);
            // Resetting to null lets the next run retry the setup.
            myQaSEngine = null;
            return;
         }
      }
      byte result[];
      // post and observeHTML lock the same engine, so a status page never reads state in the
      // middle of a request.
      synchronized (myQaSEngine) {
         result = myQaSEngine.post(super.net.getANEPkt().payload, 0);
      }
      super.net.makeANEPkt(super.net.serviceNameinBytes,
                           super.net.destId.getBytes(),
                           super.net.srcId.getBytes(),
                           super.net.destId.getBytes(),
                           super.net.proxyTANId.getBytes(),
                           result);
      try {
         super.net.sendANEPkt();
      } catch (IOException e) {
         System.err.println("Error sending SLSout: " + e);
      }
   }

   public String getInfo() {
      StringBuffer html = new StringBuffer();
     
      // The refresh meta tag reloads the page every 3 seconds.
      html.append("<html><head><meta http-equiv=\"refresh\" content=\"3\"><title>QaS Obs</title></head><body bgcolor=white><table border=0 width=100%><tr><td nowrap>");
      if (myQaSEngine != null) {
         synchronized (myQaSEngine) {
            myQaSEngine.observeHTML(html);
         }
      }
      html.append("</body></html>");
      return new String(html);
   }
}
