/*
 * Base hooks for reading a request payload from a connection's data streams and writing a reply to
 * them, plus the engine that QaSConnection posts to and locks.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Abstract class for initial connection to the service
abstract class QaSExecEnvIf {
   static QaSEngine myQaSEngine;

   public byte[] getPayload(DataInputStream in) throws IOException {
      byte[] msg = new byte[0];
      System.out.println("### Called getPayload");
      return msg;
   }

   public void sendPayload(DataOutputStream out, byte msg[]) throws IOException {
      System.out.println("### Called sendPayload");
   }
}
