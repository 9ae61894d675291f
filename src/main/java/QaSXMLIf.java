/*
 * Wraps one Xerces DOMParser, reused for every call, to turn an XML input into a QaSXMLDoc and to
 * write a QaSXMLDoc back out as bytes.
 */
import java.io.ByteArrayOutputStream;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class QaSXMLIf {
    
    private DOMParser myParser;
    
    public QaSXMLIf() {
	try {
	    myParser = new DOMParser();
	    // external entities are not resolved for documents received from peers
	    myParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    myParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	} catch (Exception e) {
	    System.err.println("error: Unable to instantiate parser " + e);
	}
    }
    
    public QaSXMLDoc parse(InputSource inputFile) {
	Document d;
	
	// A malformed document returns null with no output. Other failures print the message, plus the
	// wrapped cause when a SAXException carries one, and also return null, so callers must check
	// for null.
	try {
	    myParser.parse(inputFile);
	    d = myParser.getDocument();
	} catch (SAXParseException e) {
	    return null;
	} catch (Exception e) {
	    System.err.println("error: Parse error occurred - "+e.getMessage());
	    Exception  se  = e;
	    if (e instanceof SAXException && ((SAXException)e).getException() != null)
		se = ((SAXException)e).getException();
	    se.printStackTrace(System.err);
	    return null;
	}
	
	return new QaSXMLDoc(d);
    }
    
    public byte[] serialize(QaSXMLDoc doc) {
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	OutputFormat    format = new OutputFormat(doc.myDocument);
	
	// Only the document element is serialized, with the output format taken from the document; if
	// serialization throws, the trace is printed and the bytes already written are returned.
	try {
	    BaseMarkupSerializer serializer = new XMLSerializer(os,format);
	    serializer.asDOMSerializer();
	    serializer.serialize(doc.myDocument.getDocumentElement());
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	
	return os.toByteArray();
    }
    
    
}
