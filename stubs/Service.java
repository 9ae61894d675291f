// Stand-in for the base class of a service hosted by the active-node execution environment,
// which can't be had here: only the members that QaS uses. The node hands the received packet
// in through net.getANEPkt(); the packet that makeANEPkt builds is the one sendANEPkt sends,
// and the last one sent is kept in net.sent.
import java.io.IOException;

class Service {
   String name, institution, author, date, comment, serverbroker;
   Net net = new Net();

   static class ANEPkt {
      byte payload[];
   }

   static class Net {
      byte serviceNameinBytes[] = "QaS".getBytes();
      String destId = "dest", srcId = "src", proxyTANId = "proxy";
      ANEPkt received = new ANEPkt();
      ANEPkt made, sent;

      ANEPkt getANEPkt() {
         return received;
      }

      void makeANEPkt(byte service[], byte dest[], byte src[], byte via[], byte proxy[], byte payload[]) {
         made = new ANEPkt();
         made.payload = payload;
      }

      void sendANEPkt() throws IOException {
         sent = made;
      }
   }
}
