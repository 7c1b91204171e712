/*
 * Models one playable policy proposal as an attribute bag: a family, a set of configuration
 * parameters (boolean or multiple-choice), costs, status, player opinions and vote tallies.
 * Setting a parameter through configure or configureFromSum reprices the proposal from the shared
 * cost table keyed by family and config sum, while calculateCosts derives costs from per-parameter
 * deltas instead; enumerateConfigurations uses the latter for every combination. The same
 * parameter list drives the config sum, debriefing text and icon sets, so its order must stay
 * stable. When a proposal passes, enact charges its costs to the scenario budget and records it on
 * the map's "proposals" layer.
 */
package dd.sim;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Proposal extends SimObject implements Comparable {

  /**
   * Status values are stored as strings under STATUS_KEY and compared with equals; isActive counts
   * only New and Played as active.
   */
  public static final String STATUS_KEY = "proposalStatus";
  public static final String STATUS_NEW = "New";
  public static final String STATUS_PLAYED = "Played";
  public static final String STATUS_PASSED = "Passed";
  public static final String STATUS_FAILED = "Failed";
  public static final String STATUS_WITHDRAWN = "Withdrawn";
  public static final String STATUS_UNPICKED = "Unpicked";
  public static final String STATUS_AUTOFAIL = "Autofail";
  public static final String STATUS_INFORMATIONAL = "Info";

  public static final String SUPPORT_PHRASE = "I support this proposal";
  public static final String OPPOSE_PHRASE = "I do not support this proposal";
  public static final String MAYBE_PHRASE = "I will support this proposal if...";

  /**
   * Fetched once when the class is initialised and shared by every proposal; resetCosts reads
   * prices from it.
   */
  public static CostTable costTable = GameRoot.getCostTable();

  public static final String SUPPORT = "SUPPORT";
  public static final String OPPOSE = "OPPOSE";

  /**
   * Every new proposal starts as New, owned by the nobody player's ID, with an empty parameter
   * list that addConfigParameter appends to.
   */
  public Proposal() {
    super();
    setStatus(STATUS_NEW);
    setOwnerID(Player.nobody().getPlayerID());
    setAttribute("configParameters", new ArrayList());
  }

  /**
   * Runs the default constructor first, then overrides its New status with Info.
   */
  public Proposal(String title) {
    this();
    setTitle(title);
    setStatus(STATUS_INFORMATIONAL);
  }
  
  public boolean isActive() {
    return (       getStatus().equals(STATUS_NEW) 
                || getStatus().equals(STATUS_PLAYED) );
  }

  public String getTitle() {
    return (String) getObjectAttribute("proposalTitle");
  }
  
  public void setTitle(String title) {
    setAttribute("proposalTitle", title);
  }
  
  /**
   * Turn is held as a float attribute and truncated to int; 0 when never set.
   */
  public int getTurn() {
    return (int) getAttribute("turn", 0);
  }
  
  public void setTurn(int t) {
    setAttribute("turn", t);
  }
  
  /**
   * Returns the stored list itself, so additions through it or addConfigParameter change this
   * proposal; list order fixes the position of each parameter in the config sum.
   */
  public ArrayList getConfigParameters() {
    return (ArrayList) getObjectAttribute("configParameters");
  }
  
  public void addConfigParameter( ConfigParameter parameter) {
     getConfigParameters().add(parameter);
  }
  
  public String getDescription() {
    return (String) getObjectAttribute("proposalDescription");
  }
  
  public void setDescription(String description) {
    setAttribute("proposalDescription", description);
  }
    
  public boolean ownedBy(Player p) {
    return p.getPlayerID().equals(getOwnerID());
  }

  public String getOwnerID() {
    return (String) getObjectAttribute("proposalOwnerID");
  }
  
  public void setOwnerID(String ownerID) {
    setAttribute("proposalOwnerID", ownerID);
  }
   
  public String getProposalID() {
   return (String) getObjectAttribute("proposalID");
  }
 
  public void setProposalID(String id) {
   setAttribute("proposalID", id);
  }

  private void setSocialCost(float cost) {
    setAttribute("proposalSocialCost", cost);
  }
  
  private void setEconCost(float cost) {
    setAttribute("proposalEconCost", cost);
  }
  
  /**
   * Stays 0 until calculateCosts, a configure call or configureFromSum stores a cost.
   */
  public float getEconCost() {
    return getAttribute("proposalEconCost",  0);
  }
  
  public float getSocialCost() {
    return getAttribute("proposalSocialCost",  0);
  }
  
  /**
   * An explicit debriefingText wins outright; otherwise the text is built from debriefingStart,
   * one piece per parameter, then debriefingEnd, each followed by two spaces.
   */
  public String getDebriefingText() {
     if (null!=getObjectAttribute("debriefingText")) {
        return (String) getObjectAttribute("debriefingText");
     } else {
       StringBuffer s = new StringBuffer();
       Object val = getObjectAttribute("debriefingStart");
       if (val!=null) {
         s.append(val);
         s.append("  ");
       }
       Iterator iter = getConfigParameters().iterator();
       while (iter.hasNext()) {
	   ConfigParameter config = (ConfigParameter) iter.next();
	   // A boolean parameter contributes text only when its flag is nonzero, but the two-space
	   // separator below is appended either way.
	   if (config.getType().equals("boolean")) { 
	       if (getAttribute(config.getPropertyName(), 0.0f)!=0.0f) {
		 s.append(config.getDebriefingText());
	       }  
           } else {
	       // Non-boolean parameters pass their current value, possibly null, to the parameter to
	       // phrase.
	       s.append(config.getDebriefingText(getObjectAttribute(config.getPropertyName())));
	   }
           s.append("  ");
       }
       val = getObjectAttribute("debriefingEnd");
       if (val!=null) {
         s.append(val);
         s.append("  ");
       }
       return s.toString();
     }  
  }
  
  /**
   * Collects the proposal's own legend icon, the icon of each boolean parameter that is switched
   * on, and for each choice parameter the icon at the same position as the chosen value; the Set
   * drops duplicates.
   */
  public Set getLegendIcons() {
     HashSet s = new HashSet();
     Iterator iter = getConfigParameters().iterator();
     if (null!=getObjectAttribute("legendIcon")) { 
       s.add(getObjectAttribute("legendIcon"));
     }
     while (iter.hasNext()) {
         ConfigParameter config = (ConfigParameter) iter.next();
         if (config.getType().equals("boolean")) { 
             if (getAttribute(config.getPropertyName(), 0.0f)!=0.0f) {
               if (null!=config.getObjectAttribute("legendIcon")) { 
                 s.add(config.getObjectAttribute("legendIcon"));
               }
             }  
         }
         if (config.getType().equals("choice")) {
	   if (null!=config.getObjectAttribute("choiceLegendIcons") &&
	       null!=getObjectAttribute(config.getPropertyName())) {
	       String val = (String) getObjectAttribute(config.getPropertyName());
	       Iterator choices = ((List) config.getObjectAttribute("choices")).iterator();
	       Iterator icons = ((List) config.getObjectAttribute("choiceLegendIcons")).iterator();
	       // Choices and icons are walked in step, with icons.next() in the else branch keeping
	       // them aligned; for choices [a, b, c], icons [i1, i2, i3] and value b, only i2 is
	       // added.
	       while (choices.hasNext()) { 
	         if (val.equals(choices.next())) {
	           s.add(icons.next());
	         } else {
	           icons.next();
	         }
	       }
           }
         }
     }
     return s;
  }
  
  /**
   * Same walk as getLegendIcons but reads the mapIcon and choiceMapIcons attributes.
   */
  public Set getMapIcons() {
     HashSet s = new HashSet();
     Iterator iter = getConfigParameters().iterator();
     if (null!=getObjectAttribute("mapIcon")) { 
       s.add(getObjectAttribute("mapIcon"));
     }
     while (iter.hasNext()) {
         ConfigParameter config = (ConfigParameter) iter.next();
         if (config.getType().equals("boolean")) { 
             if (getAttribute(config.getPropertyName(), 0.0f)!=0.0f) {
               if (null!=config.getObjectAttribute("mapIcon")) { 
                 s.add(config.getObjectAttribute("mapIcon"));
               }
             }  
         }
         if (config.getType().equals("choice")) {
	   if (null!=config.getObjectAttribute("choiceMapIcons") &&
	       null!=getObjectAttribute(config.getPropertyName())) {
	       String val = (String) getObjectAttribute(config.getPropertyName());
	       Iterator choices = ((List) config.getObjectAttribute("choices")).iterator();
	       Iterator icons = ((List) config.getObjectAttribute("choiceMapIcons")).iterator();
	       while (choices.hasNext()) { 
	         if (val.equals(choices.next())) {
	           s.add(icons.next());
	         } else {
	           icons.next();
	         }
	       }
           }
         }
     }
     return s;
  }
  
  /**
   * Sums the cost deltas of the active options and adds the base costs, without consulting the
   * cost table.
   */
  public void calculateCosts() {
     int eCost = 0;
     int sCost = 0;
     
     Iterator configParameters = getConfigParameters().iterator();
     while (configParameters.hasNext()) {
         ConfigParameter config = (ConfigParameter) configParameters.next();
	 if (config.getType().equals("boolean")) {
	     if (getAttribute(config.getPropertyName(), 0.0f)!=0.0f) {
		 // The float deltas are truncated to int before summing, so a dEconCost of 2.7 adds 2.
		 eCost += (int) config.getAttribute("dEconCost", 0.0f);
		 sCost += (int) config.getAttribute("dSocialCost", 0.0f);
	     }
	 }
	 if (config.getType().equals("choice")) {
	     String val = (String) getObjectAttribute(config.getPropertyName());
	     Iterator choices = ((List) config.getObjectAttribute("choices")).iterator();
	     // choiceDECost and choiceDSCost are parallel to choices and must hold Integer values,
	     // given the casts below.
	     Iterator eCosts  = ((List) config.getObjectAttribute("choiceDECost")).iterator();
	     Iterator sCosts  = ((List) config.getObjectAttribute("choiceDSCost")).iterator();
	     // An unset choice becomes the empty string, so it adds no delta unless a choice is itself
	     // empty.
	     if (val==null) val = ""; // alternative: log error here.
	     while (choices.hasNext()) { 
	         if (val.equals(choices.next())) {
	           eCost += ((Integer) eCosts.next()).intValue();
	           sCost += ((Integer) sCosts.next()).intValue();
	         } else {
	           eCosts.next();
	           sCosts.next();
	         }
	     }
	 }
     }
     
     // For example, two active options with econ deltas 3 and 4 plus a baseEconCost of 10 store an
     // econ cost of 17.
     setEconCost( eCost + getAttribute("baseEconCost", 0.0f) );
     setSocialCost( sCost + getAttribute("baseSocialCost", 0.0f) );
  }
  
  // TODO:  These functions should probably not be here.  
  // Normally these operations will be used by Proposal 
  // researcher maps that are never used by a status map.
  // Note that these methods modify the proposal.  They should be cloned
  // from some base proposal prior to calling these methods.
  public void configure( ConfigParameter c, boolean val ) {
    // The boolean is stored as 1.0f or 0.0f, which is how every flag check in this class reads it.
    setAttribute(c.getPropertyName(), val);
    resetCosts();
  } 
  
  public void configure( ConfigParameter c, int index ) {
     List list = (List) c.getObjectAttribute("choices");
     // Stores the choice value itself, not its index; an index outside the list makes List.get
     // throw.
     setAttribute(c.getPropertyName(), list.get(index));
     resetCosts();
  }
  
  public void configure( ConfigParameter c, String val ) {
    setAttribute(c.getPropertyName(), val);
    resetCosts();
  }
  
  /**
   * Looks up both costs by family plus config sum, so every configure call leaves costs matching
   * the cost table rather than calculateCosts.
   */
  private void resetCosts() {
    String f = getFamily();
    String c = getConfigSum();
    setEconCost( costTable.getEconCost(f, c) );
    setSocialCost( costTable.getSocialCost(f, c) );
  }
  
  /**
   * Builds "c" followed by one token per parameter: Y or N for booleans, the chosen index for
   * choices. For example, a set boolean followed by a choice holding its third value gives "cY2";
   * parameters of other types add nothing.
   */
  public String getConfigSum() {
    String sum = "c";  
    Iterator iter = getConfigParameters().iterator();
    while (iter.hasNext()) {
      ConfigParameter c = (ConfigParameter) iter.next();
      if ("boolean".equals(c.getType())) {
        if ( getAttribute(c.getPropertyName(), 0.0f)!=0.0f ) {
          sum += "Y";
        } else {
          sum += "N";
        }
      }
      if ("choice".equals(c.getType())) {
        String val = (String) getObjectAttribute(c.getPropertyName());
        if (val==null) {
          sum += "-1";
        } else {
          List choices = (List) c.getObjectAttribute("choices");
          // indexOf gives -1 when the stored value is not among the choices, the same token as an
          // unset choice.
          sum += choices.indexOf(val);
        }
      }
    }
    return sum;
  }
  
  /**
   * Expects a string starting with 'c' and holding one character per parameter. For example,
   * "cYN3" on a boolean, boolean, choice list sets true, false and choice index 3. If a bad
   * character stops it, parameters before that one keep their new values.
   */
  public void configureFromSum( String configSum ) {
    char[] c = configSum.toCharArray();
    if (c[0]!='c') {
      error("invalid configuration string.  Proposal not configured.");
      return;
    }
    ArrayList p = getConfigParameters();
    // With no parameters the valid sum is exactly "c".
    if (p.size()!=c.length-1) {
      error("configSum length doesn't match number of configParameters.  Proposal not configured.");
      return;
    }
    for( int i=0; i<p.size(); i++ ) {
      ConfigParameter cp = (ConfigParameter) p.get(i);
      if ( cp.getType().equals("boolean") ) {
        if (c[i+1]=='Y') {
          // Each configure call reprices the proposal from the cost table, so the final costs
          // reflect the full sum.
          configure(cp, true);
        } else if (c[i+1]=='N') {
          configure(cp, false);
        } else {
          error("parameter " + (i+1) + " has wrong type.  Proposal only partially configured.");
          return;
        }
      }
      if ( cp.getType().equals("choice") )  {
        // Only single digits 0 to 9 are accepted for a choice; the character is turned into an
        // index by subtracting '0'.
        int index = c[i+1] - '0';
        if (index<0 || index>9) {
          error("invalid index for parameter " + (i+1) + ".  Proposal only partially configured.");
          return;
        }
        configure( cp, index );
      }
    }
  }
  
  /* Return a list of proposals representing the full space of proposals that can be produced by
   * configuring this one (includes the starting one in the list)
   */
  public List enumerateConfigurations() {
    // Builds the cartesian product of all parameter values: each boolean doubles the list and each
    // choice multiplies it by its number of choices, so one boolean plus a three-way choice yields
    // 2 × 3 = 6 proposals. With no parameters the result is one copy.
    ArrayList list1 = new ArrayList();
    ArrayList list2 = new ArrayList();
    ArrayList clist = getConfigParameters();
    // Copies are made through duplicate, so player opinions are stripped from every result and
    // this proposal itself is never changed.
    list1.add( this.duplicate() );
    for (int i=0; i<clist.size(); i++) {
       list2.clear();
       ConfigParameter c = (ConfigParameter) clist.get(i);
       for (int j=0; j<list1.size(); j++) {
          Proposal p1 = (Proposal) list1.get(j);
          if (c.getType().equals("boolean")) {
            Proposal p2;
            p2 = (Proposal) p1.duplicate();
            p2.setAttribute(c.getPropertyName(), true);
            list2.add(p2);
            p2 = (Proposal) p1.duplicate();
            p2.setAttribute(c.getPropertyName(), false);
            list2.add(p2);
          }
          if (c.getType().equals("choice")) {
            ArrayList choices = (ArrayList) c.getObjectAttribute("choices");
            for (int k=0; k<choices.size(); k++) {
               Proposal p2 = (Proposal) p1.duplicate();
               p2.setAttribute(c.getPropertyName(), (String) choices.get(k));
               list2.add(p2);
            }
          }      
       }
       // list2 is cleared at the start of each pass, so its contents are copied into list1 before
       // the next parameter is expanded.
       list1.clear();
       list1.addAll(list2);
    }
    
    // Costs here come from calculateCosts (base plus deltas), not from the cost table.
    for( int i=0; i<list1.size(); i++) {
       ((Proposal) list1.get(i)).calculateCosts();
    }
    
    return list1;
  }
  
  public String getFamily() {
    return (String) getObjectAttribute("proposalFamily");
  }
  
  public void setFamily(String family) {
    setAttribute("proposalFamily", family);
  }
  
  /**
   * Family and config sum joined by a colon, for example "F:cY2" for a family F.
   */
  public String getAbbrev() {
    String result = getFamily();
    result += ":";
    result += getConfigSum();
    return result;
  }
  
  /**
   * Proposals match when their family is equal and each property named by this proposal's
   * parameters is equal, with two missing values counting as equal. Only this proposal's parameter
   * list is checked.
   */
  public boolean isDuplicate(Proposal p)
  // This is a test for equality of the two proposals.  (Do they do the same thing?)
  {
      if (p==null) return false;
      if (!getFamily().equals(p.getFamily()))
         return false;
      
      Iterator iter = getConfigParameters().iterator();
      while (iter.hasNext()) {
          ConfigParameter c = (ConfigParameter) iter.next();
          String name = c.getPropertyName();
          Object property = getObjectAttribute( name );
          if (property!=null) {
            if (!property.equals(p.getObjectAttribute(name))) {
            	return false;
             }
          } else {
            if (p.getObjectAttribute(name)!=null) return false; 
          }
              
      }
      return true;
  }
	
  /**
   * Spends the current econ and social costs, marks the family as passed on the map's proposals
   * layer, and appends "family configSum" to that layer's passedProposals list, which must already
   * exist.
   */
  public void enact(GameRoot root) {
     root.getScenario().spendBudget( getEconCost(), getSocialCost() );
     Layer proposals = root.getScenario().getMap().getLayer("proposals");
     proposals.setAttribute(getFamily(), true);
     String s = getFamily() + " " + getConfigSum(); 
     ((ArrayList)proposals.getObjectAttribute("passedProposals")).add(s);
  }
  
  /**
   * The random source is not used; this behaves exactly like enact(root).
   */
  public void enact(GameRoot root, Random rng) {
     enact(root);
  }

  /**
   * Opinions are stored per player under "proposalSupportFor" plus the player ID; null when the
   * player has none.
   */
  public String getPlayerOpinion(Player player) {
    return (String) getObjectAttribute("proposalSupportFor"+player.getPlayerID());
  }

  public String getPlayerOpinion(Player player, String defaultValue) {
    String r = getPlayerOpinion(player);
    if (r==null) return defaultValue;
    else return r;
  }

  public void setPlayerOpinion(Player player, String pref) {
    setAttribute("proposalSupportFor"+player.getPlayerID(), pref);
  }

  /**
   * The copy comes from the SimObject XML round trip, then every player-opinion key is removed;
   * vote keys are kept.
   */
  public SimObject duplicate() {
     // Clean off the players' opinions of the proposal
     Proposal p = (Proposal) super.duplicate();
     Iterator iter = p.getAttributes().keySet().iterator();
     ArrayList propsToRemove = new ArrayList();
     while (iter.hasNext()) {
       String propName = (String) iter.next();
       if (propName.startsWith("proposalSupportFor")) {
         propsToRemove.add(propName);
       }
     }
     // Keys are gathered first and removed afterwards, because removing from the map while
     // iterating its key set would fail with a ConcurrentModificationException.
     iter = propsToRemove.iterator();
     while (iter.hasNext()) {
       p.getAttributes().remove(iter.next());
     }
     return p;
  }
  
  public int getPlayerVotesFor(Player player) {
    return (int)getAttribute("proposalVoteFor"+player.getPlayerID(), 0);
  }
  public int getPlayerVotesAgainst(Player player) {
    return (int)getAttribute("proposalVoteAgainst"+player.getPlayerID(), 0);
  }
  
  // negative numbers of votes result in votesAgainst.
  public void castVote(String playerID, int newVote) {
    // The sign picks the tally and the magnitude is added, so castVote("p2", -3) adds 3 to both
    // totalVotesAgainst and proposalVoteAgainstp2; a zero vote adds 0 to the "for" counts.
    if (newVote<0) {
      incrementAttribute("totalVotesAgainst", -newVote);
      incrementAttribute("proposalVoteAgainst"+playerID, -newVote);
    } else {
      incrementAttribute("totalVotesFor", newVote);
      incrementAttribute("proposalVoteFor"+playerID, newVote);    
    }
  }
 
  public int getVotesFor() {
    return (int) getAttribute("totalVotesFor", 0);
  }
  
  public int getVotesAgainst() {
    return (int) getAttribute("totalVotesAgainst", 0);
  }
  
  /**
   * Zeroes both totals and the per-player counts for the IDs "p1" to "p4" only; vote keys for
   * other IDs are left as they are.
   */
  public void resetVoteTally() {
    setAttribute("totalVotesFor", 0);
    setAttribute("totalVotesAgainst", 0);
    for (int i=1; i<=4; i++) {
      String pid = "p"+i;
      setAttribute("proposalVoteFor"+pid, 0);
      setAttribute("proposalVoteAgainst"+pid, 0);
    }
  }
  
  /**
   * Net support; for example, 5 votes for and 3 against gives 2.
   */
  public int getVoteTally() {
    return (int) getAttribute("totalVotesFor", 0) - 
           (int) getAttribute("totalVotesAgainst", 0);
  }
  
  public String getStatus() {
    return (String) getObjectAttribute(STATUS_KEY);
  }
  
  public void setStatus(String status) {
    setAttribute(STATUS_KEY, status);
  }
  
  /**
   * Titles of "End Turn Now" sort after everything else and tie with each other; all other
   * proposals order by title, case-sensitive.
   */
  public int compareTo(Object o) {
    Proposal p1 = this;
    Proposal p2 = (Proposal) o;

    // Move end turn always to the end.
    if ("End Turn Now".equals(p1.getTitle())) {
      if ("End Turn Now".equals(p2.getTitle())) {
        return 0;
      } else {
        return 1;
      }
    } else if ("End Turn Now".equals(p2.getTitle())) {
      return -1;
    } else {
      return p1.getTitle().compareTo(p2.getTitle());
    }
  }
  
  /**
   * Reads one proposal definition from an XML file at a relative path into a local variable.
   */
  public static void main(String args[]) {
    String file = "../contrib/dlug/proposals/Retrofit.xml";
    Proposal p = (Proposal) SimObject.readFromXML(file);
  }

}
