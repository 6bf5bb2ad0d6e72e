/*
 * SAX handler that builds one WifiNetworkInfo for each networks element, fills its SSID and
 * security mode from the text of the child elements, and collects the objects in order for
 * getResult.
 */
package com.daldedex.ovenupdateapp.CommonFrame.xmlParsers;

import com.daldedex.ovenupdateapp.CommonFrame.dataModel.WifiNetworkInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NetworkListXmlParserHandler extends DefaultHandler {

    private Boolean currentElement = false;
    /**
     * Text of the most recently opened element; each start tag clears it, so text from a parent is
     * never mixed into a child's value.
     */
    private String currentValue = "";
    private WifiNetworkInfo network = null;
    private ArrayList<WifiNetworkInfo> result = new ArrayList<WifiNetworkInfo>();

    /**
     * return result
     */
    public ArrayList<WifiNetworkInfo> getResult() {
        return result;
    }

    /**
     * start up Element
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        if (qName.equals("networks"))
        {
            //New Network
            network = new WifiNetworkInfo();
        }
    }

    /**
     * End tag, put the currentValue to network
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;

        if (qName.equalsIgnoreCase("ssid"))
           {
               // SSIDs longer than 32 characters are cut; a 40-character text keeps only its first
               // 32 characters.
               if(currentValue.length() > 32 )
                   currentValue = currentValue.substring(0,32);

               network.setSsid(currentValue);
           }
            else if (qName.equalsIgnoreCase("securityMode"))
            network.setSecurityMode(currentValue);
            else if (qName.equalsIgnoreCase("networks"))
            result.add(network);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text is kept only between a start tag and the next end tag; the chunks are joined in
        // order.
        if (currentElement) {
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
