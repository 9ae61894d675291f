/*
 * Reads and edits attributes of a DOM document, which is changed in place, through slash-separated
 * paths. Each path method starts at the document element. Every token but the last names an
 * element, found with getElementsByTagName among the current element's descendants, and exactly
 * one match is needed or the method gives up. The last token is an attribute name, except in
 * getFilteredAttribute, where it is an element tag, and in replaceAttributeByValue, where only "*"
 * has meaning.
 */
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

class QaSXMLDoc {
    Document myDocument;
    
    public QaSXMLDoc(Document doc) {
	myDocument = doc;
    }
    
    /**
     * For "sls/delay/value", sls is sought anywhere below the root element and delay anywhere
     * below sls, then value is read from delay; a one-token path reads the root element itself. An
     * empty or all-slash path yields "", as does a missing or ambiguous element.
     */
    public String getAttribute(String Path) {
	StringTokenizer st = new StringTokenizer(Path, "/");
	Element rootNode;
	String previousToken;
	
	if (st.countTokens() == 0)
	    return "";
	
	rootNode = myDocument.getDocumentElement();
	previousToken = st.nextToken();
	while (st.hasMoreTokens()) {
	    NodeList l = rootNode.getElementsByTagName(previousToken);
	    if (l.getLength() != 1)
		return "";
	    rootNode = (Element)l.item(0);
	    previousToken = st.nextToken();
	}
	
	return (rootNode.getAttribute(previousToken));
    }
    
    
    
    public String getFilteredAttribute(String Path, String filterAttribute,
				       String filterValue, String attribute) {
	StringTokenizer st = new StringTokenizer(Path, "/");
	Element rootNode;
	String previousToken;
	NodeList l;
	int i;
	
	if (st.countTokens() == 0) {
	    System.err.println("QoSINUS! Wrong pass filtering attributes");
	    return "";
	}
	
	rootNode = myDocument.getDocumentElement();
	previousToken = st.nextToken();
	while (st.hasMoreTokens()) {
	    l = rootNode.getElementsByTagName(previousToken);
	    if (l.getLength() != 1) {
		System.err.println("QoSINUS! Wrong pass bis filtering attributes");
		return "";
	    }
	    rootNode = (Element)l.item(0);
	    previousToken = st.nextToken();
	}
	
	l = rootNode.getElementsByTagName(previousToken);
	// Walks candidates from last to first, so the match latest in document order wins; "" comes
	// back when no candidate has filterAttribute equal to filterValue.
	for (i=l.getLength(); i>0; i--) {
	    Element e = (Element)l.item(i-1);
	    
	    if (e.getAttribute(filterAttribute).compareTo(filterValue) == 0)
		return (e.getAttribute(attribute));
	}
	
	return "";
    }
    
    
    
    public void setAttribute(String Path, String Value) {
	StringTokenizer st = new StringTokenizer(Path, "/");
	Element rootNode;
	String previousToken;
	
	if (st.countTokens() == 0)
	    return;
	
	rootNode = myDocument.getDocumentElement();
	previousToken = st.nextToken();
	while (st.hasMoreTokens()) {
	    NodeList l = rootNode.getElementsByTagName(previousToken);
	    if (l.getLength() != 1)
		return;
	    rootNode = (Element)l.item(0);
	    previousToken = st.nextToken();
	}
	
	rootNode.setAttribute(previousToken,Value);
    }
    
    
    /**
     * Unlike setAttribute, a missing element is created and appended to the current one; since a
     * new element has no children, every later level is created too. More than one match still
     * aborts.
     */
    public void setAttributeCreate(String Path, String Value) {
	StringTokenizer st = new StringTokenizer(Path, "/");
	Element rootNode;
	String previousToken;
	
	if (st.countTokens() == 0)
	    return;
	
	rootNode = myDocument.getDocumentElement();
	previousToken = st.nextToken();
	while (st.hasMoreTokens()) {
	    NodeList l = rootNode.getElementsByTagName(previousToken);
	    if (l.getLength() != 1) {
		if (l.getLength() == 0) {
		    Element e = myDocument.createElement(previousToken);
		    rootNode.appendChild(e);
		    rootNode = e;
		}
		else
		    return;
	    }
	    else
		rootNode = (Element)l.item(0);
	    
	    previousToken = st.nextToken();
	}
	
	rootNode.setAttribute(previousToken,Value);
    }
    
    
    
    public void replaceAttributeByValueInElement(Element node, String oldValue,
						 String newValue) {
	NamedNodeMap attributes = node.getAttributes();
	int i;
	
	for (i=attributes.getLength(); i>0; i--) {
	    Attr a = (Attr)attributes.item(i-1);
	    
	    if (a.getValue().compareTo(oldValue) == 0)
		a.setValue(newValue);
	}
    }
    
    
    /**
     * Replaces in node itself, then recurses into each element that getElementsByTagName("*")
     * returns, which covers descendants at every depth.
     */
    public void replaceAttributeByValueRecursive(Element node, String oldValue,
						 String newValue) {
	int j;
	
	replaceAttributeByValueInElement(node,oldValue,newValue);
	
	NodeList leafs = node.getElementsByTagName("*");
	
	for (j=leafs.getLength(); j>0; j--)
	    replaceAttributeByValueRecursive((Element)leafs.item(j-1),oldValue,newValue);
    }
    
    
    public void replaceAttributeByValue(String Path, String oldValue, String newValue) {
	StringTokenizer st = new StringTokenizer(Path, "/");
	Element rootNode;
	String previousToken;
	
	if (st.countTokens() == 0)
	    return;
	
	rootNode = myDocument.getDocumentElement();
	previousToken = st.nextToken();
	while (st.hasMoreTokens()) {
	    NodeList l = rootNode.getElementsByTagName(previousToken);
	    if (l.getLength() != 1) {
		System.err.println("QoSINUS! wrong path traversed");
		return;
	    }
	    rootNode = (Element)l.item(0);
	    previousToken = st.nextToken();
	}
	
	// A final "*" replaces throughout the subtree. Any other last token is ignored and only the
	// element reached by the earlier tokens is changed, so "a/b/x" edits b alone.
	if (previousToken.compareTo("*") == 0)
	    replaceAttributeByValueRecursive(rootNode,oldValue,newValue);
	else
	    replaceAttributeByValueInElement(rootNode,oldValue,newValue);
    }
    
}
