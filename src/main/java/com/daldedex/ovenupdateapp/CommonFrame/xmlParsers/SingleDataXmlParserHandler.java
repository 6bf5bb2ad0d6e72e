/*
 * SAX handler that pulls the text of one element, chosen by setTag before parsing, out of a
 * document. startElement starts capturing when an element's name matches the tag, ignoring case;
 * characters gathers the text; and endElement stores the text as the result. The constants are tag
 * names that callers pass to setTag.
 */
package com.daldedex.ovenupdateapp.CommonFrame.xmlParsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SingleDataXmlParserHandler extends DefaultHandler {

    /**
     * Some constants share a value: both version constants, both status constants and both MAC id
     * constants name the same element, so each pair selects the same text.
     */
    public static final String AVAILABLE_VERSION = "version";
    public static final String CURRENT_VERSION = "version";
    public static final String CHALLENGE_Q = "question";
    public static final String CHALLENGE_ID = "challengeid";
    public static final String MACID = "macid";
    public static final String REGISTRATION_STATUS = "status";
    public static final String MODEL_VALIDATE = "status";
    public static final String MAC_ID = "macid";
    public static final String PREFERENCE = "preference";
    public static final String PROVISIONING_TOKEN = "applianceprovisioningtoken";
    public static final String REGISTRATION_TOKEN = "registrationtoken";
    public static final String MOBILE_DEVICE_TOKEN = "mobiledevicetoken";
    public static final String XMPP_JIDPASS = "jidpassword";
    public static final String XMPP_ADDR = "xmppaddress";
    public static final String XMPP_JID = "jid";
    public static final String XMPP_PORT = "xmppport";

    /**
     * True from a matching start tag until the next end tag of any element, so text that follows a
     * nested child's end tag is not collected.
     */
    private boolean flag = false;
    private String tag = null;
    private String result = null;
    private StringBuilder text = null;

    /**
     * Must be called before parsing; with a null tag, equalsIgnoreCase returns false, nothing
     * matches and the result stays null.
     */
    public void setTag(String tagName){
        this.tag = tagName;
    }

    /**
     * Null until a matching element with non-empty text has ended; it is not cleared if the
     * handler is used for another parse.
     */
    public String getResult() {
        return this.result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
       if (qName.equalsIgnoreCase(this.tag)) {
            flag = true;
            // A fresh builder for each matching element keeps the text of an earlier match out of
            // the next one.
            text = new StringBuilder();
        }
    }


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may hand an element's text over in several chunks, for example around an
        // escaped character, so the chunks are joined until the element ends.
        if (flag) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A later matching element with text replaces the result.
        if (flag) {
            if (text.length() > 0) {
                this.result = text.toString();
            }
            flag = false;
        }
    }
}
