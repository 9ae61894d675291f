/**
 * Mapper that picks a DiffServ class per request from live delay measurements. On accept it starts
 * monitoring the flow's destination, turns qualitative guarantees into configured numbers and
 * chooses the class. On each heartbeat it re-runs that choice for active streams and rewrites the
 * kernel mapping when the class changes; monitoring stops when a stream is released. myMonitoring
 * is set only after QaSMapper's constructor returns, so initHook, which that constructor calls,
 * must not use it.
 */
class QaSDynamicMapper1 extends QaSMapper {
   // Init the Monitoring client
   QaSMonitoringIf myMonitoring = new QaSMonitoringIf(myXMLConfDoc.getAttribute("monitoring_server/ip"),
         Integer.parseInt(myXMLConfDoc.getAttribute("monitoring_server/port")));

   static final int QAS_EF = 46;

   /**
    * Must run before pickDiffServClass, which parses guarantees/delay/value as an integer and
    * would throw on a leftover word such as "high".
    */
   void mapQualitativeValues(QaSXMLDoc sls) {
      // Map qualitative values into values based on the configuration
      // file
      sls.replaceAttributeByValue("guarantees/delay/*", "high", myXMLConfDoc.getAttribute("qualitative_mapping/delay/high"));
      sls.replaceAttributeByValue("guarantees/delay/*", "medium", myXMLConfDoc.getAttribute("qualitative_mapping/delay/medium"));
      sls.replaceAttributeByValue("guarantees/delay/*", "low", myXMLConfDoc.getAttribute("qualitative_mapping/delay/low"));
      sls.replaceAttributeByValue("guarantees/rate/*", "high", myXMLConfDoc.getAttribute("qualitative_mapping/rate/high"));
      sls.replaceAttributeByValue("guarantees/rate/*", "medium", myXMLConfDoc.getAttribute("qualitative_mapping/rate/medium"));
      sls.replaceAttributeByValue("guarantees/rate/*", "low", myXMLConfDoc.getAttribute("qualitative_mapping/rate/low"));
      sls.replaceAttributeByValue("guarantees/loss/*", "high", myXMLConfDoc.getAttribute("qualitative_mapping/loss/high"));
      sls.replaceAttributeByValue("guarantees/loss/*", "medium", myXMLConfDoc.getAttribute("qualitative_mapping/loss/medium"));
      sls.replaceAttributeByValue("guarantees/loss/*", "low", myXMLConfDoc.getAttribute("qualitative_mapping/loss/low"));
   }

   QaSDynPickParam pickDiffServClass(QaSXMLDoc sls) {
      int dscp = 0;

      String d = sls.getAttribute("guarantees/delay/value");
      if (d.length() != 0) {
         int required_delay = Integer.parseInt(d);
         String dst = sls.getAttribute("flowid/destination");
         float estimated_delay = myMonitoring.getClassPerformance(0, dst);
         // The class is upgraded to EF only when the estimate exceeds twice the requirement: with
         // 20 required, an estimate of 50 gives DSCP 46, while 30 keeps DSCP 0.
         if (estimated_delay > 2*required_delay) dscp = QAS_EF;
         System.out.println("IP destination: " + dst + "; monitoring: " + estimated_delay/2 + "; requested: " + required_delay);
         return new QaSDynPickParam(dscp, estimated_delay);
      } // if required_delay
      else
         return new QaSDynPickParam(0, 0);
   }

   // Constructor
   public QaSDynamicMapper1(QaSXMLDoc config) {
      super(config);
   }

	/**
	 * Resets every stream index to map onto the same-numbered DSCP with the full link bandwidth.
	 * It then pre-registers a stream only for DSCPs that have a configured class name.
	 */
	public void initHook() {
		// Init the configured private DSCPs
                for (int dscp = 0; dscp < QaSStreamStatus.QAS_MAX_NUM_STREAMS; dscp++) {
                        QaSKernelParam param = new QaSKernelParam();
                        param.local = dscp;
                        param.diffserv = dscp;
                        param.bucketrate = Integer.parseInt(myXMLConfDoc.getAttribute("configured/link_bandwidth/value"));
                        QaSKernelIf.setNetfilter(param);
                        QaSKernelIf.setTc(param, myXMLConfDoc.getAttribute("token_bucket/script"));
			String name = myXMLConfDoc.getFilteredAttribute("configured/class", "dscp", Integer.toString(dscp), "name");
			// Do not allocate new bucket for non used and non allocated DSCPs
			if (name.compareTo("") != 0)
				myQaSStreamStatus.forceStream(dscp, false, null, dscp, name, 0, 0, 0);
		}
	}
   public QaSPickParam acceptHook(QaSXMLDoc sls) {
      // get dst, start monitoring it in the background
      String dst = sls.getAttribute("flowid/destination");
      // Monitoring starts before the class is picked, so pickDiffServClass can query this
      // destination.
      myMonitoring.startClassMonitoring(0, dst);
      mapQualitativeValues(sls);
      // pick the appropriate DiffServ class (here dynamic heuristic)
      QaSDynPickParam param = pickDiffServClass(sls);
      System.out.println("Picked DiffServ=" + param.dscp);
      return param;
   }

   public void reserveHook(QaSXMLDoc sls, int local, int diffserv) {
      String d = sls.getAttribute("guarantees/delay/value");
      int required_delay;
      // Without a delay in the SLS, the configured default delay is stored for the stream.
      if (d.length() != 0) {
         required_delay = Integer.parseInt(d);
      } else {
         required_delay = Integer.parseInt(myXMLConfDoc.getAttribute("defaults/delay/value"));
      }
      myQaSStreamStatus.myStreamTable[local].myDelay = required_delay;
}

   public void releaseHook(int local) {
      // Read here because QaSMapper.releaseDSCP calls removeStream only after this hook returns.
      QaSXMLDoc sls = myQaSStreamStatus.myStreamTable[local].mySLS;
      if (sls != null) {
         String dst = sls.getAttribute("flowid/destination");
         // stop monitoring
         myMonitoring.stopClassMonitoring(0, dst);
      }
   }

   public void heartBeatHook() {
      // One parameter object is reused for every stream; only local and diffserv change, so
      // activity and bucketrate stay 0.
      QaSKernelParam param = new QaSKernelParam();
      for (int local = 0; local < QaSStreamStatus.QAS_MAX_NUM_STREAMS; local++) {
         // Only occupied slots with a stored SLS are re-evaluated.
         if (myQaSStreamStatus.myStreamTable[local].available == false &&
             myQaSStreamStatus.myStreamTable[local].mySLS != null) {

            // pick the appropriate DiffServ class (here dynamic heuristic)
            QaSDynPickParam d = pickDiffServClass(myQaSStreamStatus.myStreamTable[local].mySLS);
            myQaSStreamStatus.myStreamTable[local].monRes = d.monRes;
            // The kernel and the stored class name are updated only when the picked DSCP differs
            // from the current one.
            if (myQaSStreamStatus.myStreamTable[local].myDiffServDSCP != d.dscp) {
               myQaSStreamStatus.myStreamTable[local].myDiffServDSCP = d.dscp;
               String name = myXMLConfDoc.getFilteredAttribute("configured/class", "dscp", Integer.toString(d.dscp), "name");
               myQaSStreamStatus.myStreamTable[local].myDiffServName = name;
               param.local = local;
               param.diffserv = d.dscp;
               QaSKernelIf.setNetfilter(param);
               System.out.println("### Set DSCP " + param.diffserv + " for stream " + param.local);
            } // if
         } // !available
      } // for int local
   }

   public void observeHTML(StringBuffer html) {
      html.append("<table border=\"0\"><tbody><tr><td>Mapping: VTHD dynamic</td></tr><tr><td>  </td></tr></tbody></table>");
		myQaSStreamStatus.observeHTML(html);
   }
}
