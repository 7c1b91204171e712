package dd.sim;

import dd.hurricane.Main;
import dd.hurricane.Scenario;
import dd.hurricane.Tutorial;
import dd.net.TurnServer;
import dd.util.Registry;
import dd.util.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * GameRoot is the root of a game's data.
 * It contains a Scenario, a set of proposals, and a set of Players.
 * It also holds a Phase, a description of the game's current status,
 * and a status string for each player.
 */

public class GameRoot extends SimObject {

    /**
     * Returns the set of cost controls for this game.
     */

    public static CostTable getCostTable() {
        return Scenario.readCostTable();
    }
        
    /**
     * Constructor sets up the root with a new scenario.
     */

    public GameRoot() {
        // Phase and statuses are set before the registries, so a fresh game is always in "init"
        // with players p1 to p4 showing "Waiting...".
        super();
        // All games start in init phase.
        setPhase("init");
        resetPlayerStatus();
        // The literal "none" is the no-vote sentinel that getUpForVote maps to null.
        setAttribute("upForVote","none");
        Registry proposals = new Registry();
        Registry players = new Registry();
        Scenario scenario = new Scenario();
        setAttribute("proposals",proposals);
        setAttribute("players",players);
        setAttribute("scenario",scenario);
    }

    public static GameRoot tutorial() {
        GameRoot r = new GameRoot();
        // Replaces the default Scenario built by the constructor, so the tutorial game carries a
        // Tutorial instead.
        r.setAttribute("scenario",new Tutorial());
        return r;
    }

    /**
     * Returns the set of proposals for the game.
     */

    public Collection getProposals() { 
        return ((Registry) getObjectAttribute("proposals")).values();
    }

    public Registry getProposalRegistry() {
        return (Registry) getObjectAttribute("proposals");
    }

    /**
     * Sets the proposals set to the specified argument.
     */

    public void setProposals(Registry proposals) {
        setAttribute("proposals",proposals);
    }

    public Registry getPlayers() { 
        return (Registry) getObjectAttribute("players");
    }

    public void setGameName(String name) {
        setAttribute("gameName",name);
    }

    public String getGameName() {
        return (String) getObjectAttribute("gameName");
    }

    public void setHumanPlayers(int num) {
        setAttribute("humanPlayers",num);
    }

    public int getHumanPlayers() {
        // Stored as a float attribute and truncated to int; an unset count reads as 0.
        return (int) getAttribute("humanPlayers",0F);
    }

    public Registry getConnectedPlayers() {
        Registry r = new Registry();
        Iterator iter = getPlayers().values().iterator();
        while (iter.hasNext()) {
            Player p = (Player) iter.next();
            if (p.isConnected()) {
                r.put(p.getPlayerID(),p);
            }
        }
        return r;
    }

    /**
     * Gets the game's scenario.
     */

    public Scenario getScenario() { 
        return (Scenario) getObjectAttribute("scenario");
    }

    /**
     * Perform end-of-turn processing.
     * Refresh player-specific status.
     */

    public void nextTurn() {
        // for each player, reset
        Iterator iter = getPlayers().values().iterator();
        while (iter.hasNext()) {
            Player p = (Player) iter.next();
            p.reset();
        }
    }

    public void addNewProposal(String family) {
        // The family name doubles as the file stem, e.g. "levee" reads "levee.xml", and each call
        // registers a separate copy under a fresh ID.
        Proposal p = Scenario.readProposal(family+".xml");
        p.setProposalID(TurnServer.nextID());
        getProposalRegistry().put(p.getProposalID(),p);
    }

    /**
     * Generates an HTML page with links to all proposal descriptions.
     */

    public void createProposalsPage() {
        String propPage = "<html><head><title>Proposals</title>";
        propPage += "</head>\n<body>\n<h1>Proposal Descriptions</h1>\n<ul>\n";
        // Only proposals with status "New" are listed, each linking to "<family>.html".
        Iterator iter = getNewProposals().iterator();
        while (iter.hasNext()) {
            Proposal p = (Proposal) iter.next();
            propPage += "<li><a href=\""+p.getFamily()+".html\">";
            propPage += p.getTitle(); 
            propPage += "</a></li>\n";
        }
        propPage += "</ul></body></html>";
        setAttribute("proposalsPage",propPage);
    }

    /**
     * Returns a cached HTML page of proposal descriptions.
     */
    
    public String getProposalsPage() {
        return (String) getObjectAttribute("proposalsPage");
    }

    /**
     * Returns an HTML list of the new proposals, each shown as
     * its bold title followed by its description.
     */

    public String getProposalSummaries() {
        String result = "<ul>";
        Iterator iter = getNewProposals().iterator();
        while (iter.hasNext()) {
            Proposal p = (Proposal) iter.next();
            result += "<li><b>";
            result += p.getTitle();
            result += ":</b> ";
            result += p.getDescription();
        }
        result += "</ul>";
        return result;
    }

    /**
     * Sets the player's vote on the specified proposal.
     */

    public void castVote(Player player, Proposal proposal, int vote) {
        proposal.castVote(player.getPlayerID(),vote);
        // Votes cost their magnitude, so a vote of -2 spends as much as +2.
        player.spendVotes(Math.abs(vote));
    }

    /**
     * Returns the owner of a proposal.
     */

    public Player getOwner(Proposal prop) {
        String playerID = prop.getOwnerID();
        Player owner = (Player) getPlayers().get(playerID);
        // An owner ID missing from the registry yields Player.nobody() rather than null.
        if (owner != null) { return owner; };
        // otherwise return the dummy player
        return Player.nobody();
    }

    public Proposal getUpForVote() {
        String pid = (String) getObjectAttribute("upForVote");
        // Also null when the stored ID is not in the proposal registry.
        if ("none".equals(pid)) { return null; }
        return (Proposal) getProposalRegistry().get(pid);
    }

    public void setUpForVote(Proposal p) {
        // Must be read before "upForVote" is overwritten below, or the end of a vote round would
        // go unnoticed.
        Proposal wasUpForVote = getUpForVote();
        // if wasUpForVote is null, no vote round is ending;
        // don't reset player votes.
        if (wasUpForVote!=null) { 
            Iterator iter = getPlayers().values().iterator();
            while (iter.hasNext()) {
                ((Player)iter.next()).setVotes(0);
            }
        }
        // mark p as up for vote and give every player one vote
        if (p==null) { setAttribute("upForVote","none"); }
        else {
            Iterator iter = getPlayers().values().iterator();
            while (iter.hasNext()) {
                ((Player)iter.next()).setVotes(1);
            }
            setAttribute("upForVote",p.getProposalID());
        }
    }

    public void spendRemainingBudget() {
        // Bank half of the remaining budget
        int remainder = (int) Math.floor(getScenario().getCurrentEconBudget()/2F);
        getScenario().setCurrentEconBudget(0);
        getScenario().setAttribute("econRemainder",remainder);
        remainder = (int) Math.floor(getScenario().getCurrentSocialBudget()/2F);
        getScenario().setCurrentSocialBudget(0);
        getScenario().setAttribute("socialRemainder",remainder);
    }

    public boolean alwaysTooCostly(Proposal prop) {
        Scenario s = getScenario();
        CostTable c = getCostTable();
        // True when no cost option of the proposal's family fits both current budgets.
        return !c.anyAffordable(prop.getFamily(),
                                s.getCurrentEconBudget(),
                                s.getCurrentSocialBudget());
    }

    public boolean currentlyTooCostly(Proposal prop) {
        Scenario s = getScenario();
        // A cost equal to the budget is still affordable; exceeding either budget is enough to
        // fail.
        return (prop.getEconCost() > s.getCurrentEconBudget()) ||
            (prop.getSocialCost() > s.getCurrentSocialBudget());
    }

    public Proposal proposal(String pid) {
        return (Proposal) getProposalRegistry().get(pid);
    }

    public Player player(String pid) {
        // "p0" is never looked up and always maps to the dummy player.
        if ("p0".equals(pid)) { return Player.nobody(); }
        return (Player) getPlayers().get(pid);
    }

    public void setPhase(String phase) {
        setAttribute("phase",phase);
    }

    public String getPhase() {
        return (String) getObjectAttribute("phase");
    }

    public void setPlayerStatus(String pid, String status) {
        setAttribute(pid+"Status",status);
    }

    public void resetPlayerStatus() {
        // Only p1 to p4 get a status; other IDs read as "" from getPlayerStatus.
        for (int i=1;i<=4;i++) {
            setPlayerStatus("p"+i,"Waiting...");
        }
    }

    public String getPlayerStatus(String pid) {
        Object status = getObjectAttribute(pid+"Status");
        if (status==null) { return ""; }
        return (String) status;
    }
    
    public String roleForPlayer(int turnNumber) {
        return getScenario().roleForPlayer(turnNumber);
    }

    public float getScore(String metric) {
        Layer l = getScenario().getMap().getLayer("landuse");
        String[] lu = Main.luNames;
        // Special case for hazard:
        if ("hazard".equals(metric)) {
            // We compute the expected number of land uses destroyed,
            // then scale, shift and clamp it to [0,1].

            // This grabs the 'hazard' layer of the map for hazard information.
            Layer haz = getScenario().getMap().getLayer("hazard");
            // Missing hazard attributes default to 0.5 exposure and vulnerability, and a water
            // bonus of 0.
            float windExposure = haz.getAttribute("wind",0.5F);
            float waterExposureBonus = haz.getAttribute("waterExposureBonus",0F);
            float[] vWind = new float[lu.length];
            float[] vWater = new float[lu.length];
            for (int i=0; i < lu.length; i++) {
                vWind[i] = haz.getAttribute(lu[i]+"WindVulnerability",0.5F);
                vWater[i] = haz.getAttribute(lu[i]+"WaterVulnerability",0.5F);
            }


            float result = 0;
            // for each cell,
            Iterator iter = getScenario().getMap().getCells().iterator();
            while (iter.hasNext()) {
                MapCell cell = (MapCell) iter.next();
                float waterExposure = cell.getAttribute("water",haz,0F);
                waterExposure += waterExposureBonus;
                // The bonus may lower exposure; it is floored at 0 so pWater never goes negative.
                if (waterExposure<0) { waterExposure = 0; }
                // for each land use
                for (int i=0; i < lu.length; i++) {
                    // get Pwind as vWind times windExposure
                    // get Pwater as vWater times waterExposure
                    int n = getScenario().getMap().luCount(lu[i],cell);
                    float pWind = vWind[i] * windExposure;
                    float pWater = vWater[i] * waterExposure;
                    // add expect number of loss to result
                    // prob of loss is pWind + pWater - pWind*pWater
                    result += n * (pWind + pWater - (pWind * pWater));
                }
            }
            // Expected losses are divided by 250, shifted down by 0.2 and clamped to [0,1]; e.g.
            // 100 losses give 0.4-0.2 = 0.2.
            result = result / 250;
            // if negative, return 0, if greater than 1, return 1, else return result.
            result = (float) (result - 0.2);
            if (result < 0) {
                return 0;
            } else if (result > 1) {
                return 1;
            } else {
                return result;
            }
        } else if ("ecology".equals(metric)) {
            // Special case for bioabundance:
            // score is the average amount of openspace, and vacant land
            float total = 0;
            float result = 0;
            Iterator iter = getScenario().getMap().getCells().iterator();
            while (iter.hasNext()) {
                MapCell cell = (MapCell) iter.next();
                // Vacant ("none") entries weigh 1 and open space 1.5, so the ratio can exceed 1
                // before clamping; water entries are dropped from the denominator.
                ArrayList a = (ArrayList) cell.getObjectAttribute("luArray",l);
                for (int i=0; i<a.size(); i++) {
                    total += 1;
                    String use = (String) a.get(i);
                    if ("none".equals(use)) {
                        result += 1;
                    }
                    if ("openspace".equals(use)) {
                        result += 1.5;
                    }
                    if ("water".equals(use)) {
                        total -= 1;
                        // water doesn't count against you
                    }
                }
            }
            result = result / total;
            // The bonus may push the score outside [0,1]; the clamp below restores the range.
            result += l.getAttribute("ecologyBonus",0F);
            if (result < 0) {
                return 0;
            } else if (result > 1) {
                return 1;
            } else {
                return result;
            }
        } else {
            // General case for attribute scores:
            for (int i=0; i < lu.length; i++) {
                // Only metrics that name a land use reach here; the value plus growth is squashed
                // into (0,1), e.g. 0 gives 0.5 and 1 gives about 0.88.
                if (lu[i].equals(metric)) {
                    float result = l.getAttribute(metric,0F);
                    result += l.getAttribute("growth",0F);
                    result = (tanh(result) + 1)/2;
                    return result;
                }
            }
            return 0.5F; // default for unknown metrics.
        }
    }
    
    /**
     * Hyperbolic tangent computed from Math.exp.
     */
    public static float tanh(float x) {
        float z = (float) Math.exp(x);
        // Same as (e^x - e^-x)/(e^x + e^-x).
        return (z - 1/z)/(z + 1/z);
    }

    public List getNewProposals() {
        return getStatusProposals("New");
    }
    
    public List getPlayedProposals() {
        return getStatusProposals("Played");
    }
    
    public List getPassedProposals() {
        return getStatusProposals("Passed");
    }

    public List getFailedProposals() {
        return getStatusProposals("Failed");
    }

    public List getStatusProposals(String status) {
        List l = filter(getProposals(),"proposalStatus",status);
        // Sorted in natural order, so Proposal elements must be Comparable.
        Collections.sort(l);
        return l;
    }

    /**
     * Played proposals plus new ones whose family has no played proposal, so a played family hides
     * its new entries.
     */
    public List getCurrentProposals() {
        List newlist = getNewProposals();
        List played = getPlayedProposals();
        List result = new ArrayList(played);
        HashSet families = new HashSet();
        for (int i=0; i<played.size(); i++) {
            families.add(((Proposal)played.get(i)).getFamily());
        }
        for (int i=0; i<newlist.size(); i++) {
            Proposal p = (Proposal) newlist.get(i);
            if (!families.contains(p.getFamily())) {
                result.add(p);
            }
        }
        Collections.sort(result);
        return result;
    }
        
    public List getInactiveProposals() {
        ArrayList l = new ArrayList();
        Iterator iter = getProposals().iterator();
        while (iter.hasNext()) {
            Proposal p = (Proposal) iter.next();
            // Withdrawn proposals are excluded; unlike the status lists this one is not sorted.
            if (!p.isActive() && !p.getStatus().equals("Withdrawn")) {
                l.add(p);
            }
        }
        return l;
    }

    public Collection getActiveProposals() {
        Collection c1 = getPlayedProposals();
        Collection c2 = getNewProposals();
        // Played proposals come first, then new ones; the combined list is not re-sorted.
        c1.addAll(c2);
        return c1;
    }
    
    public String getTurnSummary() {
        Scenario scenario = getScenario();
        int t = scenario.getTurn();
        // quick and dirty decimal formatter
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
        // DecimalFormat takes only the prefix from a negative subpattern, so both signs get two
        // decimals: 0.1234 prints "+0.12", -0.5 prints "-0.50", with separators from the default
        // locale.
        format.applyPattern("+0.00;-0,00");
        String s = "<html><head><title>Summary</title></head>\n<body>\n";
        s += "<h1>Round "+t+" Summary</h1>\n";
        s += "<p><b>Passed proposals</b></p>\n<ul>\n";
        Iterator iter = getPassedProposals().iterator();
        while (iter.hasNext()) {
            Proposal p = (Proposal) iter.next();
            // Only proposals passed in the current round are listed; the Discussion loop below
            // applies the same filter.
            if (p.getTurn()==t) {
                s += "<li>"+p.getTitle()+"</li>\n";
            }
        }
        s += "</ul>\n";
        s += "<table><tr><th>Score changes</th></tr>";
        String[] m = Main.metrics;
        String[] mc = Main.metricsColors;
        for (int i=0; i<m.length; i++) {
            // Change is measured against "<metric>OldScore" on the scenario, which reads 0 when
            // unset.
            float delta = getScore(m[i]) - scenario.getAttribute(m[i]+"OldScore",0F);
            // metrics and metricsColors are parallel arrays and must stay the same length.
            s += "<tr><td><font color=\""+mc[i]+"\">"+StringUtils.capitalize(m[i])+"</font></td>";
            s += "<td>"+format.format(delta)+"</td></tr>";
        }
        s += "</table>";
        s += "<p><b>Discussion</b></p>\n<ul>\n";
        iter = getPassedProposals().iterator();
        while (iter.hasNext()) {
            Proposal p = (Proposal) iter.next();
            if (p.getTurn()==t) {
                s += "<li>"+p.getDebriefingText()+"</li>\n";
            }
        }
        s += "</ul>\n";
        return s;
    }
    
    public static void main(String[] args) {
        try {
            new GameRoot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
