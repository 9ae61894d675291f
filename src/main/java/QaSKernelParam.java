// Specific to kernel implementation, kernelParam simplify the
// exchange of params in argts between the user-space stuff
// and the kernel-space stuff. It is not useful when implementing
// in a user-space only system
class QaSKernelParam {
   /**
    * The stream slot index, which also selects the record in the device.
    */
   int local;
   int diffserv;
   /**
    * The rate in mbps, as formatted by setTc.
    */
   int bucketrate;
   /**
    * A value above 0 means the stream was active since the last acknowledgement.
    */
   int activity;
   
   public QaSKernelParam(int l, int d, int b, int a) {
      local = l;
      diffserv = d;
      bucketrate = b;
      activity = a;
   }

   public QaSKernelParam() {
      local = 0;
      diffserv = 0;
      bucketrate = 0;
      activity = 0;
   }

}
