/*
 * Callbacks the network driver fires for connect, disconnect and each packet.
 */
package com.mg.engine.drivers;

public interface MG_NET_LISTENER {
    void onConnection();
    void onDisconnect();
    void onReceive(byte[] data, int length);
}
