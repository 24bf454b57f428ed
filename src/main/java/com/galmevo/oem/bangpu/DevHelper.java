/*
 * Registers one OemDev in the inherited wuDevs list, matched by one subtype and four extended
 * types; setConfig does nothing.
 */
package com.galmevo.oem.bangpu;

import com.ixnezo.devtype.DevTypeHelper;

public class DevHelper extends DevTypeHelper {

    public DevHelper() {
        int[] subtype = new int[] { 0x70 };
        int[][] exttype = new int[][] { { 6, 7, 8, 9 } };
        OemDev dev = new OemDev(subtype, exttype, null);
        wuDevs.add(dev);
    }
    
    @Override
    public void setConfig() {
        
    }
    
}
