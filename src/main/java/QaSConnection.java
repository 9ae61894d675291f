/*
 * Serves one client socket on its own thread. It reads a request payload through the execution
 * environment, posts it to the shared engine, and writes the engine's reply back before closing
 * the socket.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

class QaSConnection extends Thread {
   protected Socket client;
   protected DataInputStream in;
   protected DataOutputStream out;
   protected QaSExecEnvIf execEnv;

   public QaSConnection(Socket socket, QaSExecEnvIf exec) {
      client = socket;
      execEnv = exec;
      try {
         in = new DataInputStream(client.getInputStream());
         out = new DataOutputStream(client.getOutputStream());
      } catch(IOException e) {
         try {
            client.close();
         } catch(IOException e2) {
         }
         System.err.println("Error: exception while geting socket streams: " + e);
         return;
      }
      start();
   }

   public void run() {
      byte msg[];
      byte result[];

      try {
         msg = execEnv.getPayload(in);
         String m = new String(msg,0,msg.length);
         System.out.println("Received: " + m + "\n");

         // An empty payload ends the request, and the base getPayload always returns one; the
         // finally block still closes the socket.
         if (msg.length == 0) return;
         synchronized (QaSExecEnvIf.myQaSEngine) {
            result = QaSExecEnvIf.myQaSEngine.post(msg, 0);
         }
         m = new String(result,0,result.length);
         System.out.println("Replying: " + m + "\n");
         execEnv.sendPayload(out, result);
      } catch (IOException e) {
         System.err.println("Error: exception while servicing request: " + e);
      } finally {
         try {
            client.close();
         } catch(IOException e2) {
         }
      }
   }
}
