/*
 * Reads and writes per-stream records in the kernel module's device file and launches the
 * traffic-control script that sets a stream's rate. Each record is 8 bytes at offset local*8,
 * holding activity then diffserv as big-endian ints; stream 3 sits at offset 24. Every method
 * returns 0 on success and -1 after logging an error.
 */
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

// The kernel module state is accessed through the /dev/qasdev device node
class QaSKernelIf {
   static final String QAS_DEVICE = "/dev/qasdev";
   static final int QAS_SIZEOF_KERNEL_SOFT_STATE = 8;

   static int setNetfilter(QaSKernelParam params) {
      try {
         RandomAccessFile qasdev = new RandomAccessFile(QAS_DEVICE, "rw");
         if (qasdev != null) {
            qasdev.seek(params.local*QAS_SIZEOF_KERNEL_SOFT_STATE);
            // Activity is written along with the DSCP, so callers must set both fields to the
            // values they want kept.
            qasdev.writeInt(params.activity);
            qasdev.writeInt(params.diffserv);
            qasdev.close();
         }
      } catch (FileNotFoundException e) {
         System.err.println("QoSINUS! File not found! Is the module up and running?");
         return -1; // real error
      } catch (IOException e) {
         System.err.println("QoSINUS! setNetfilter " + e);
         return -1; // real error
      }
      return 0;
   }

   static int getNetfilter(QaSKernelParam params) {
      try {
         RandomAccessFile qasdev = new RandomAccessFile(QAS_DEVICE, "r");
         if (qasdev != null) {
            qasdev.seek(params.local*QAS_SIZEOF_KERNEL_SOFT_STATE);
            params.activity = qasdev.readInt();
            params.diffserv = qasdev.readInt();
            qasdev.close();
         }
      } catch (FileNotFoundException e) {
         System.err.println("QoSINUS! File not found! Is the module up and running?");
         return -1; // real error
      } catch (IOException e) {
         System.err.println("QoSINUS! getNetfilter " + e);
         return -1; // real error
      }
      return 0;
   }

   static int setTc(QaSKernelParam params, String script) {
      // The script is joined to the stream id with no separator; with bucketrate 100 the tail
      // reads "3 htb rate 100mbps ceil 100mbps".
      String command = script 
                               + Integer.toString(params.local)
                               + " htb rate "
                               + Integer.toString(params.bucketrate)
                               + "mbps ceil " 
                               + Integer.toString(params.bucketrate)
                               + "mbps";
      System.out.println("TC command: " + command);
      try {
         // exec splits the command on whitespace and does not wait for the process, so only a
         // failure to launch is reported.
         java.lang.Runtime.getRuntime().exec(command);
      } catch (IOException e) {
         System.err.println("QoSINUS! setTc " + e);
         return -1; // real error
      }
      return 0;
   }
}
