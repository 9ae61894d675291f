/**
 * Keeps a fixed table of 256 stream slots, each a QaSStreamEntry built once and reused. addStream
 * claims the lowest free slot and returns its index as the local id. forceStream, removeStream,
 * pulse and refresh use that id directly as an array index, so it must lie in 0..255. The caller
 * drives expiry by calling pulse for each id once per tick and refresh when the stream is renewed.
 * dump and observeHTML list only taken slots that hold an SLS.
 */
class QaSStreamStatus {
    final static int QAS_MAX_NUM_STREAMS = 256;    
    public QaSStreamEntry[] myStreamTable = new QaSStreamEntry[QAS_MAX_NUM_STREAMS];
    
    public QaSStreamStatus() {
	for (int i=0; i<QAS_MAX_NUM_STREAMS; i++) 
	    myStreamTable[i] = new QaSStreamEntry(); 
    }
    
    /**
     * Scans from slot 0 and fills the first available slot, starting its timeout at the full grace
     * period. The loop still increments the id once after the hit before the found flag stops it,
     * hence the minus one: if slot 0 is taken and slot 1 free, myLocalId is 2 on exit and 1 is
     * returned. With all 256 slots taken it returns -1.
     */
    public int addStream(QaSXMLDoc mySLS, int myDiffServDSCP, String myDiffServName,
			 int mySoftStateGracePeriod) {
	int myLocalId = 0;
	boolean found = false;
	
	while (myLocalId < QAS_MAX_NUM_STREAMS && found == false) {
	    if (myStreamTable[myLocalId].available == true) {
		found = true;
		myStreamTable[myLocalId].available = false;
		myStreamTable[myLocalId].mySLS = mySLS;
		myStreamTable[myLocalId].myDiffServDSCP = myDiffServDSCP;
		myStreamTable[myLocalId].myDiffServName = myDiffServName;
		myStreamTable[myLocalId].mySoftStateGracePeriod = 
		    mySoftStateGracePeriod;
		myStreamTable[myLocalId].mySoftStateTimeout = 
		    mySoftStateGracePeriod;
		
		
	    }
	    myLocalId++;
	}

	return ((found)?(myLocalId-1):(-1));
    }

    /**
     * Overwrites the slot whatever its state, including the availability flag, and also sets rate
     * and delay, which addStream leaves untouched; the timeout restarts at the grace period.
     */
    public void forceStream(int myLocalId, boolean available, QaSXMLDoc mySLS, int myDiffServDSCP, String myDiffServName,
			    int mySoftStateGracePeriod, int myRate, int myDelay) {
	myStreamTable[myLocalId].available = available;
	myStreamTable[myLocalId].mySLS = mySLS;
	myStreamTable[myLocalId].myDiffServDSCP = myDiffServDSCP;
	myStreamTable[myLocalId].myDiffServName = myDiffServName;
	myStreamTable[myLocalId].mySoftStateGracePeriod = 
	    mySoftStateGracePeriod;
	myStreamTable[myLocalId].mySoftStateTimeout = 
	    mySoftStateGracePeriod;
	myStreamTable[myLocalId].myRate = myRate;
	myStreamTable[myLocalId].myDelay = myDelay;
    }
    
    
    /**
     * Marks the slot free for addStream to reuse and clears its SLS, so dump and observeHTML stop
     * listing it.
     */
    public void removeStream(int myLocalId) {
	myStreamTable[myLocalId].available = true;
	myStreamTable[myLocalId].mySLS = null;
	myStreamTable[myLocalId].myDiffServDSCP = 0;
	myStreamTable[myLocalId].mySoftStateGracePeriod = 0;
	myStreamTable[myLocalId].mySoftStateTimeout = 0;
	myStreamTable[myLocalId].myRate = 0;
	myStreamTable[myLocalId].myDelay = 0;
	myStreamTable[myLocalId].monRes = 0;
    }

    // Counts down the soft-state timeout; true when the stream has just expired.
    public boolean pulse(int myLocalId) {
	boolean expired = false;
	
	// Only taken slots with time left count down, so expiry is reported once: with a grace period
	// of 3 the third pulse reaches 0 and returns true, and later pulses return false until
	// refresh. A grace period of 0 never reports expiry.
	if (myStreamTable[myLocalId].available == false && myStreamTable[myLocalId].mySoftStateTimeout > 0) {
	    myStreamTable[myLocalId].mySoftStateTimeout--;
	    if (myStreamTable[myLocalId].mySoftStateTimeout == 0)
		expired = true;
	}
	    
	return expired;
    }

    public void refresh(int myLocalId) {
	myStreamTable[myLocalId].mySoftStateTimeout = myStreamTable[myLocalId].mySoftStateGracePeriod;
    }


    public void dump() {
	for (int i=0; i<QAS_MAX_NUM_STREAMS; i++)
	    if (myStreamTable[i].mySLS != null && (myStreamTable[i].available==false))
		System.out.println("LocalId: "+i+", DSCP: "+myStreamTable[i].myDiffServDSCP+", requested delay: "+myStreamTable[i].myDelay+", Timeout in: "+myStreamTable[i].mySoftStateTimeout);
    }

    public void observeHTML(StringBuffer outstream) {
	boolean empty = true;

	outstream.append("<table cellpadding=\"2\" cellspacing=\"2\" border=\"0\" style=\"width: 100%; text-align: left;\"><tbody>");
	outstream.append("<tr align=\"center\" style=\"font-family: helvetica,arial,sans-serif;\"><td style=\"vertical-align: top;\" colspan=\"4\"><h2 style=\"background-color: rgb(0, 0, 255);\"><span style=\"color: rgb(255, 255, 255);\"></span><span style=\"color: rgb(255, 255, 255);\">Streams status</span><br></h2></td></tr>");
        outstream.append("<tr><td style=\"vertical-align: top; color: rgb(0, 0, 255);\"><h3 style=\"background-color: rgb(221, 221, 221); font-family: helvetica,arial,sans-serif;\">Stream's ID<br></h3></td><td style=\"vertical-align: top; color: rgb(0, 0, 255);\"><h3 style=\"background-color: rgb(221, 221, 221); font-family: helvetica,arial,sans-serif;\">DiffServ class used<br></h3></td><td style=\"vertical-align: top; color: rgb(0, 0, 255);\"><h3 style=\"background-color: rgb(221, 221, 221); font-family: helvetica,arial,sans-serif;\">Requested delay<br></h3></td><td style=\"vertical-align: top; color: rgb(0, 0, 255);\"><h3 style=\"background-color: rgb(221, 221, 221); font-family: helvetica,arial,sans-serif;\">Observed RTT<br></h3></td></tr>");

	
	// Each listed slot writes its own row through the entry's observeHTML with its index; when
	// none qualify, the fallback table is appended after the closed main table.
	for (int i=0; i<QAS_MAX_NUM_STREAMS; i++)
	    if (myStreamTable[i].mySLS != null && (myStreamTable[i].available==false)) {
		myStreamTable[i].observeHTML(outstream,i);
		empty = false;
	    }

	outstream.append("</tbody></table>");
	if (empty == true)
	    outstream.append("<table border=\"0\"><tbody><tr><td>No stream...</td></tr></tbody></table>");
    }
}
