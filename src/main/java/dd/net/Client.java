/*
 * Defines the contract for a network client that exchanges text messages through a reader, has a
 * settable name and is attached to a game server.
 */
package dd.net;

import java.io.BufferedReader;

public interface Client {

    public void startRunning();

    public void stopRunning();

    public void handleMessage(String message);

    public void sendMessage(String message);

    public BufferedReader getReader();

    public String getClientName();

    public void setClientName(String name);


    public void setGame(GameServer game);
}
