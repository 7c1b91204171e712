package dd.ui;

import javax.swing.JToggleButton;

/**
 * JBoolean is a ButtonModel that stores a boolean value through its
 * set/getState() methods.
 *
 */

public class JBoolean extends JToggleButton.ToggleButtonModel
   {
   private boolean value;

   public boolean getState()
      {
      return value;
      }


   public void setState( boolean value )
      {
      this.value = value;
      setSelected( value );
      }
      

   public void setSelected( boolean value )
      {
      this.value = value;
      super.setSelected( value );
      }
   }
