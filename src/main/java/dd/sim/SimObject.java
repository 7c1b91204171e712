/*
 * Provides the base for simulation objects: each instance keeps a string-keyed attribute map, and
 * all instances share one global map. Numeric values are boxed as Float, with booleans as 1.0 or
 * 0.0, and each setAttribute call notifies property change listeners. The class also routes log
 * messages tagged with the object, reads and writes objects as XML through the dd.util reader and
 * writer, and makes deep copies by writing XML and reading it back.
 */
package dd.sim;

import dd.util.Logger;
import dd.util.SimXMLReader;
import dd.util.SimXMLWriter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class SimObject implements Serializable {

  /**
   * Holds every per-object value; subclasses store their whole state here under string keys.
   */
  protected HashMap attributes;
  
  private PropertyChangeSupport listeners;
  
  private Logger log;
  
  /**
   * Static and shared by every SimObject; it is created by the first constructor call.
   */
  private static HashMap globalAttributes;
  
  /**
   * Compares as float, so value is narrowed first; a missing attribute defaults to NaN, which
   * equals nothing, and so is excluded. The result keeps the input order.
   */
  public static List filter(Collection simObjects, String name, double value) {
    ArrayList<SimObject> l = new ArrayList<SimObject>(simObjects.size());
    Iterator iter = simObjects.iterator();
    while (iter.hasNext()) {
      SimObject o = (SimObject) iter.next();
      // objects without the attribute get NaN, which equals nothing
      if (o.getAttribute(name, Float.NaN)==(float)value) {
	l.add(o);
      }
    }
    return l;
  }
  
  /**
   * value must be non-null, since equals is called on it; objects whose attribute is missing are
   * never matched.
   */
  public static List filter(Collection simObjects, String name, Object value) {
    ArrayList<SimObject> l = new ArrayList<SimObject>(simObjects.size());
    Iterator iter = simObjects.iterator();
    while (iter.hasNext()) {
      SimObject o = (SimObject) iter.next();
      if ( value.equals(o.getObjectAttribute(name)) ) {
	l.add(o);
      }
    }
    return l;
  }
  
  public SimObject() {
    if (globalAttributes==null) globalAttributes = new HashMap();
    attributes = new HashMap();
    listeners = new PropertyChangeSupport(this);
    log = Logger.getDefaultLog();
  }

  protected static void out(String message) {
    dd.util.Logger.getDefaultLog().log(message);
  }
  
  
  /**
   * Returns the live map, not a copy; changes made through it fire no property change events.
   */
  public HashMap getAttributes() {
    return attributes;
  }
  
  public void setAttributes(HashMap attributes) {
    this.attributes = attributes;
  }
  
  public Object getGlobalAttribute(String attributeName) {
    return globalAttributes.get(attributeName);
  }
  
  public void setGlobalAttribute(String attributeName, Object value) {
    globalAttributes.put(attributeName, value);
  }
  
  /**
   * Throws NoSuchElementException when the attribute is missing or null; a non-numeric value fails
   * the Number cast.
   */
  public float getAttribute(String attributeName) {
    Number retVal = (Number) getObjectAttribute(attributeName);
    if (retVal==null) {
      throw new NoSuchElementException(attributeName); 
    }
    return retVal.floatValue();
  }
  
  /**
   * A missing attribute and one stored as null both give defaultValue.
   */
  public float getAttribute(String attributeName, float defaultValue) {
    Number retVal = (Number) getObjectAttribute(attributeName);
    if (retVal==null) {
      return defaultValue;
    }
    return retVal.floatValue();
  }
  
  public Object getObjectAttribute(String attributeName) {
     return attributes.get(attributeName);
  }
  
  public Object getObjectAttribute(String attributeName, Object defaultValue) {
     Object retVal = attributes.get(attributeName);
     if (retVal==null) {
        return defaultValue;
     } else {
       return retVal;
     }
  }

  /**
   * Floats are boxed, so every numeric attribute set through this path is read back as a Float.
   */
  public void setAttribute(String attributeName, float value) {
    setAttribute(attributeName,  new Float(value));
  }
  
  /**
   * Booleans become 1.0f or 0.0f, which isSet and the flag checks in subclasses test against zero.
   */
  public void setAttribute(String attributeName, boolean value) {
    setAttribute(attributeName,  value?1.0f:0.0f);
  }
  
  /**
   * The old value is read before the put so listeners get both values; PropertyChangeSupport fires
   * nothing when old and new are equal and non-null.
   */
  public void setAttribute(String attributeName, Object value) {
    Object old = attributes.get(attributeName);
    attributes.put(attributeName, value);
    firePropertyChange(attributeName, old, value);
  }
  
  /**
   * Unlike setAttribute, removal notifies no listeners.
   */
  public void removeAttribute(String attributeName) {
    attributes.remove(attributeName);
  }
  
  /**
   * True for any nonzero numeric value; a missing attribute counts as 0.
   */
  public boolean isSet(String attributeName) {
    return getAttribute(attributeName, 0) != 0;
  }
  
  public void incrementAttribute(String attributeName) {
    incrementAttribute(attributeName, 1);
  }
  
  /**
   * A missing attribute starts from 0, so the first increment by 1 stores 1.0f.
   */
  public void incrementAttribute(String attributeName, float delta) {
    setAttribute(attributeName, getAttribute(attributeName,0)+delta);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  { listeners.addPropertyChangeListener(listener); }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  { listeners.removePropertyChangeListener(listener); }

  public void addPropertyChangeListener(String propertyName,
					PropertyChangeListener listener)
  { listeners.addPropertyChangeListener(propertyName, listener); }

  public void firePropertyChange(String propertyName,
				 Object oldValue,
				 Object newValue)
  { listeners.firePropertyChange(propertyName, oldValue, newValue); }
  
  public void debug(String debugMessage) {
    log.debug(this.toString() + ": " + debugMessage);
  }

  public void log(String logMessage) {
    log.log(this.toString() + ": " + logMessage);
  }

  public void warning(String warningMessage) {
    log.warning(this.toString() + ": " + warningMessage);
  }

  public void error(String errorMessage) {
    log.error(this.toString() + ": " + errorMessage);
  }

  /**
   * As error, only quits.
   */
  public void fatal(String errorMessage) {
    // Logs at error level with a FATAL tag, then ends the whole JVM with exit status 1.
    log.error(this.toString() + " FATAL: " + errorMessage);
    System.exit(1);
  }

  public static SimObject readFromXML(String fileName) {
    SimXMLReader reader = new SimXMLReader(fileName);
    return reader.read();
  }
  
  public static SimObject readFromXML(Reader reader) {
    SimXMLReader simReader = new SimXMLReader(reader);
    return simReader.read();
  }
  
  public void writeXML(String fileName) {
    SimXMLWriter writer = new SimXMLWriter(this);
    writer.write(fileName);
  }
  
  public String writeXML() {
    SimXMLWriter writer = new SimXMLWriter(this);
    return writer.write();
  }
  
  /**
   * Writes the class name, then one "key value" line per attribute in HashMap order, then "end";
   * each value is printed with toString.
   */
  public String writeText() {
    Iterator iter;
    Object key;
    StringBuffer s = new StringBuffer(4000);
    iter = getAttributes().keySet().iterator();
    s.append(this.getClass().getName());
    s.append('\n');
    while (iter.hasNext()) {
      key = iter.next();
      s.append(key.toString());
      s.append(' ');
      s.append(getObjectAttribute((String) key).toString());
      s.append('\n');
    }
    s.append("end\n");
    return s.toString();
  }
  
  /**
   * The copy is whatever the XML reader rebuilds from this object's XML, so only attributes the
   * writer can express survive, and the copy shares no attribute objects with this one.
   */
  public SimObject duplicate() {
    // This is really a deep copy.  * NOTE:  Troublesome object links (like inner classes)
    // that you would NOT wish to make a copy of should be set this
    // way before duplicating things, and then restored afterwards.
    // This is generally required because we are dealing with attributes
    // that are untyped objects.
    return readFromXML(new java.io.StringReader(writeXML()));  
  }
  
}
