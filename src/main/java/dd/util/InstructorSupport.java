package dd.util;

import dd.net.TurnServer;
import dd.ui.GameSupport;
import dd.ui.InstructorInterface;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFrame;

/**
 * Class used to read the instructor-configuration information from the board
 * configuration panel and start a game.
 */
public class InstructorSupport
{

  /** Number of players per game. */
  private static final int PLAYERS_PER_GAME = 4;

  /**
   * Main JFrame of the outerPanel.
   */
  public JFrame frame;

  /** The GUI object used to determine server parameters. */
  public InstructorInterface gui;

  /**
   * Function called from the board configuration panel to actually start the
   * server.
   */
  public void startServer()
  {
    // Disposing the frame releases its window, but the gui component keeps its field values, so
    // reading them afterwards still works.
    frame.dispose();
    String venueName;

    venueName = gui.getVenueName();
    int numGames = gui.getNumGames();
    String[] gameNames = new String[numGames];
    String[] gameFiles = new String[numGames];
    int[] humanPlayers = new int[numGames];

    for (int i = 0; i < numGames; i++)
    {
      gameNames[i] = gui.getGameName(i);
      gameFiles[i] = gui.getGameFile(i);
      humanPlayers[i] = gui.getHumans(i);
    }
    gui.showRunningServerFrame();
    startServer(venueName, numGames, gameNames, gameFiles, humanPlayers, gui
        .getSaveDirectory(), gui.getDebugFile());
  }

  /**
   * Function that actuall starts the server.
   * 
   * @param venueName
   *          Name for this set of games.
   * @param numGames
   *          Number of games to play.
   * @param gameNames
   *          Names of each game.
   * @param gameFiles
   *          Saved game files to load for each game (null for a new game).
   * @param humanPlayers
   *          Number of human players at each table.
   * @param saveDir
   *          Full path name to directory where games will be saved.
   * @param debugFile
   *          File where logging will be saved.
   */
  public void startServer(String venueName, int numGames, String[] gameNames,
      String[] gameFiles, int[] humanPlayers, File saveDir, File debugFile)
  {
    // With no debug file the logger keeps its default output, the console.
    if (debugFile != null)
    {
      try
      {
        Logger.getDefaultLog().setOutput(debugFile);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        // A log file that cannot be opened ends the process before any server or game is created.
        System.exit(1);
      }
    }

    // The log is redirected first so that messages from starting the server already go to the
    // chosen file.
    TurnServer ts = TurnServer.startServer(false, venueName);
    // A null directory leaves the server's own save location in place.
    if (saveDir != null)
    {
      ts.setSaveDir(saveDir.getPath());
    }
    for (int i = 0; i < numGames; i++)
    {
      // A null game file creates a new game instead of loading a saved one.
      ts.createGame(gameNames[i], humanPlayers[i], gameFiles[i]);
    }
  }

  /**
   * Display a message to the terminal and flush the output buffer.
   * 
   * @param message
   *          The message to display.
   */
  private void display(String message)
  {
    System.out.print(message);
    System.out.flush();
  }

  /**
   * Start the instructor panel in a text-only mode. This is mainly used on
   * servers to poll for configuration information.
   */
  public void startTextMode()
  {

    File saveDir = null;
    File debugFile = null;
    String line = null;
    BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
    try
    {
      String venueName;

      boolean needInput = true;
      do
      {
        display("Venue name (15 chars max., letters and spaces): ");
        line = stdin.readLine();
        // A null line means standard input is closed. Throwing here reaches the catch below and
        // ends text mode, instead of re-prompting forever.
        if (line == null)
        {
          throw new EOFException();
        }
        // Accepts 1 to 15 letters, digits or spaces, so an empty name is rejected and re-prompted.
        if (line == null || !line.matches("[A-Za-z0-9 ]{1,15}"))
        {
          display("Venue name must be 15 characters or less and may only contane letters,\n"
              + "numbers, and spaces.\n");
        }
        else
        {
          needInput = false;
        }
      }
      while (needInput);
      venueName = line;

      int numGames;
      needInput = true;
      do
      {
        display("Number of games to create: ");
        line = stdin.readLine();
        if (line == null)
        {
          throw new EOFException();
        }
        // Digits only, so a negative count is rejected. A count of 0 starts the server with no
        // games.
        if (line == null || !line.matches("\\d+"))
        {
          display("Number of games must be a number.\n");
        }
        else
        {
          needInput = false;
        }
      }
      while (needInput);
      numGames = Integer.parseInt(line);

      String[] gameNames = new String[numGames];
      String[] gameFiles = new String[numGames];
      int[] humanPlayers = new int[numGames];
      for (int i = 0; i < numGames; i++)
      {
        String defaultName = "Team " + (i + 1);
        display("Game " + (i + 1) + " name (Default: [" + defaultName + "]): ");
        line = stdin.readLine();
        // From here on, closed input is treated like a blank line. Every remaining prompt then
        // takes its default.
        if (line == null || line.equals(""))
        {
          gameNames[i] = defaultName;
        }
        else
        {
          gameNames[i] = line;
        }

        needInput = true;
        do
        {
          display("Number of human players for [" + gameNames[i] + "] (Default: "
              + PLAYERS_PER_GAME + "): ");
          line = stdin.readLine();
          if (line == null || line.equals(""))
          {
            humanPlayers[i] = PLAYERS_PER_GAME;
            needInput = false;
          }
          else if (!line.matches("\\d+"))
          {
            display("Number of players must be a number.\n");
          }
          else
          {
            humanPlayers[i] = Integer.parseInt(line);
            // Values 0 through PLAYERS_PER_GAME are accepted. With 4 players per game, 4 is taken
            // and 5 re-prompts.
            if (humanPlayers[i] > PLAYERS_PER_GAME)
            {
              display("Number of players must be less than "
                  + PLAYERS_PER_GAME
                  + ".\n");
            }
            else
            {
              needInput = false;
            }
          }
        }
        while (needInput);

        display("Saved game to load for [" + gameNames[i] + "] (Default: none): ");
        line = stdin.readLine();
        if (line == null || line.equals(""))
        {
          gameFiles[i] = null;
        }
        else
        {
          gameFiles[i] = line;
        }
      }
      display("Name of directory to save games (Default: current directory): ");
      line = stdin.readLine();
      if (line == null || line.equals(""))
      {
        // Text mode never passes a null save directory; a blank answer means the working
        // directory.
        saveDir = new File(".");
      }
      else
      {
        saveDir = new File(line);
      }
      display("Name of file to store debugging (Default: output to console): ");
      line = stdin.readLine();
      if (line == null || line.equals(""))
      {
        debugFile = null;
      }
      else
      {
        debugFile = new File(line);
      }

      startServer(venueName, numGames, gameNames, gameFiles, humanPlayers,
          saveDir, debugFile);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Start the instructor panel in GUI mode. If the system has a display, then
   * this is the preferred method of running the board configuration panel.
   */
  public void startGui()
  {
    gui = new InstructorInterface();
    gui.setTarget(this);
    frame = new JFrame("DD Server Configuration");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(gui);
    frame.pack();
    frame.setVisible(true);
    GameSupport.centerWindow(frame);
  }

  /**
   * Main startup function for the game.
   * 
   * @param args
   *          Command-line arguments; If <code>-nogui</code> is specified,
   *          then no GUI is used.
   */
  public static void main(String[] args)
  {
    boolean guiMode = false;
    // Only the first argument is checked; any other first argument, or none, starts the GUI.
    if (args.length >= 1 && args[0].equals("-nogui"))
    {
      guiMode = false;
    }
    else
    {
      guiMode = true;
    }

    if (guiMode == false)
    {
      new InstructorSupport().startTextMode();
    }
    else
    {
      new InstructorSupport().startGui();
    }
  }
}
