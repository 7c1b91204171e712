package dd.net;

import dd.sim.GameRoot;

// The turn server specialized to run a tutorial.
public class TutorialServer extends TurnServer
{
    public TutorialServer(NetServer server) throws Exception
    {
        super(server, /*advertise*/false);
        root = GameRoot.tutorial();
        gameSize = 1;
        setGameName("Tutorial");
    }

}
