package dd.net;

import dd.ui.AutoPlayer;
import dd.ui.Robot;

//---------------------------------------------------------------
class RobotRunner extends Thread
{
    private final TurnServer turnServer;
    
    // Creates a new robot runner. The TurnServer is the server for games
    // we are to try to join as a player.
    RobotRunner(TurnServer turnServer)
    {
        this.turnServer = turnServer;
    }
    
    // Thread interface
    public void run()
    {
        // Fills the empty seats up to four players. Each pass of the loop below starts one robot.
        int robotsToStart = 4 - turnServer.numPlayers;
        Robot aPlayer = null;
        
        turnServer.server.log.log("Starting robot thread");
        
        // Create multiple players in one thread instead
        // of multiple threads each with one player.
        
        for(; robotsToStart > 0; robotsToStart--)
        {
            // Only the last robot started is kept, so the wait below watches that one alone.
            aPlayer = new AutoPlayer().run( turnServer.getGameName() );
        }
        
        // Runs until the last started player stops.
        while (aPlayer.isRunning())
        {
            // This (attempts to) keep it from being too much of a CPU hog.
            try
            {
                // Polls once a second. An interrupt is swallowed and the loop goes on polling.
                Thread.sleep(1000);
            }
            catch(InterruptedException e)
            {
            }
            
            Thread.yield();
        }
        
        turnServer.server.log.log("Stopping robot thread");
    }
    
    
}
