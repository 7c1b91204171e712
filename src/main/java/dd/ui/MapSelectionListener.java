package dd.ui;

/**
 * MapSelectionListener defines a listener interface for detecting the
 * completion of sector selections from the MapView.
 *
 */

public interface MapSelectionListener
   {
   /**
    * Notifies the listener that the map has received drag information
    * for one or more sectors.
    */

   abstract public void mapSelectionUpdated( MapView source );


   /**
    * Notifies the listener that the map selection is complete, i.e.
    * that the user has released the mouse.
    */

   abstract public void mapSelectionDone( MapView source );
   }
