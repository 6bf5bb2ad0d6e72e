package com.daldedex.ovenupdateapp.CommonFrame.http.DataModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The module's credentials for the calls it answers only with Basic auth.
 */
@Root(name = "authInfo", strict = false)
public class AuthInfo {

    @Element(name = "username")
    public String username;

    @Element(name = "password")
    public String password;
}
