/*
 * Feeds literal XML through a JDK SAX parser into NetworkListXmlParserHandler and
 * SingleDataXmlParserHandler and checks what getResult returns: the networks in document order, or
 * the text of one chosen element.
 */
package com.daldedex.ovenupdateapp.CommonFrame.xmlParsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daldedex.ovenupdateapp.CommonFrame.dataModel.WifiNetworkInfo;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.helpers.DefaultHandler;

/** The SAX handlers that read the module's XML replies. */
public class XmlParserHandlersTest {

    private static void parse(String xml, DefaultHandler handler) throws Exception {
        // Encoded as UTF-8 bytes so the parser reads exactly the characters the string holds.
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
    }

    @Test
    public void networkListBecomesOneItemPerNetworksElementWithLongSsidsCut() throws Exception {
        NetworkListXmlParserHandler handler = new NetworkListXmlParserHandler();
        // The second SSID has 36 characters; the handler must keep the first 32, so it ends at 5
        // instead of 9.
        parse("<networkList><networks><ssid>Home &amp; Garden</ssid><securityMode>WPA2_AES_PSK</securityMode>"
                + "</networks><networks><ssid>ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789</ssid>"
                + "<securityMode>Disabled</securityMode></networks></networkList>", handler);

        List<WifiNetworkInfo> networks = handler.getResult();
        assertEquals(2, networks.size());
        // The &amp; entity must come back as a plain ampersand.
        assertEquals("Home & Garden", networks.get(0).getSsid());
        assertEquals("WPA2_AES_PSK", networks.get(0).getSecurityMode());
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ012345", networks.get(1).getSsid());
        assertEquals("Disabled", networks.get(1).getSecurityMode());
    }

    @Test
    public void singleDataReturnsTheWholeTextOfItsTagInAnyCaseOrNull() throws Exception {
        SingleDataXmlParserHandler handler = new SingleDataXmlParserHandler();
        handler.setTag(SingleDataXmlParserHandler.MACID);
        // The MACID constant is matched against a MacId element, so the match ignores case; the
        // name element before it is skipped.
        parse("<info><name>oven</name><MacId>D828C9000001</MacId></info>", handler);
        assertEquals("D828C9000001", handler.getResult());

        SingleDataXmlParserHandler missing = new SingleDataXmlParserHandler();
        missing.setTag(SingleDataXmlParserHandler.CURRENT_VERSION);
        parse("<info><name>oven</name></info>", missing);
        // A tag that never appears leaves the result null, not an empty string.
        assertNull(missing.getResult());

        SingleDataXmlParserHandler escaped = new SingleDataXmlParserHandler();
        escaped.setTag(SingleDataXmlParserHandler.XMPP_JIDPASS);
        // SAX may deliver the text around each entity in separate characters calls, so the handler
        // must join them to return the whole value.
        parse("<auth><jidpassword>p&lt;ss&amp;word</jidpassword></auth>", escaped);
        assertEquals("p<ss&word", escaped.getResult());
    }
}
