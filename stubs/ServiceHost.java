// Example host standing in for the active node that loads QaS: for each SLS file named on the
// command line it puts the file's bytes in the received packet, calls run() on one QaS and prints
// the payload that QaS sent back; at the end it prints QaS.getInfo().
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

class ServiceHost {
   static byte[] receive(QaS qas, byte packet[]) {
      qas.net.getANEPkt().payload = packet;
      qas.net.sent = null;
      qas.run();
      return qas.net.sent == null ? null : qas.net.sent.payload;
   }

   public static void main(String[] args) throws IOException {
      QaS qas = new QaS();
      for (String file : args) {
         byte reply[] = receive(qas, Files.readAllBytes(Paths.get(file)));
         System.out.println(reply == null ? "No reply" : new String(reply));
      }
      if (QaS.myQaSEngine != null) {
         System.out.println(qas.getInfo());
         QaS.myQaSEngine.stop();
      }
   }
}
