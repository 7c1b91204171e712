package dd.util;

import dd.sim.SimObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Registry is a class that contains a set of references to objects.
 * Registry should be used for SimObjects or any item that wants to listen
 * for changes to one of its elements (or elements that add or remove another
 * object from it). The primary reason to have Registry instead of a HashMap
 * or Hashtable is that if one of Registry's objects changes, then
 * Registry will fire a propertyChange().
 * 
 * Also, the mimicked methods of HashMap provided here should be used instead
 * of the parent HashMap object's methods.
 */
public class Registry extends HashMap implements PropertyChangeListener
{

  /** Used to help manage property changes. */
  private PropertyChangeSupport changeSupport;

  /**
   * Default constructor.
   */
  public Registry()
  {
    changeSupport = new PropertyChangeSupport(this);
  }

  /**
   * Constructor that creates a set of references from a HashMap.
   * 
   * @param map
   *          The HashMap used to generate the initial list of objects.
   */
  public Registry(Map map)
  {
    super(map);
    changeSupport = new PropertyChangeSupport(this);
    // Every initial value is cast to SimObject, so a map holding any other value type throws
    // ClassCastException.
    Iterator iter = map.values().iterator();
    while (iter.hasNext())
    {
      ((SimObject) iter.next()).addPropertyChangeListener(this);
    }
  }

  /**
   * Add a listener that will be notifed of changes to this object.
   * 
   * @param listener
   *          Object to add to the listener list.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Remove a listener from the listener list of this object.
   * 
   * @param listener
   *          Object to remove from the listener list.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Fire a property change for the listeners of this object.
   * 
   * @param propertyName
   *          Property name to change.
   * @param oldValue
   *          Old value of property.
   * @param newValue
   *          New value of property.
   */
  public void firePropertyChange(String propertyName, Object oldValue,
      Object newValue)
  {
    changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Listens for property changes to items in the Registry and fire
   * propertyChange() events on their behalf.
   * 
   * @param e
   *          Property event received.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    // The old-value slot carries the changed element and the new-value slot carries its property
    // name.
    firePropertyChange("registryElementChanged", e.getSource(), e
        .getPropertyName());
  }

  /**
   * Get the name of the key pointing to the given object.
   * 
   * @param o
   *          Object to find.
   * @return Name of the key pointing to the given object.
   */
  public String getID(Object o)
  {
    Set s = keySet();
    Iterator iter = s.iterator();
    while (iter.hasNext())
    {
      Object key = iter.next();
      // Compares by identity and returns the first match in HashMap order. Returns null when the
      // object is not held. Keys are cast to String.
      if (get(key) == o)
      {
        return (String) key;
      }
    }
    return null;
  }

  /**
   * Clear all elements from the Registry.
   */
  public void clear()
  {
    // Listeners are detached before super.clear(), because the values are no longer reachable
    // afterwards.
    Iterator iter = values().iterator();
    while (iter.hasNext())
    {
      ((SimObject) iter.next()).removePropertyChangeListener(this);
    }
    super.clear();
    firePropertyChange("registryCleared", "all", "none");
  }

  /**
   * Remove the given object from the Registry.
   * 
   * @param o
   *          Object to remove.
   * @return The object that was removed.
   */
  public Object remove(Object o)
  {
    Object retVal = super.remove(o);
    // The instanceof test is also false when nothing was removed, yet the removal event still
    // fires below.
    if (retVal instanceof SimObject)
    {
      ((SimObject) retVal).removePropertyChangeListener(this);
    }
    firePropertyChange("registryElementRemoved", o, null);
    return retVal;
  }

  /**
   * Put a SimObject into the registry, using automatic key generation. This
   * method should be used instead of the parent HashMap put method.
   * 
   * @param value
   *          Value to place in the hash.
   */
  public void put(SimObject value)
  {
    // Objects with equal hash codes get the same key, so the later put replaces the earlier entry.
    put("h" + value.hashCode(), value);
  }

  /**
   * Put a SimObject into the registry, using the internal value for the hash
   * key. This method should be used instead of the parent HashMap put method.
   * 
   * @param key
   *          Key to use to refer to this object in the hash table.
   * @param value
   *          Value to place in the hash.
   */
  public void put(Object key, SimObject value)
  {
    super.put(key, value);
    // Listeners hear about the addition before the registry starts listening to the new value.
    firePropertyChange("registryElementAdded", null, value);
    value.addPropertyChangeListener(this);
  }
}
