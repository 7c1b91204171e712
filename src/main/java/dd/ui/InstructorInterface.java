package dd.ui;

import dd.sim.GameRoot;
import dd.sim.SimObject;
import dd.util.InstructorSupport;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * InstructorInterface is the GUI panel that allows an instructor to create games
 * before starting the server.  It allows games to be created, loaded, and removed.
 *
 */

public class InstructorInterface extends JPanel
   {
   //  ===========================================================
   //  Implementation
   //  ===========================================================
   
   private static final String[] columnLabels = { "Game Name", "Humans", "Robots" };
   private static final int PLAYERS_PER_GAME = 4;
   private static final String[] numPlayers = { "1", "2", "3", "4" };

   /**
    * Each list index is the row of the same game in the table, so list order is display order.
    */
   private ArrayList gameList;  // Game entries: name, human players, robot players

   private JTextField venueName;
   private JComboBox playersPerGame;
   private GameModel gameModel;
   private JTable games;

   private File logFile;  // Console log file to write to
   private File logDir;   // Directory to save games in

   private JButton saveButton;
   private JButton debugButton;
   
   private JLabel saveDirLoc; // Display for logDir
   private JLabel logFileLoc; // Display for logFile
   
   /**
    * Starts at 1 and is never decremented.
    */
   private int teamCount; // # of teams created thus far, for team naming

   private InstructorSupport target;


   /** Simple class holds information about a scheduled game.
    */

   class Game
      {
      public String gameName;
      public int humanPlayers, robotPlayers;
      /**
       * This is null unless the game was loaded from a file.
       */
      public String gameFile; // A file containing a saved game's XML data.
      }


   // A helper method inserts a horizontal row containing a label and
   // a component into the parent's vertical column.

   private void addRow(Box parent, String label, JComponent value)
      {
      Box temp = Box.createHorizontalBox();
      temp.add(new JLabel(label));
      temp.add(value);
      parent.add(temp);
      }


   /**
    * Constructs a Instructor panel and all of its subcomponents.
    */

   public InstructorInterface()
      {
      // Create a vertical panel

      Box temp, panel = Box.createVerticalBox();

      // Add up the subcomponents

      venueName = new JTextField();
      addRow( panel, "Venue Name: ", venueName );

      playersPerGame = new JComboBox(numPlayers);
      addRow( panel, "Human players per game: ", playersPerGame );

      // Construct a list that will represent games.
      
      gameList = new ArrayList();
      teamCount = 1;

      // Create a Swing table

      gameModel = new GameModel( this );
      games = new JTable( gameModel );
      JScrollPane sp = new JScrollPane( games );
      sp.setPreferredSize( new Dimension( 400, 200 ));
      panel.add( sp );

      // Add buttons to create and remove games from list

      JButton createButton = new JButton( "Create Game" );
      createButton.addActionListener( new ActionListener()
         {
         public void actionPerformed( ActionEvent e )
            {
            Game g = new Game();
            // teamCount only ever increases, so removing a game never frees its name for reuse.
            // After creating Teams 1 to 3 and removing Team 2, the next game is Team 4. Loaded
            // games take their name from the file and do not advance the counter.
            g.gameName = "Team " + teamCount;
            teamCount++;
            g.humanPlayers = Integer.parseInt( playersPerGame.getSelectedItem().toString() );
            // Robots fill the seats the humans leave. For example, choosing "3" in the combo box
            // gives 3 humans and 1 robot. The combo box only offers 1 to 4, so a game created here
            // always has at least one human.
            g.robotPlayers = PLAYERS_PER_GAME - g.humanPlayers;
            gameList.add( g );
            // The model reads the row count live from gameList, so the table must be told after
            // every change to the list.
            gameModel.fireTableDataChanged();
            GameSupport.sizeCols( games );
            }
         });

      JButton removeButton = new JButton( "Remove Game" );
      removeButton.addActionListener( new ActionListener()
         {
         public void actionPerformed( ActionEvent e )
            {
            int row = games.getSelectedRow();
            // getSelectedRow returns -1 when no row is selected. The table has no sorter, so the
            // selected row is also the list index.
            if ( row >= 0 )
               {
               gameList.remove( row );
               gameModel.fireTableDataChanged();
               }
            }
         });

      JButton loadButton = new JButton( "Load Game..." );
      loadButton.addActionListener( new ActionListener()
         {
         public void actionPerformed( ActionEvent e )
            {
            // Open a file dialog and determine the user's choice.

            JFileChooser chooser = new JFileChooser();

            int returnVal = chooser.showOpenDialog( InstructorInterface.this );
            if ( returnVal == JFileChooser.APPROVE_OPTION )
               {
               // Create a game loaded from the selected file.
               
               String gameFile = chooser.getSelectedFile().getPath();
               GameRoot gameRoot = (GameRoot)SimObject.readFromXML( gameFile );
               // When the file yields no game, nothing is added and no message is shown.
               if ( gameRoot != null )
                  {
                  Game g = new Game();
                  g.gameName = gameRoot.getGameName();
                  g.humanPlayers = gameRoot.getHumanPlayers();
                  // The robot count is derived here rather than read from the file. A file
                  // reporting more than PLAYERS_PER_GAME humans gives a negative robot count,
                  // which validateInput rejects before the server can start.
                  g.robotPlayers = PLAYERS_PER_GAME - g.humanPlayers;
                  g.gameFile = gameFile;
                  gameList.add( g );
                  gameModel.fireTableDataChanged();
                  }
               }
            }
         });

      temp = Box.createHorizontalBox();
      temp.add( createButton );
      temp.add( removeButton );
      temp.add( loadButton );
      addRow( panel, "", temp );

      // Show save directory selector
      
      saveButton = new JButton( "Choose" );
      saveDirLoc = new JLabel( "" );
      saveButton.addActionListener( new ActionListener()
         {
         public void actionPerformed( ActionEvent e )
            {
         	// Choose a directory to save games in
         	
            JFileChooser chooser = new JFileChooser();

            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int returnVal = chooser.showOpenDialog( InstructorInterface.this );
            if (returnVal == JFileChooser.APPROVE_OPTION) 
               {
               // This stays null until a directory is chosen, and Clear sets it back to null.
               logDir = chooser.getSelectedFile();
               saveDirLoc.setText(logDir.getPath());
               // The frame is re-packed so the label grows to show the full chosen path.
               SwingUtilities.windowForComponent( InstructorInterface.this ).pack();
               }
            }
         });

      JButton clearSaveDirButton = new JButton( "Clear" );
      clearSaveDirButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
 			SwingUtilities.invokeLater( new Runnable()
 			{
 				public void run()
 				{
 					saveDirLoc.setText("" );
                	logDir = null;
                    SwingUtilities.windowForComponent( InstructorInterface.this ).pack();
 				}
 			});
         }
      });

      temp = Box.createHorizontalBox();
      temp.add(new JLabel( "Save games to:" ));
      temp.add(Box.createHorizontalGlue());
      temp.add(saveButton);
      temp.add(clearSaveDirButton);
      panel.add( temp );
      panel.add(saveDirLoc);
      
      //  Show debug log selector
      
      debugButton = new JButton( "Save" );
      logFileLoc = new JLabel( "" );
      debugButton.addActionListener( new ActionListener()
         {
         public void actionPerformed( ActionEvent e )
            {
         	// Choose a file to write the debug log to
         	
            JFileChooser chooser = new JFileChooser();

            int returnVal = chooser.showSaveDialog( InstructorInterface.this );
            if (returnVal == JFileChooser.APPROVE_OPTION) 
               {
               // This stays null until a file is chosen, and Clear sets it back to null.
               logFile = chooser.getSelectedFile();
               logFileLoc.setText(logFile.getPath());
               SwingUtilities.windowForComponent( InstructorInterface.this ).pack();
               }
            }
         });

      JButton clearLogFileButton = new JButton( "Clear" );
      clearLogFileButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
 			SwingUtilities.invokeLater( new Runnable()
 			{
 				public void run()
 				{
 					logFileLoc.setText("" );
                	logFile = null;
                    SwingUtilities.windowForComponent( InstructorInterface.this ).pack();
 				}
 			});
         }
      });

      temp = Box.createHorizontalBox();
      temp.add(new JLabel( "Save debug log to:" ));
      temp.add(Box.createHorizontalGlue());
      temp.add(debugButton);
      temp.add(clearLogFileButton);
      panel.add( temp );
      panel.add(logFileLoc);


      // Add a button to start the server

      JButton startServer = new JButton( "Start Server" );

      startServer.addActionListener( new ActionListener()
         {
         public void actionPerformed( ActionEvent e )
            {
            // Validation runs first, so its error dialogs appear even when no target has been set.
            // The server starts only when both conditions hold.
            if ( validateInput() && target != null )
               target.startServer();
            }
         });

      addRow( panel, "", startServer );

      // Display the panel

      add( panel );
      }


   /**
    * Sets target that will receive Instructor notifications.
    */

   public void setTarget( InstructorSupport target )
      {
      this.target = target;
      }


   /**
    * Validates the information that has been entered in the fields.
    */

   public boolean validateInput()
      {
      // Venue names must be 1 to 15 character long and contain only
      // alphanumeric characters and spaces.

      if ( !getVenueName().matches( "[A-Za-z0-9 ]{1,15}" ))
         {
         JOptionPane.showMessageDialog( this, "Venue name must be less than 15 characters and may contain " +
                                              "only letters, numbers, and spaces." );
         return false;
         }

      // There must be at least one game in the list

      if ( getNumGames() == 0 )
         {
         JOptionPane.showMessageDialog( this, "You must create at least one game." );
         return false;
         }

      // The number of human and robot players must always add up to PLAYERS_PER_GAME

      for ( int i = 0; i < getNumGames(); ++i )
         {
         // Rows created or edited in the table always satisfy this rule. Loaded games are the case
         // that can fail it.
         if ( getHumans( i ) < 0 || getRobots( i ) < 0
           || getHumans( i ) + getRobots( i ) != PLAYERS_PER_GAME )
            {
            JOptionPane.showMessageDialog( this, "The number of human and robot players must add up to " +
                                                 PLAYERS_PER_GAME + "." );
            return false;
            }
         }

      return true;
      }


   /**
    * Displays a frame with the text "DD Game Server running".
    */

   public void showRunningServerFrame()
      {
      JFrame f = new JFrame( "DD Server" );
      // Closing this window ends the whole JVM, the same as pressing Stop Server.
      f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

      Box panel = Box.createVerticalBox();
      panel.add( new JLabel( "DD Game Server running" ));

      // Pressing the button quits the app

      JButton kill = new JButton( "Stop Server" );
      kill.addActionListener( new ActionListener()
         {
         public void actionPerformed( ActionEvent e )
            {
            // This ends the entire process, including the running server, not just this frame.
            System.exit( 0 );
            }
         });
      panel.add( kill );

      // Show the frame

      f.getContentPane().add( panel );
      f.pack();
      f.setVisible( true );
      }


   /**
    * Returns the venue name.
    */

   public String getVenueName()
      {
      return venueName.getText();
      }


   /**
    * Returns the current number of games.
    */

   public int getNumGames()
      {
      return gameList.size();
      }


   /**
    * Returns the name of game num.
    */

   public String getGameName( int num )
      {
      // num must be in 0..getNumGames()-1, or the list throws IndexOutOfBoundsException. The same
      // holds for the getters below.
      return ((Game)gameList.get( num )).gameName;
      }


   /**
    * Returns the number of human players assigned to game num.
    */

   public int getHumans( int num )
      {
      return ((Game)gameList.get( num )).humanPlayers;
      }


   /**
    * Returns the number of robot players assigned to game num.
    */

   public int getRobots( int num )
      {
      return ((Game)gameList.get( num )).robotPlayers;
      }

   /**
    * Returns the name of a game file associated with game num.
    */

   public String getGameFile( int num )
      {
      // This is null for games made with Create Game. Only loaded games carry a file path.
      return ((Game)gameList.get( num )).gameFile;
      }

	/*
	 * Returns the debug log file
	 */

   public File getDebugFile()
   {
   	// This returns null when no debug log file is chosen.
   	return logFile;
   }
   
  public File getSaveDirectory()
   {
   	// This returns null when no save directory is chosen.
   	return logDir;
   }
   
  /**
   * A test method tests the InstructorInterface panel.
   */

   public static void main( String[] args )
      {
      JFrame f = new JFrame( "Instructor Interface" );
      f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
      f.getContentPane().add( new InstructorInterface() );
      f.pack();
      f.setVisible(true);
      }



   /**
    * GameModel converts low-level table requests into requests that are
    * convenient for displaying and editing game data.
    */

   static class GameModel extends AbstractTableModel
      {
      /**
       * The model is static and holds no rows of its own. It reads the outer panel's gameList on
       * every call.
       */
      private final InstructorInterface instructor;

      GameModel( InstructorInterface instructor )
         {
         this.instructor = instructor;
         }

      /**
       * Returns the number of columns in the table model.
       */

      public int getColumnCount()
         {
         return columnLabels.length;
         }


      /**
       * Returns the number of rows in the table model.
       */

      public int getRowCount()
         {
         return instructor.gameList.size();
         }


      /**
       * Returns the name of the column specified by columnIndex.
       */

      public String getColumnName( int columnIndex )
         {
         return columnLabels[columnIndex];
         }


      /**
       * Returns true if cell (row, column) is editable.
       */

      public boolean isCellEditable( int row, int column )
         {
         // Every cell is editable, including the game name. Player counts are corrected in
         // setValueAt rather than refused.
         return true;
         }


      /**
       * Returns the value of cell (row, column).
       */

      public Object getValueAt( int row, int column )
         {
         switch ( column )
            {
            case 0: return ((Game)instructor.gameList.get( row )).gameName;
            // The count is boxed as Integer to match getColumnClass, so the table renders and
            // edits it as a number.
            case 1: return new Integer( ((Game)instructor.gameList.get( row )).humanPlayers );
            case 2: return new Integer( ((Game)instructor.gameList.get( row )).robotPlayers );
            // This is reached only for a column index past the three labelled columns.
            default: return "N/A";
            }
         }


      /**
       * Assigns an Object to cell (row, column).
       *
       * If the number of humans is explicitly set, the number of robots
       * is automatically changed to match (PLAYERS_PER_GAME - humans) and
       * vice versa.
       */

      public void setValueAt( Object value, int row, int column )
         {
         Game g = (Game)instructor.gameList.get( row );

         switch ( column )
            {
            // The name column reports String.class, so the editor supplies a String.
            case 0: g.gameName = (String)value; break;

            case 1:
               // The value arrives as an Integer because getColumnClass reports Integer for this
               // column, so the table's editor hands back that type.
               g.humanPlayers = ((Integer)value).intValue();
               // Clamping keeps humans in 0..PLAYERS_PER_GAME. For example, an entry of 7 becomes
               // 4 humans and 0 robots, and -2 becomes 0 humans and 4 robots. Zero humans is
               // reachable only through this edit, not through the combo box.
               g.humanPlayers = Math.min( PLAYERS_PER_GAME, g.humanPlayers );
               g.humanPlayers = Math.max( 0, g.humanPlayers );
               g.robotPlayers = PLAYERS_PER_GAME - g.humanPlayers;
               // The whole table is refreshed because the edit also changed the other player
               // column in the same row.
               fireTableDataChanged();
               break;

            case 2:
               g.robotPlayers = ((Integer)value).intValue();
               g.robotPlayers = Math.min( PLAYERS_PER_GAME, g.robotPlayers );
               g.robotPlayers = Math.max( 0, g.robotPlayers );
               g.humanPlayers = PLAYERS_PER_GAME - g.robotPlayers;
               fireTableDataChanged();
               break;
            }
         }


      /**
       * Returns the Class of the requested column.
       */

      public Class getColumnClass( int column )
         {
         switch ( column )
            {
            case 0: return String.class;
            case 1: return Integer.class;
            case 2: return Integer.class;
            default: return null;
            }
         }
      }
   }
