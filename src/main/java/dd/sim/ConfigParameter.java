/*
 * Describes one configurable game parameter by name, type, description and property name, storing
 * each as a keyed attribute through setAttribute and reading it back with getObjectAttribute. Both
 * constructors go through the same setters, so those attribute keys are the only state. Debriefing
 * text is looked up either as a single attribute or by matching a value against parallel choice
 * and text lists. Equality compares only the four descriptive attributes.
 */
package dd.sim;

import java.util.Iterator;
import java.util.List;

//---------------------------------------------------------------

public class
ConfigParameter extends SimObject
{
	//CONSTANTS
    public static final String NUMBER_TYPE			= "number";
    /**
     * Allowed values for the type attribute; the no-argument constructor picks the number type.
     */
    public static final String DISTANCE_TYPE		= "distance";
    public static final String SINGLECELL_TYPE		= "single-cell";
    public static final String MULTIPLECELLS_TYPE	= "multiple-cells";
    public static final String DURATION_TYPE 		= "duration";
    public static final String PLAYER_TYPE			= "player";
    public static final String CHOICE_TYPE			= "choice";
    public static final String BOOLEAN_TYPE			= "boolean";

    /**
     * Attribute keys under which the accessors below store and read their values.
     */
    public static final String NAME_KEY				= "paramName";
    public static final String TYPE_KEY				= "paramType";
    public static final String DESCRIPTION_KEY		= "paramDescription";
    public static final String PROPERTY_NAME_KEY	= "paramPropertyName";
    public static final String DEBRIEFING_KEY		= "debriefingText";

    /**
     * Fills every descriptive attribute with a placeholder, so equals never meets a null name,
     * type, description or property name on a default-built object.
     */
    public ConfigParameter()
    {
        setName("**NO NAME**");
        setType(NUMBER_TYPE);
        setDescription("** NO DESCRIPTION SET YET **");
        setPropertyName("noProperty");
    }

    public ConfigParameter(String name, String type, String description, String propertyName)
    {
        setName(name);
        setType(type);
        setDescription(description);
        setPropertyName(propertyName);
    }

    public void setName(String name)
    {
        setAttribute(NAME_KEY, name);
    }

    public String getName()
    {
        return (String)getObjectAttribute(NAME_KEY);
    }

    public void setType(String type)
    {
        setAttribute(TYPE_KEY, type);
    }

    public String getType()
    {
        return (String)getObjectAttribute(TYPE_KEY);
    }

    public void setDescription(String description)
    {
        setAttribute(DESCRIPTION_KEY, description);
    }

    public String getDescription()
    {
        return (String)getObjectAttribute(DESCRIPTION_KEY);
    }

    public void setPropertyName(String propertyName)
    {
        setAttribute(PROPERTY_NAME_KEY, propertyName);
    }

    public String getPropertyName()
    {
        return (String)getObjectAttribute(PROPERTY_NAME_KEY);
    }
    
    /**
     * Yields an empty string, not null, when no debriefing text attribute is set.
     */
    public String getDebriefingText()
    {
        String s = (String)getObjectAttribute(DEBRIEFING_KEY);
        if(s==null)
        {
            return "";
        }
        else
        {
            return s;
        }
    }
    
    /**
     * Walks the choices and debriefingTexts lists in lockstep and returns the text at the position
     * of the first choice equal to paramValue; for choices [a, b, c] and texts [x, y, z], value b
     * skips x and returns y. Needs a non-null paramValue, a choices list whenever texts exist, and
     * at least as many texts as choices passed; no match yields an empty string.
     */
    public String getDebriefingText(Object paramValue)
    {
        if(getObjectAttribute("debriefingTexts") == null)
        {
            return "";
        }
        
        //step through the "choices" and "debriefingTexts" and return the debriefingText 
        //that corresponds to the paramValue
        Iterator choices = ((List)getObjectAttribute("choices")).iterator();
        Iterator texts = ((List)getObjectAttribute("debriefingTexts")).iterator();
        while(choices.hasNext())
        {
            if(paramValue.equals(choices.next()))
            {
                return (String)texts.next();
            }
            else
            {
                // Advances texts even on a miss so it stays aligned with choices.
                texts.next();
            }
        }
        return "";
    }
    
    // note that we ignore the value of the parameter, which can be changed throughout
    // the course of a game. We're only interested in whether two derivations of this
    // class are describing fundamentally the same parameter
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof ConfigParameter)
        {
            ConfigParameter other = (ConfigParameter)obj;
            // Each compared attribute must be non-null on the other object, since equals is called
            // on its value.
            return ( other.getName().equals(this.getName())
                    &&  other.getType().equals(this.getType())
                    &&  other.getDescription().equals(this.getDescription())
                    &&  other.getPropertyName().equals(this.getPropertyName()));
        }
        else
        {
            return false;
        }
    }
    
}
