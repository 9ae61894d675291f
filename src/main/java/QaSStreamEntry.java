class QaSStreamEntry {
  boolean available;             //is the stream is available, or is it in use.
  QaSXMLDoc mySLS;
  int myDiffServDSCP;            //Corresponding DSCP for this stream
  /**
   * Null until set() is called; observeHTML prints "null" for it.
   */
  String myDiffServName;	 //Corresponding name
  int mySoftStateTimeout;        //Soft state time for this stream
  /**
   * set() gives both fields the same value, so this keeps the value to reset mySoftStateTimeout
   * to.
   */
  int mySoftStateGracePeriod;    //This one stores the reset value of SoftStateTimeout

  int myRate;              //This bandwidth should be reallocated if this stream is destroyed.
  
  int myDelay;
  /**
   * Printed in milliseconds, like myDelay.
   */
  float monRes;

  public QaSStreamEntry() {
    available = true;   //when created, streams are available.
    mySLS = null;
    myDiffServDSCP = 0;
    mySoftStateTimeout = 0;
    myRate = 0;
    myDelay = 0;
    monRes = 0;
  }

  public void set(QaSXMLDoc mySLS, int myDiffServDSCP, int mySoftStateTimeout, String myDiffServName) {
    this.myDiffServDSCP = myDiffServDSCP;
    this.myDiffServName = myDiffServName;
    this.mySLS = mySLS;
    this.mySoftStateGracePeriod = mySoftStateTimeout;
    this.mySoftStateTimeout = mySoftStateTimeout;
  }

   public void observeHTML(StringBuffer ret, int index) {
     ret.append("<tr><td><h3>");
     ret.append(index);
     ret.append("</h3></td><td><h3>");
     ret.append(myDiffServName);
     ret.append("</h3></td><td><h3>");
     ret.append(myDelay + " ms");
     ret.append("</h3></td><td><h3>");
     ret.append(monRes + " ms");
     ret.append("</h3></td></tr>");
   }
    
};
