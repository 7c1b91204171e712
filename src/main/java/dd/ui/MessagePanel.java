package dd.ui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * MessagePanel displays a basic text window used for displaying game play messages.
 *
 */

public class MessagePanel extends JPanel
   {
   //  ===========================================================
   //  Implementation
   //  ===========================================================

   private JTextArea messageArea;
   public static final String START_MESSAGE = "Welcome to the game!\n\n"; 


   /**
    * Constructs a MessagePanel
    */

   public MessagePanel()
      {
      makeUI();
      }


   /**
    * Constructs the UI of the panel.
    */

   public void makeUI()
      {
      setBorder( BorderFactory.createTitledBorder( "System Messages" ));
      messageArea = new JTextArea();
      messageArea.setEditable( false );
      messageArea.setLineWrap( true );
      messageArea.setWrapStyleWord( true );
      messageArea.append( START_MESSAGE );
      JScrollPane scrollPane = new JScrollPane( messageArea );
      scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
      scrollPane.setPreferredSize( new Dimension( 350, 300 ));
      add( scrollPane );
      }


   /**
    * Adds a new message to the area.
    */

   public void addMessage( String message )
      {
      messageArea.append( message + "\n\n" );
      messageArea.setCaretPosition( messageArea.getDocument().getLength() );
      }
   }
