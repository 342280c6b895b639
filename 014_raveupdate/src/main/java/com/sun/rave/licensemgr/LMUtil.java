package com.sun.rave.licensemgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The licence manager's lookups. The serial number of a product is installed, by the product's
 * installer, in the install folder as ${netbeans.home}/license/&lt;product code&gt;.sn, the serial
 * on its first line. None ships, and none is made here.
 */
public class LMUtil {

    /**
     * Returns the serial number installed for the product (its code, e.g. "JSC070"), or null when
     * none is installed.
     */
    public static String getSerialNumber(String product) {
        String home = System.getProperty("netbeans.home");
        // Without the install folder property, there is no serial number.
        if (home == null) {
            return null;
        }
        File file = new File(new File(home, "license"), product + ".sn");
        if (!file.isFile()) {
            return null;
        }
        try {
            // FileReader reads with the platform's default charset.
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                String sn = in.readLine();
                // Only the first line counts, trimmed; a blank or empty file means none is
                // installed.
                return sn == null || sn.trim().length() == 0 ? null : sn.trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read failure is treated as no serial number installed.
            return null;
        }
    }
}
