// Stand-in for the MSA OAID SDK (a device identifier service of the phone makers, not served).
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
