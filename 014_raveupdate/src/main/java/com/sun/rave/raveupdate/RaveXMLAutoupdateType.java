/*
 * Builds autoupdate catalog URLs that carry a license serial number. When the license manager
 * returns a serial, the URL rewritten by the parent class gets it as an "sn" field. The first call
 * also sets a branding system property. A static factory reads the catalog URL and the enabled
 * flag from a file object's attributes and creates an instance.
 */
package com.sun.rave.raveupdate;

import com.sun.rave.licensemgr.LMUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.netbeans.modules.autoupdate.XMLAutoupdateType;
import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

/**
 * Rave Auto Update Type that Adds the serialNumber as a URL
 * field
 * 
 *
 */
public class RaveXMLAutoupdateType extends XMLAutoupdateType {
    static final long serialVersionUID = 2254731310578614840L;
    
    private static final String SYSPROP_IBR = "product.ibr";
    
    private static final String BRANDING_TOKEN = "creator";
    
    public RaveXMLAutoupdateType() {}
    
    public RaveXMLAutoupdateType(URL url, String displayName, FileObject fo, String url_key, Boolean enabled) {
        super(url, displayName, fo, url_key, enabled);
    }
    
    protected String replace(String string) {
        
        String retValue = super.replace(string);
        return retValue;
       
    }
    
    protected URL modifyURL(URL original) {  
        URL retValue = null;
         //set platform property needed for branding
        if (System.getProperty(SYSPROP_IBR, null) == null) {
            System.setProperty(SYSPROP_IBR, BRANDING_TOKEN);
        }
        String sn = LMUtil.getSerialNumber("JSC070");
        // With a serial, "&sn=<serial>" is added to the parent's rewritten URL, and a malformed
        // result is reported and null is returned. Without a serial, the original URL is returned,
        // not the parent's rewrite.
        if (sn != null) {
            String tmpURL = new StringBuffer().append(super.modifyURL(original).toString()).append("&sn=").append(sn).toString();
             
            try{
                retValue = new URL(tmpURL);
            }catch (MalformedURLException e)    {
                 ErrorManager.getDefault().notify(e); 
            }
        } else {
            retValue = original;
        }
        return retValue;
    }  
         
    public static RaveXMLAutoupdateType createRaveXMLAutoupdateType(FileObject fo) throws IOException {
        URL url;
        String sKey = (String)fo.getAttribute("url_key");
        // A url_key attribute takes precedence and names an entry in the parent class's resource
        // bundle that holds the URL text. Otherwise the url attribute may be a String or a URL.
        if (sKey != null) {
            url = new URL(NbBundle.getBundle(XMLAutoupdateType.class).getString(sKey));
        } else {
            // depend on "url" String or URL attribute
            Object o = fo.getAttribute("url");
            if (o instanceof String) {
                url = new URL((String)o);
            } else {
                url = (URL)o;
            }
        }
        Boolean en = (Boolean)fo.getAttribute("enabled");
        return new RaveXMLAutoupdateType(url, null, fo, sKey, en);
    }
}
