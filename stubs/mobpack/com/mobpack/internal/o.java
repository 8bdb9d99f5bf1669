// Stand-in for the Baidu ad SDK (com.mobpack.internal, not served). In the SDK this turns its hidden
// class and method names into plain ones; nothing is decoded here: the name is handed back as given
// (there is no ad dex to look names up in anyway).
package com.mobpack.internal;

public class o {
    public static String b(String name) {
        return name;
    }
}
