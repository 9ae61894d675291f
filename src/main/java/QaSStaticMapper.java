//This class is a static mapper, which picks a DiffServ class
//from the delay and rate guarantees of an SLS

class QaSStaticMapper extends QaSMapper {

  /**
   * These values double as indices into myClassTable.
   */
  final static int QAS_EF    = 46; //Expedited Forwarding
  final static int QAS_AFTCP = 47;
  final static int QAS_AFUDP = 48;


   //Maps qualitative values to absolute values
   //for bandwidth, delay constraints
   void mapQualitativeValues(QaSXMLDoc mySLS) {
      // Qualitative words must be replaced before pickDiffServClass() parses these values as
      // integers.
      mySLS.replaceAttributeByValue("guarantees/delay/*", "high", myXMLConfDoc.getAttribute("qualitative_mapping/delay/high"));
      mySLS.replaceAttributeByValue("guarantees/delay/*", "medium", myXMLConfDoc.getAttribute("qualitative_mapping/delay/medium"));
      mySLS.replaceAttributeByValue("guarantees/delay/*", "low", myXMLConfDoc.getAttribute("qualitative_mapping/delay/low"));
      mySLS.replaceAttributeByValue("guarantees/rate/*", "high", myXMLConfDoc.getAttribute("qualitative_mapping/rate/high"));
      mySLS.replaceAttributeByValue("guarantees/rate/*", "medium", myXMLConfDoc.getAttribute("qualitative_mapping/rate/medium"));
      mySLS.replaceAttributeByValue("guarantees/rate/*", "low", myXMLConfDoc.getAttribute("qualitative_mapping/rate/low"));
      mySLS.replaceAttributeByValue("guarantees/loss/*", "high", myXMLConfDoc.getAttribute("qualitative_mapping/loss/high"));
      mySLS.replaceAttributeByValue("guarantees/loss/*", "medium", myXMLConfDoc.getAttribute("qualitative_mapping/loss/medium"));
      mySLS.replaceAttributeByValue("guarantees/loss/*", "low", myXMLConfDoc.getAttribute("qualitative_mapping/loss/low"));
   }

  //This method determines what DiffServe class is adequate for this SLS. 
   QaSPickParam pickDiffServClass(QaSXMLDoc mySLS) {
    int dscp=0;
    //Try to fit in EF if this is delay sensitive
    String mySLSDelay = mySLS.getAttribute("guarantees/delay/value");

    // delay constraint is specified in SLS
    if (mySLSDelay.length() != 0) {    
      int myDelayThreshold = Integer.parseInt(myXMLConfDoc.getAttribute("thresholds/EFDelayLimit/value"));
      int delay = Integer.parseInt(mySLSDelay);
      // A delay equal to the threshold still qualifies for EF.
      if (delay <= myDelayThreshold) {
	dscp = QAS_EF;
      } 
    }

    //Now, try to assess appropriate bandwidth to reserve
    //If available in SLS, take rate or bandwidth value, otherwise, take default
    int myBandWidth;
    String mySLSRate = mySLS.getAttribute("guarantees/rate/value");
    if (mySLSRate.length() != 0) { // rate specified in SLS
      myBandWidth = Integer.parseInt(mySLSRate);
      //Only for non EF traffic, pay attention on the proto field
      if (dscp==0) {
	if (mySLS.getAttribute("flowid/proto/name").compareTo("tcp")==0) 
	  dscp = QAS_AFTCP;
	else 
	  dscp = QAS_AFUDP;
      }
    } else { // no rate specified in SLS, take default from configuration
      myBandWidth = Integer.parseInt(myXMLConfDoc.getAttribute("defaults/rate/value"));
    }
    

    //Check whether admission control succeeded for EF
    if (dscp == QAS_EF) {
      // Free capacity is configured minus allocated. With 1000 configured, 900 allocated and 200
      // requested, EF is refused and the flow falls back to the AF class for its protocol.
      if ((myQaSClassStatus.myClassTable[dscp].configured - myQaSClassStatus.myClassTable[dscp].allocated) < myBandWidth) {
	if (mySLS.getAttribute("flowid/proto/name").compareTo("tcp")==0) 
	  dscp = QAS_AFTCP;
	else 
	  dscp = QAS_AFUDP;
      }
    }
    //At this point we know that those packets will go through AF queues
    //Verify admission control here
    if ((dscp==QAS_AFTCP) || (dscp==QAS_AFUDP)) {
      // This also rechecks flows that fell back from EF, against the AF class's own capacity.
      if ((myQaSClassStatus.myClassTable[dscp].configured - myQaSClassStatus.myClassTable[dscp].allocated) < myBandWidth) {
	//Didn't succeed then deny this session
	System.out.println("### Pick 0.......");
	// DSCP 0 tells the caller to deny the session.
	dscp=0;
      }
    }
    
    return new QaSPickParam(dscp);
  }

  public QaSStaticMapper(QaSXMLDoc p_XMLConfDoc) {
    super(p_XMLConfDoc);
  }
  
  //Initialize QaSStream/ClassTables
  public void initHook() {
    //get link bandwidth: BW
    int BW = Integer.parseInt(myXMLConfDoc.getAttribute("configured/link_bandwidth/value"));
    System.out.println("    Configured BW: total :" + BW);
    //read in configuration: set it in ClassStatus and StreamStatus
    //and configure the kernel filter and traffic control
    for (int i = 0; i < QaSClassStatus.QAS_MAX_NUM_CLASSES; i++) {
      String value =  myXMLConfDoc.getFilteredAttribute("configured/class", "dscp", Integer.toString(i), "bandwidth");
      String className =  myXMLConfDoc.getFilteredAttribute("configured/class", "dscp", Integer.toString(i), "name");

      if (value.compareTo("") != 0) {
        //set bandwidth for class i
	myQaSClassStatus.myClassTable[i].configured =
	  Integer.parseInt(value)*BW/100;
	
	// Only classes with a configured bandwidth get a stream entry.
	myQaSStreamStatus.forceStream(i, false, null, i, className, 0, 0, 0);
      }

      //set filter
      QaSKernelParam params = new QaSKernelParam();
      // Filter and traffic control are set for every index, configured or not.
      params.local   = i;
      params.diffserv= i;
      params.bucketrate = Integer.parseInt(myXMLConfDoc.getAttribute
					   ("configured/link_bandwidth/value"));
      QaSKernelIf.setNetfilter(params);
      QaSKernelIf.setTc(params, 
			myXMLConfDoc.getAttribute("token_bucket/script"));
    } 
  }

  // Mapping algo. Returns either 0, AF or EF. If 0 denies service. otherwise admission control passed
  public QaSPickParam acceptHook(QaSXMLDoc mySLS) {
    // mapping algo
    this.mapQualitativeValues(mySLS);
    QaSPickParam myPick = pickDiffServClass(mySLS);
    System.out.println("Picked DiffServ="+myPick.dscp);
    return myPick;
  }

  //This method is called if the reservation is accepted.
  public void reserveHook(QaSXMLDoc mySLS, int streamId, int diffServId) {
    int myBandWidth;
    // This must follow the same rate rule as pickDiffServClass() so that admission and allocation
    // agree.
    String mySLSRate = mySLS.getAttribute("guarantees/rate/value");
    if (mySLSRate.length() != 0) { // rate specified in SLS
      myBandWidth = Integer.parseInt(mySLSRate);
    } else { // no rate specified in SLS, take default from configuration
      myBandWidth = Integer.parseInt(myXMLConfDoc.getAttribute("defaults/rate/value"));
    }
    //Update Class and StreamTables
    myQaSClassStatus.myClassTable[diffServId].allocated += myBandWidth;
    // Stored so releaseHook() subtracts exactly what was added here.
    myQaSStreamStatus.myStreamTable[streamId].myRate = myBandWidth;
  }
    
  //Called when reservation expires
  public void releaseHook(int stream) {
    System.out.println("### Called QaSStaticMapper.releaseHook()");
    int myBandWidth = myQaSStreamStatus.myStreamTable[stream].myRate;
    // This assumes the stream's myDiffServDSCP equals the diffServId passed to reserveHook().
    myQaSClassStatus.myClassTable[myQaSStreamStatus.myStreamTable[stream].myDiffServDSCP].allocated -= myBandWidth;
  }
    
  //Called when receiving a call for status
  public void observeHTML(StringBuffer ret) {
    ret.append("<p><bold>Mapping:</bold> VTHD static<p>");
    myQaSClassStatus.observeHTML(ret);
    myQaSStreamStatus.observeHTML(ret);
  }
    
}
