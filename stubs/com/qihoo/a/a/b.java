// Stand-in for a message of the maker's push client (not published), under the shrunk name the
// app calls it by: com.qihoo.a.a.b. a() gives the message's payload text.
package com.qihoo.a.a;

public class b {
    private final String payload;

    public b(String payload) {
        this.payload = payload;
    }

    public String a() {
        return payload;
    }
}
