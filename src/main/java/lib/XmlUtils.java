package lib;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtils
{
    /**
     * Returns null when the parser cannot be built or the input fails to parse or read; errors are
     * only printed.
     */
    public static Document parseXmlFile(InputStream is)
    {
        Document dom = null;
        // Make an instance of the DocumentBuilderFactory
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try
        {
            // keep external entities and DTDs from being resolved
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            // use the factory to take an instance of the document builder
            DocumentBuilder db = dbf.newDocumentBuilder();
            // parse using the builder to get the DOM mapping of the
            // XML file
            dom = db.parse(is);
        }
        catch (ParserConfigurationException pce)
        {
            pce.printStackTrace();
        }
        catch (SAXException se)
        {
            se.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        return dom;
    }

    public static String getTextValue(Document dom, String tag)
    {
        String value = null;
        NodeList nl = dom.getElementsByTagName(tag);
        if (nl != null && nl.getLength() > 0)
        {
            Element el = (Element) nl.item(0);
            // Only the first element with that tag is read; an empty element has no first child
            // and yields null.
            if (el.getFirstChild() != null)
            {
                value = el.getFirstChild().getNodeValue();
            }
        }
        return value;
    }

    public static int getIntValue(Document dom, String tag, int nullValue)
    {
        int value;
        String valueStr = getTextValue(dom, tag);
        if (valueStr != null)
        {
            // Non-numeric text throws NumberFormatException; nullValue is used only when the tag
            // is absent.
            value = Integer.parseInt(valueStr);
        }
        else
        {
            value = nullValue;
        }
        return value;
    }

    public static int getErrCode(Document dom)
    {
        return getIntValue(dom, "ErrCode", 0);
    }

    public static String getErrMsg(Document dom)
    {
        return getTextValue(dom, "ErrMsg");
    }

}
