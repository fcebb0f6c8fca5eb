/*
 * Makes every connection direct: select answers Proxy.NO_PROXY for any URI, so an OkHttp client
 * given this selector ignores the system proxy, and connectFailed does nothing.
 */
package com.nortatix.pro.tools;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public final class NoProxySelector extends ProxySelector {
    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

    }

    @Override
    public List<Proxy> select(URI uri) {
        return Collections.singletonList(Proxy.NO_PROXY);
    }
}
