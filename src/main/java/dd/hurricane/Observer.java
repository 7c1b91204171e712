/*
 * Runs a client that only watches games: it picks a server, connects as an observer and shows play
 * without letting the user vote or act. main takes the server from its single argument or from a
 * dialog over discovered venues, then builds the observer client, links it to this UI and asks for
 * the game list. availableGames opens or refreshes the game chooser, and joinedGame closes it and
 * rejoins under the user's name as player 0. The voting hooks do nothing, and setButtonStates
 * disables the opinion, amend and retract buttons.
 */
package dd.hurricane;

import dd.net.ObserverClient;
import dd.net.TurnClient;
import dd.net.Venue;
import dd.ui.ChooseGameToObserve;
import dd.ui.DLUGUIHelper;

import java.util.List;

import javax.swing.JOptionPane;

public class Observer extends Main
{
  public void availableGames(String[] gameList)
  {
    // The chooser is built once; later lists replace its contents.
    if (chooseGame == null)
    {
      chooseGame = new ChooseGameToObserve(this, gameList);
    }
    else
    {
      chooseGame.setGameList(gameList);
    }
  }

  public void rejoinGame(String name, int requestedPlayer)
  {
    netClient.rejoinGame(name, requestedPlayer);
  }

  public void joinGame(String name, int requestedPlayer)
  {
    // requestedPlayer is ignored here, so joining goes by game name only.
    netClient.joinGame(name);
  }

  public void joinedGame()
  {
    if (chooseGame != null)
    {
      chooseGame.close();
    }
    // Cleared so that a later game list builds a new chooser.
    chooseGame = null;
    netClient.rejoinGame(askUserName(), 0);
  }

  public void callForVote(String proposalID)
  {
    // observers can't vote
  }

  public void startVotingTimer()
  {
    // observers can't vote
  }

  public void setButtonStates()
  {
    opinionYesButton.setEnabled(false);
    opinionNoButton.setEnabled(false);
    opinionMaybeButton.setEnabled(false);
    opinionCancelButton.setEnabled(false);
    amendButton.setEnabled(false);
    retractButton.setEnabled(false);
  }

  public void plistRefreshed()
  {
    // ignored for observers
  }

  public static void main(String[] args)
  {
    ObserverClient tc = null;
    Observer me = new Observer();

    String serverName = null;

    splash();

    if (args.length != 1) // no server given: discover venues
    {
      if (serverName == null)
      {
        List venues = TurnClient.discoverVenues();
        if (venues.size() == 0)
        {
          // With no venues found, serverName stays null and main exits below.
          serverName = null;
        }
        else
        {
          String[] venueNames = new String[venues.size()];
          for (int i = 0; i < venues.size(); i++)
          {
            venueNames[i] = ((Venue) venues.get(i)).getName();
          }
          serverName = (String) JOptionPane.showInputDialog(null, "Choose a venue:", "Choose Venue",
            JOptionPane.INFORMATION_MESSAGE, null, venueNames, venueNames[0]);

          // Maps the chosen display name back to its address; if the dialog is cancelled, no name
          // matches, serverName stays null and main exits.
          for (int i = 0; i < venues.size(); i++)
          {
            if (venueNames[i].equals(serverName))
            {
              serverName = ((Venue) venues.get(i)).getAddress();
            }
          }
        }
      }
    }
    else
    {
      serverName = args[0];
    }
    
    if (serverName == null)
    {
      System.out.println("No running games available to observe.  Exiting.");
      System.exit(0);
    }

    try
    {
      cacheDlugImages();
      tc = new ObserverClient(me, serverName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }

    splash.setVisible(false);
    tc.setUI(new DLUGUIHelper(me));
    me.setNetClient(tc);
    me.makeUI();
    me.pauseUI("Waiting for other players...");

    me.netClient.listGames();

    // Keeps the main thread alive, checking once a second until the client stops running.
    try
    {
      while (me.netClient.isRunning()) Thread.sleep(1000);
    }
    catch (InterruptedException ie)
    {
      ie.printStackTrace();
    }
  }
}
