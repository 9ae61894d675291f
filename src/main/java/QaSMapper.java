// Abstract class for QoS Mapper, override hooks to implement your own
// mapper class
abstract class QaSMapper {
   QaSStreamStatus myQaSStreamStatus;
   QaSClassStatus myQaSClassStatus;
   QaSXMLDoc myXMLConfDoc;

   // in your constructor put your own init stuff here:
   // instanciate your stuff, etc
   public QaSMapper(QaSXMLDoc config) {
      myXMLConfDoc = config;
      //configure the streams table
      myQaSStreamStatus = new QaSStreamStatus();
      myQaSClassStatus = new QaSClassStatus();
      // Hooks run here, after the tables exist but before any subclass field initializers.
      this.initHook();
   }

   // -------------
   // These hooks are to be overriden in subclasses.
   // -------------

   public void initHook() {
      System.out.println("### Called QaSMapper.initHook()");
   }

   //implement your deep scheduling algorithm here
   //return the picked DiffServ parameters
  
   public QaSPickParam acceptHook(QaSXMLDoc sls) {
      System.out.println("### Called QaSMapper.acceptHook()");
      // reserve reads pickParam.dscp, so an override must return a non-null result.
      return null;
   }

   public void reserveHook(QaSXMLDoc sls, int local, int diffserv) {
      System.out.println("### Called QaSMapper.reserveHook()");
   }

   //userReleasedHook
   public void releaseHook(int local) {
      System.out.println("### Called QaSMapper.releaseHook()");
   }

   //implement your own stream timeout method here (if not covered by
   //streamStatus.heartBeat)
   public void heartBeatHook() {
   }

   // -------------
   // clock operations
   // -------------

   // Period operations, called at heart beat
   public void heartBeat() {
      // call hook for stream timeout mngt etc
      heartBeatHook();
      // Time is global for all streams
      for(int local = 0; local < QaSStreamStatus.QAS_MAX_NUM_STREAMS; local++) {
         boolean released = false;
         // Get status for that stream
         QaSKernelParam param = new QaSKernelParam();
         param.local = local;
         // If this read fails, param keeps activity 0, and the stream counts as inactive.
         QaSKernelIf.getNetfilter(param);
	 if (param.diffserv != local) {
         		System.out.println("Stream " + local + " DSCP " + param.diffserv);
	 }
         if (param.activity > 0) {  // Stream was active
            myQaSStreamStatus.refresh(local);
         } else { // Stream was inactive
            released = myQaSStreamStatus.pulse(local);
         }
         // Acknowledge signal
         param.activity = 0;
         // Writes back the diffserv value that was read, with activity reset to 0, so the next
         // beat sees only new activity.
         QaSKernelIf.setNetfilter(param);

         // The DSCP is released only after the acknowledgement has been written.
         if (released) {
            // stream timed out, release its DSCP
            releaseDSCP(local);
         }
      }
      System.out.println("");
      myQaSStreamStatus.dump();
   }

   // -------------
   // reservation control
   // -------------

   // This calls acceptHook to check if reservation is aproved
   // This then calles reserveHook & sets netfilter to do local stuff
   public QaSXMLDoc reserve(QaSXMLDoc reverseSLS) {
      int dscp = 0;
      QaSKernelParam param = new QaSKernelParam();

      System.out.println("### Called QaSMapper.reserve()");
      // The picked DSCP must have a configured class with a numeric timeout, or parseInt below
      // fails.
      QaSPickParam pickParam = acceptHook(reverseSLS);
      dscp = pickParam.dscp;
      String name = myXMLConfDoc.getFilteredAttribute("configured/class", "dscp", Integer.toString(dscp), "name");
      int timeout = Integer.parseInt(myXMLConfDoc.getFilteredAttribute("configured/class", "dscp", Integer.toString(dscp), "timeout"));
      int local = myQaSStreamStatus.addStream(reverseSLS, dscp, name, timeout);
	if (local < 0) { System.out.println("QoSINUS! Too many stream in parallel!\n"); }
      // Kernel state and tc are set only when a slot was obtained.
      if (local >= 0) {
         reserveHook(reverseSLS, local, dscp);
         param.local = local;
         param.diffserv = dscp;
         param.bucketrate = myQaSStreamStatus.myStreamTable[local].myRate;
         QaSKernelIf.setNetfilter(param);
         System.out.println("### Set DSCP " + param.diffserv + " for stream " + param.local);
         QaSKernelIf.setTc(param, myXMLConfDoc.getAttribute("token_bucket/script"));
      }
      else
	local = 0;

      // Only here is the flow ID (DSCP) given to the final SLS
      reverseSLS.setAttributeCreate("flowid/dscp", Integer.toString(local));
      // flowid/dscp carries the stream slot index, and release reads it back as that index.
      reverseSLS.setAttribute("type", "QOS_ACK");
      return reverseSLS;
   }

   // This calls releaseDSCP, which resets netfilter and calls releaseHook
   public QaSXMLDoc release(QaSXMLDoc signal) {
      int local;

      local = Integer.parseInt(signal.getAttribute("flowid/dscp"));
      System.out.println("### Called QaSMapper.release of localId " + local);
      // Out-of-range indexes return the signal unchanged, without QOS_ACK.
      if (local < 0 || local >= QaSStreamStatus.QAS_MAX_NUM_STREAMS) {
         System.out.println("QoSINUS! Invalid localId " + local + "\n");
         return signal;
      }
      this.releaseDSCP(local);
      signal.setAttribute("type", "QOS_ACK");
      return signal;
   }

   /**
    * Restores the slot to the state initHook gives it: its own index as DSCP and the full link
    * rate.
    */
   public void releaseDSCP(int local) {
      QaSKernelParam param = new QaSKernelParam();
      System.out.println("### Called QaSMapper.released()");
      param.local = local;
      param.diffserv = local;
      param.bucketrate = Integer.parseInt(myXMLConfDoc.getAttribute("configured/link_bandwidth/value"));
      QaSKernelIf.setNetfilter(param);
      QaSKernelIf.setTc(param, myXMLConfDoc.getAttribute("token_bucket/script"));
      // The hook runs before removeStream so that it can still read the stream's entry.
      releaseHook(local);
      myQaSStreamStatus.removeStream(local);
   }

   // -------------
   // status
   // -------------
   public void observeHTML(StringBuffer html) {
   }
}
