/*
 * Runs a fixed hurricane scenario turn by turn, building a Briefing of HTML pages and map-layer
 * snapshots for the player on each call to nextTurn. All game state lives in SimObject attributes:
 * the turn counter, the budgets, the map and its layers, and a "problems" layer that carries the
 * issues found in turn 3 into the final turn. Each call advances the turn first and then branches
 * on the new number. Turn 1 sets up the game, turn 2 applies growth and the hurricane, turn 3
 * applies recovery and growth and detects problems, and any later turn resolves those problems and
 * ends the game. Across turns the debrief collects copies of pages, and the last turn merges them
 * into the final briefing.
 */
package dd.hurricane;

import dd.hurricane.proposals.turn1.OpenSpace;
import dd.sim.Briefing;
import dd.sim.CostTable;
import dd.sim.GameRoot;
import dd.sim.GrowthManager;
import dd.sim.Layer;
import dd.sim.Map;
import dd.sim.Proposal;
import dd.sim.SimObject;
import dd.util.Logger;
import dd.util.StringUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * Only debrief is a Java field. Turn, budgets, bonuses and the map are read and written through
 * the inherited attribute methods, so they travel with the object wherever SimObject state is
 * saved or duplicated.
 */
public class Scenario extends SimObject {

    /**
     * Collects copies of selected pages from every turn so the final turn can append them as a
     * review of the game. At the end of the game it is replaced by that final briefing.
     */
    private Briefing debrief = new Briefing();

    /**
     * The turn starts at 0 because nextTurn increments before branching, so the first call plays
     * turn 1.
     */
    public Scenario() {
        setAttribute("name","Hurricane Landfall");

        // The map must be loaded here, before any turn, because every turn reads the "proposals"
        // and "landuse" layers from it.
        loadMap("coast.map");

        setAttribute("turn",0.0f);
        setAttribute("econBonus",0.0f); //some extra money based on events
        setAttribute("socialBonus",0.0f); //some extra capital based on events
        // Zero budgets until turn 1. At this point the bonus and remainder attributes hold 0 or
        // are unset, so base and current budgets both come out as 0.
        setBudget(0,0);
        // List of proposals
        setAttribute("proposalNames",new ArrayList());
        // Three scripted turns are declared; nextTurn handles any turn after 3 in its final
        // branch.
        setAttribute("numTurns",3.0f);
    }

    /**
     * Loads the map resource from the classpath under /resources/dlug/. If the resource is
     * missing, nothing happens and no map attribute is set.
     */
    public void loadMap(String fileName) {
        String path="/resources/dlug/"+fileName;
        InputStream inStream=getClass().getResourceAsStream(path);
        if (inStream != null) {
            Map map = (Map)Map.readFromXML(new InputStreamReader(inStream));
            // The "proposals" layer starts with an empty passedProposals list; the turn logic
            // later queries this layer with isSet to see which proposals were adopted.
            Layer layer = map.createLayer("proposals");
            layer.setAttribute("passedProposals",new ArrayList());
            setMap(map);
        }
    }

    /**
     * Returns the digest of the most recent briefing, which nextTurn stores under "intro" at the
     * end of each call.
     */
    public String getIntro() {
        return (String)getObjectAttribute("intro");
    }

    /**
     * Advance to the next turn.  Returns
     * text and maps describing the state of 
     * the game for the briefings, which are printed
     * for the player to read.
     */
    public Briefing nextTurn(GameRoot root, Random rng) {

        // A new briefing is built on every call, whereas debrief keeps its pages across calls.
        Briefing briefing = new Briefing();
        // Recorded before the turn is incremented, so this is the number of the turn that just
        // ended (0 on the first call), together with that turn's leftover budgets and the scores
        // at that moment.
        briefing.setAttribute("turn",getTurn());
        briefing.setAttribute("econExtra",getCurrentEconBudget());
        briefing.setAttribute("socialExtra",getCurrentSocialBudget());
        // Main.metrics names the score keys. Each one is copied into the briefing so the player
        // sees the scores before this turn's changes.
        String metrics[] = Main.metrics;
        for (int i=0; i<metrics.length; i++) {
            briefing.setAttribute(metrics[i],root.getScore(metrics[i]));
        }

        // First we need to summarize and finish
        // passing the previous turn's proposals
        String text = root.getTurnSummary();

        // Incrementing here means the resource path below and every branch test use the new turn
        // number. For example, the second call gives turn 2 and reads from briefings/turn2/.
        incrementAttribute("turn");

        // Define the path where the text and diagrams 
        // for this turn are located
        String path = "/resources/dlug/briefings/turn"+getTurn()+"/";

        // Both layers are looked up once and reused for every isSet check and the ecology bonus
        // change below.
        Layer proposalLayer = getMap().getLayer("proposals");
        Layer landuseLayer=getMap().getLayer("landuse");

        // advance to the next turn, which can set
        // the budgets, add new proposals, etc.
        // based on the turn number.
        root.nextTurn();

        /////////////////////////////////// TURN 1 ////////////////////////////////////////////////
        if (getTurn()==1) {
            // Turn 1 budgets are 11 economic and 9 social, plus any econBonus/socialBonus and
            // remainders (see setBudget).
            setBudget(11,9);
            // Stores the starting scores as "<metric>OldScore" attributes so later differences can
            // be measured against them.
            checkpointScores(root);

            // We want to save an image of the current land use map for the briefing
            // so we make a copy and force it to be displayed.
            getMap().copyLayer("landuse","landuseTurn1");

            // The turn summary read above is discarded in turn 1; the opening pages come from the
            // turn1 resource folder, all shown over the frozen turn 1 land use copy.
            text = StringUtils.readFile(path+"setting.html");
            briefing.addPage(text,"landuseTurn1");
            text = StringUtils.readFile(path+"roles.html");
            briefing.addPage(text,"landuseTurn1");
            text = StringUtils.readFile(path+"scenario.html");
            briefing.addPage(text,"landuseTurn1");
            // Only the scenario page, not the setting and roles pages, is saved for the
            // end-of-game review.
            debrief.addPage(text,"landuseTurn1");

            // Add the list of candidate proposals to the game
            root.addNewProposal("OpenSpace");
            root.addNewProposal("Education");
            root.addNewProposal("Highway");
            root.addNewProposal("Sewers");
            root.addNewProposal("Retrofit");
            root.addNewProposal("Waterfront");
            root.addNewProposal("TreeTrimming");
            root.addNewProposal("EndTurn");
            root.createProposalsPage();

            // getProposalSummaries is appended after the static proposals page, and the closing
            // tags are added by hand because the resource supplies only the start of the page.
            text = StringUtils.readFile(path+"proposals.html");
            text+=root.getProposalSummaries();
            text = text+"</body></html>";
            briefing.addPage(text,"landuseTurn1");
            debrief.addPage(text,"landuseTurn1");

        ////////////////////////// TURN 2 //////////////////////////////////////////////
        } else if (getTurn()==2) {
            // Turn 2 budgets are 12 economic and 10 social, plus any bonuses and remainders.
            setBudget(12,10);

            // Here text still holds root.getTurnSummary() for turn 1's proposals, closed off as
            // its own page over the turn 1 land use copy.
            text = text+"</body></html>";
            briefing.addPage(text,"landuseTurn1");
            debrief.addPage(text,"landuseTurn1");

            // ... then STIR the landuse to develop randomly over time
            text = "<h1>Development</h1>";
            text += "<p>Several years pass.  During this time, the town grows.</p>";
            // grow runs the growth step and returns an HTML fragment that reports the score
            // changes the growth caused.
            text += grow(root,rng);

            // Checkpoints again after growth, so later comparisons start from the grown town
            // rather than from turn 1.
            checkpointScores(root);

            // Make a copy of the pre-hurricane landuse so we can display it to the user.
            getMap().copyLayer("landuse","landusePreHurricane");
            // The landusePreHurricane copy is reused in turn 3 as the source for
            // LanduseManager.rebuild, so it must be taken before the hurricane runs.
            briefing.addPage(text,"landusePreHurricane");
            debrief.addPage(text,"landusePreHurricane");

            // The disaster page goes only to the live briefing, not to the debrief.
            text = StringUtils.readFile(path+"disaster.html");
            briefing.addPage(text,"landusePreHurricane");

            // Now do the hurricane disaster...
            HurricaneManager hm = new HurricaneManager(root,rng);
            hm.go();

            text = StringUtils.readFile(path+"scenario-head.html");
            text += StringUtils.readFile(path+"flooding-downtown.html");

            // Flooding downtown...
            if (!proposalLayer.isSet("Waterfront")) {
                text += "  Many downtown businesses have incurred serious losses.</p>";
                // CRISIS: Flooding Downtown, solved by Waterfront
            } else {
                text += "</p>";
            }
            // Downtown, EOC and Seawall are offered after every hurricane, whatever the player
            // passed in turn 1.
            root.addNewProposal("Downtown");
            root.addNewProposal("EOC");
            root.addNewProposal("Seawall");

            // Road damage...
            if (!proposalLayer.isSet("Highway")) {
                text += StringUtils.readFile(path+"road-damage.html");
                root.addNewProposal("Highway2");
            }

            // Wetland Contamination
            if (!proposalLayer.isSet("RestrictSeptic") && !proposalLayer.isSet("WetlandOS")) {
                landuseLayer.incrementAttribute("ecologyBonus",-0.05f);
                text += StringUtils.readFile(path+"wetland-contamination.html");
                root.addNewProposal("Monitor");
            }

            // Destroyed Buildings
            text+="<p><b>Destroyed Buildings.</b>";
            text+="  Heavy winds and storm surge severely damaged or destroyed ";
            // The building count from the hurricane is concatenated into the page text.
            text+=""+hm.getTotal()+" buildings, marked with a black X on the map.";
            // Without Retrofit, the text notes older buildings and the Historic proposal is
            // offered.
            if (!proposalLayer.isSet("Retrofit")) {
                text+="  Older buildings were especialy hard-hit.";
                // CRISIS Destroyed Buildings, solved by Retrofit
                root.addNewProposal("Historic");
            }
            text+=hm.getSummary();

            //// More Proposals
            root.addNewProposal("Buyout");
            root.addNewProposal("Code");
            // Education2 is offered only to players who skipped Education in turn 1.
            if (!proposalLayer.isSet("Education")) {
                root.addNewProposal("Education2");
            }
            root.addNewProposal("EndTurn2");
            root.createProposalsPage();

            text+=StringUtils.readFile(path+"scenario-tail.html");

            // A third checkpoint records the post-hurricane scores.
            checkpointScores(root);

            //   Finish the briefing by adding a copy of the 
            //   current land use layer
            getMap().copyLayer("landuse","landusePostHurricane");
            // The hurricane report is paired with a copy of the post-hurricane land use, so the
            // map stays as it was even after the live layer changes.
            briefing.addPage(text,"landusePostHurricane");
            debrief.addPage(text,"landusePostHurricane");

            // ...and add the proposals page with a summary of each proposal
            text="<h1>Round 2 Proposals</h1>";
            text+=root.getProposalSummaries();
            // The live briefing shows the current "landuse" layer, while the debrief stores the
            // frozen post-hurricane copy, because the live layer will have changed by the time the
            // debrief is read.
            briefing.addPage(text,"landuse");
            debrief.addPage(text,"landusePostHurricane");

        ////////////////////////////// TURN 3 ////////////////////////
        } else if (getTurn()==3) {
            // ... finish the scenario text
            text = text+"</body></html>";
            getMap().copyLayer("landuse","landusePostTurn2");
            briefing.addPage(text,"landusePostTurn2");
            debrief.addPage(text,"landusePostTurn2");

            //...convert damaged and destroyed back to their previous uses...
            LanduseManager.convert(root, rng, "destroyed", "none", .2);
            LanduseManager.rebuild(root,"landusePreHurricane");

            text = "<h1>Recovery</h1>";
            text += "After the hurricane, it doesn't take long ";
            text += "for damaged and destroyed buildings to be rebuilt.";
            text += "<p><hr><p>";

            // ... then STIR the landuse to develop randomly over time
            text += "<h1>Development</h1>";
            text += "<p>After the recovery period is over, several more years pass and the town continues to grow.</p>";
            // The growth report is appended to the recovery text, so both appear on one page.
            text += grow(root,rng);

            checkpointScores(root);

            // Make a copy of the pre-trigger landuse so we can display it to the user.
            getMap().copyLayer("landuse","landusePreTrigger");
            briefing.addPage(text,"landusePreTrigger");
            debrief.addPage(text,"landusePreTrigger");

            // Make a copy of the post-trigger landuse so we can display it to the user.
            getMap().copyLayer("landuse","landusePostTrigger");
            text = StringUtils.readFile(path+"trigger.html");
            briefing.addPage(text,"landusePostTrigger");
            debrief.addPage(text,"landusePostTrigger");


            // text is restarted for the problem report; each problem found below appends its own
            // resource fragment.
            text = StringUtils.readFile(path+"scenario-head.html");

            // emod and smod add to the turn 3 economic and social budgets. problemFlag records
            // whether any unresolved problem was found; if none was, the casino issue is raised
            // instead.
            int emod=0,smod=0;
            boolean problemFlag=false;
            // The "problems" layer and its issues list are created here and read back in the final
            // turn, which relies on this step having run.
            Layer probLayer = getMap().createLayer("problems");
            ArrayList issues = new ArrayList();
            probLayer.setAttribute("issues",issues);

            //// ISSUES ////
            if (!proposalLayer.isSet("Waterfront") &&
                !proposalLayer.isSet("Seawall") &&
                !proposalLayer.isSet("Downtown") &&
                !proposalLayer.isSet("Sewers") &&
                !proposalLayer.isSet("RetroWater") &&
                !proposalLayer.isSet("Buyout")) {
                issues.add("floodingDowntown");
                text+=StringUtils.readFile(path+"flooding-downtown.html");
                problemFlag=true;
                root.addNewProposal("Retrofit3");
                // EOC3 is offered only if EOC was not passed in turn 2.
                if (!proposalLayer.isSet("EOC")) {
                    root.addNewProposal("EOC3");
                } 
                root.addNewProposal("ImproveDrainage");
                root.addNewProposal("FinancialAssistance");
                root.addNewProposal("NFIP_CRS");
                emod++;
            } 

            // The septic check runs only if neither SewagePlant nor RestrictSeptic was passed. It
            // counts land use over the wetland cells listed in OpenSpace.wetlandSites.
            if (!proposalLayer.isSet("SewagePlant") &&
                !proposalLayer.isSet("RestrictSeptic")) { 
                int count=0;
                String sites[] = OpenSpace.wetlandSites;
                count=getMap().luCount("all",getMap().getCells(sites));
                // At 35 or more counted cells, Monitor turns the problem into an averted issue,
                // which does not set problemFlag. Otherwise the full water table problem is raised
                // with four remedies.
                if (count>=35) {
                    if (proposalLayer.isSet("Monitor")) {
                        text+=StringUtils.readFile(path+"septic-monitor.html");
                        issues.add("septicWaterTableAverted");
                    } else {
                        text+=StringUtils.readFile(path+"septic-watertable.html");
                        root.addNewProposal("WaterPurificationPlant");
                        root.addNewProposal("BoilWaterNotices");
                        root.addNewProposal("SepticEnforcement");
                        root.addNewProposal("PromoteTourism");
                        issues.add("septicWaterTable");
                        problemFlag=true;
                    }
                } 
            }

            // The black swan virus check runs only when the ecology score is above 0.75 and the
            // septic water table problem was not just raised. Monitor is checked before BSA, so
            // with both passed the Monitor version is recorded.
            if (root.getScore("ecology")>0.75 && !issues.contains("septicWaterTable")) {
                if (proposalLayer.isSet("Monitor")) {
                    text+=StringUtils.readFile(path+"bsv-monitor.html");
                    issues.add("blackSwanVirusAvertedMonitor");
                } else if (proposalLayer.isSet("BSA")) {
                    text+=StringUtils.readFile(path+"bsv-bsa.html");
                    issues.add("blackSwanVirusAvertedBSA");
                } else {
                    text+=StringUtils.readFile(path+"black-swan-virus.html");
                    issues.add("blackSwanVirus");
                    problemFlag=true;
                    root.addNewProposal("PublicAwarenessProgram");
                    root.addNewProposal("MosquitoControl");
                    root.addNewProposal("BreedingSiteReduction");
                    root.addNewProposal("Monitor3");
                }
            }

            // Beach loss can arise only if Seawall was passed. ShoreOS averts it; otherwise it
            // adds 2 to the economic budget and offers four remedies.
            if (proposalLayer.isSet("Seawall")) {
                if (proposalLayer.isSet("ShoreOS")) {
                    text+=StringUtils.readFile(path+"beach-shoreos.html");
                    issues.add("beachLossAverted");
                } else {
                    text+=StringUtils.readFile(path+"beach-loss.html");
                    issues.add("beachLoss");
                    problemFlag=true;
                    root.addNewProposal("ShorelineArmoring");
                    root.addNewProposal("BeachRenourishment");
                    root.addNewProposal("UndercurrentStabilizers");
                    root.addNewProposal("BirdWatchingAds");
                    emod+=2;
                }
            }

            int count=0;
            String sites[] = {
                "<0,2>",
                "<0,3>",
                "<0,4>",
                "<0,5>",
                "<0,6>",
                "<1,3>",
                "<1,4>"
            };
            // Counts land use over the seven listed cells. More than 15 raises industrial runoff;
            // exactly 15 does not.
            count=getMap().luCount("all",getMap().getCells(sites));
            if (count>15) {
                text+=StringUtils.readFile(path+"industrial-runoff.html");
                issues.add("industrialRunoff");
                problemFlag=true;
                root.addNewProposal("TaxBreaks");
                root.addNewProposal("PollutionRegulations");
                root.addNewProposal("RemediationAssistance");
            }

            // Compares each land use's current count with its count on the turn 1 copy, which turn
            // 1 must have saved.
            Layer initLayer = getMap().getLayer("landuseTurn1");
            String luNames[]=Main.luNames;
            // get land use counts
            float counts[] = new float[luNames.length];
            float icounts[] = new float[luNames.length];
            for (int i=0; i<luNames.length; i++) {
                counts[i]= getMap().luCount(luNames[i]);
                icounts[i]=getMap().luCount(luNames[i],initLayer);
            }
            float ratio[] = new float[luNames.length];
            // ratio is current count over turn 1 count per land use; min and max track the
            // smallest and largest ratio and their indexes. For example, 30 houses now against 20
            // at turn 1 gives a ratio of 1.5.
            ratio[0]=counts[0]/icounts[0];
            float min=ratio[0], max=ratio[0];
            int imin=0,imax=0;
            for (int i=0; i<luNames.length; i++) {
                ratio[i]=counts[i]/icounts[i];
                if (ratio[i]<min) {
                    min=ratio[i];
                    imin=i;
                }
                if (ratio[i]>max) {
                    max=ratio[i];
                    imax=i;
                }
                getMap().setAttribute("ratio"+luNames[i],ratio[i]);
            }
            // imbalance is max ratio over min ratio; the ratios and their names are stored on the
            // map as attributes. For example, house at 1.5 and store at 1.0 give 1.5, recorded as
            // "house/store".
            float imbalance=max/min;
            getMap().setAttribute("imbalance",imbalance);
            getMap().setAttribute("maxmin",luNames[imax]+"/"+luNames[imin]);

            // Above 1.2, Historic and then MixedUse avert the problem in that order. Otherwise
            // DevelopmentPlan is offered, plus one set of remedies chosen by the fastest-growing
            // land use and whether Highway was passed.
            if (imbalance>1.2) {
                if (proposalLayer.isSet("Historic")) {
                    issues.add("imbalanceAvertedHistoric");
                } else if (proposalLayer.isSet("MixedUse")) {
                    issues.add("imbalanceAvertedMixedUse");
                } else {
                    // there is a problem detected
                    String runawayLU = luNames[imax];
                    boolean highway = proposalLayer.isSet("Highway");

                    problemFlag=true;
                    root.addNewProposal("DevelopmentPlan");

                    // A runaway house always counts as a bedroom-town case; a runaway condo counts
                    // only when Highway was passed. Without Highway, a condo falls to the resort
                    // case below.
                    if ("house".equals(runawayLU) || ("condo".equals(runawayLU) && highway)) {
                        text+=StringUtils.readFile(path+"imbalance-bedroom.html");
                        issues.add("weakJobMarket");
                        root.addNewProposal("RaisePropertyTaxes");
                        root.addNewProposal("ReduceLicensingFees");
                        root.addNewProposal("SolicitIndustry");
                    }
                    // A runaway store always counts as overcommercialization; a runaway hotel
                    // counts only with Highway and otherwise falls to the resort case. Any land
                    // use other than these four gets only DevelopmentPlan.
                    if ("store".equals(runawayLU) || ("hotel".equals(runawayLU) && highway)) {
                        text+=StringUtils.readFile(path+"imbalance-trap.html");
                        issues.add("overcommercialization");
                        root.addNewProposal("RestrictPermits");
                        root.addNewProposal("RelaxHousingRegulations");
                        root.addNewProposal("RaiseSalesTax");
                    }
                    if (("hotel".equals(runawayLU) && !highway) || ("condo".equals(runawayLU) && !highway)) {
                        text+=StringUtils.readFile(path+"imbalance-resort.html");
                        issues.add("soaringLandValues");
                        root.addNewProposal("LowerHousingStandards");
                        root.addNewProposal("VisitorUseFees");
                        root.addNewProposal("ZoneAffordableHousing");
                    }
                }
            }

            // When no problem was found, including when every problem was averted, the casino
            // issue is raised and the social budget rises by 1.
            if (!problemFlag) {
                text+=StringUtils.readFile(path+"casino.html");
                issues.add("casino");
                root.addNewProposal("AntiCasinoCampaign");
                smod++;
            }

            //// More Generic Proposals ////
            root.addNewProposal("Center");
            root.addNewProposal("Lab");
            if (root.getNewProposals().size()<6 && !proposalLayer.isSet("Historic")) {
                root.addNewProposal("Historic3");
            } 
            if (root.getNewProposals().size()<6 && !proposalLayer.isSet("Education") && !proposalLayer.isSet("Education2")) {
                root.addNewProposal("Education3");
            }
            if (root.getNewProposals().size()<6 && !proposalLayer.isSet("Highway") && !proposalLayer.isSet("Highway2")) {
                root.addNewProposal("Highway3");
            }
            if (root.getNewProposals().size()<6 && !proposalLayer.isSet("TreeTrimming")) {
                root.addNewProposal("TreeTrimming3");
            }
            root.addNewProposal("EndTurn3");
            root.createProposalsPage();

            // Turn 3 budgets start at 7 each. For example, flooding plus beach loss give an
            // economic budget of 7+1+2 = 10, and the casino gives a social budget of 7+1 = 8.
            setBudget(7+emod,7+smod);

            text+="</body></html>";
            briefing.addPage(text,"landusePostTrigger");
            debrief.addPage(text,"landusePostTrigger");

            // ...and add the proposals page with a summary of each proposal
            text="<h1>Round 3 Proposals</h1>";
            text+=root.getProposalSummaries();
            briefing.addPage(text,"landuse");
            debrief.addPage(text,"landusePostTrigger");

        ////////////////////////// FINAL TURN //////////////////////////
        } else {
            // ... finish the scenario text
            text+="</body></html>";
            getMap().copyLayer("landuse","landusePostTurn3");
            briefing.addPage(text,"landusePostTurn3");
            debrief.addPage(text,"landusePostTurn3");

            checkpointScores(root);

            //// RESOLVE PENDING PROBLEMS ////
            Layer probLayer = getMap().getLayer("problems");
            ArrayList issues = (ArrayList)probLayer.getObjectAttribute("issues");

            text = "<html><body>";
            //// HEADER ////
            text += "<h1>Resolution</h1>";
            text += "<p>As time passes, the effects of your responses to Round 3 problems become apparent.</p>";
            text += "<ul>";
            // Casino /////////////////////////////
            if (issues.contains("casino")) {
                text += "<li><b>Casino</b>: ";
                // The casino counts as solved for any positive stored value.
                float on = probLayer.getAttribute("casino",0);
                if (on>0) {
                    text += StringUtils.readFile(path+"casino-solved.html");
                } else {
                    text += StringUtils.readFile(path+"casino-unsolved.html");
                }
            }

            // Flooding Downtown 
            float localHit=0; //total local economy hit (+1 or +2)
            if (issues.contains("floodingDowntown")) {
                text += "<li><b>Flooding Downtown</b>: ";
                float mitigation = probLayer.getAttribute("floodingDowntown",0);
                // Mitigation of 2 or more means solved, 1 up to 2 means partial, and below 1 means
                // unsolved. The same thresholds are used for each issue below.
                if (mitigation>=2) {
                    text += StringUtils.readFile(path+"fd-solved.html");
                } else if (mitigation>=1) {
                    if (proposalLayer.isSet("FinancialAssistance")) {
                        text += StringUtils.readFile(path+"fd-partial-assist.html");
                    } else {
                        text += StringUtils.readFile(path+"fd-partial.html");
                    }
                    localHit+=1;
                } else {
                    text += StringUtils.readFile(path+"fd-unsolved.html");
                    localHit+=2;
                }
            }

            // Industrial Runoff 
            if (issues.contains("industrialRunoff")) {
                text += "<li><b>Industrial Runoff</b>: ";
                float mitigation = probLayer.getAttribute("industrialRunoff",0);
                if (mitigation>=2) {
                    text += StringUtils.readFile(path+"ir-solved.html");
                } else if (mitigation>=1) {
                    text += StringUtils.readFile(path+"ir-partial.html");
                    localHit+=1;
                } else {
                    text += StringUtils.readFile(path+"ir-unsolved.html");
                    // Marks an unsolved runoff problem on the problems layer so the
                    // SolicitIndustry effect below can test for it.
                    probLayer.setAttribute("industrialRunoffUnsolved",true);
                    localHit+=2;
                }
            }

                
            // Septic Watertable
            float touristHit=0; //total tourism economy hit (+1 or +2)
            if (issues.contains("septicWaterTable")) {
                text += "<li><b>Septic Watertable</b>: ";
                float mitigation = probLayer.getAttribute("septicWaterTable",0);
                if (mitigation>=2) {
                    text += StringUtils.readFile(path+"swt-solved.html");
                } else if (mitigation>=1) {
                    if (proposalLayer.isSet("PromoteTourism")) {
                        text += StringUtils.readFile(path+"swt-partial-ads.html");
                    } else {
                        text += StringUtils.readFile(path+"swt-partial.html");
                    }
                    touristHit+=1;
                } else {
                    text += StringUtils.readFile(path+"swt-unsolved.html");
                    touristHit+=2;
                }
            }

            // / Beach Loss /////////////////////////////
            if (issues.contains("beachLoss")) {
                text += "<li><b>Beach Loss</b>: ";
                float mitigation = probLayer.getAttribute("beachLoss",0);
                if (mitigation>=2) {
                    if (proposalLayer.isSet("UndercurrentStabilizers")) {
                        text += StringUtils.readFile(path+"bl-solved-ucs.html");
                    } else {
                        text += StringUtils.readFile(path+"bl-solved-no-ucs.html");
                    }
                } else if (mitigation>=1) {
                    if (proposalLayer.isSet("BeachRenourishment")) {
                        text += StringUtils.readFile(path+"bl-partial-nourish.html");
                    } else {
                        text += StringUtils.readFile(path+"bl-partial-ads.html");
                    }
                    touristHit+=1;
                } else {
                    text += StringUtils.readFile(path+"bl-unsolved.html");
                    touristHit+=2;
                }
            }

            // Black Swan Virus
            if (issues.contains("blackSwanVirus")) {
                text += "<li><b>Black Swan Virus</b>: ";
                float mitigation = probLayer.getAttribute("blackSwanVirus",0);
                // breeding site reduction reduces bsv by one
                if (proposalLayer.isSet("BreedingSiteReduction") && mitigation==1) {
                    probLayer.setAttribute("blackSwanVirus",0.0f);
                    mitigation=0;
                }
                if (mitigation>=2) {
                    text += StringUtils.readFile(path+"bsv-solved.html");
                } else if (mitigation>=1) {
                    text += StringUtils.readFile(path+"bsv-partial.html");
                    touristHit+=1;
                } else {
                    text += StringUtils.readFile(path+"bsv-unsolved.html");
                    touristHit+=2;
                }
            }

            // Extra effects
            if (proposalLayer.isSet("BirdWatchingAds") && proposalLayer.isSet("PromoteTourism")) {
                touristHit++;
            }
            if (proposalLayer.isSet("LowerHousingStandards") && !proposalLayer.isSet("DevelopmentPlan") &&
                    !proposalLayer.isSet("ZoneAffordableHousing") &&
                    !proposalLayer.isSet("VisitorUseFees")) {
                localHit++;
            }
            if (proposalLayer.isSet("VisitorUseFees")) {
                touristHit++;
            }
            if (proposalLayer.isSet("RestrictExistingPermits")) {
                localHit+=0.5;
            }
            if (proposalLayer.isSet("SolicitIndustry")) {
                touristHit+=0.5;
                if (probLayer.isSet("industrialRunoffUnsolved")) {                
                    text += "<li><b>Industry Swap</b>: ";
                    // A SolicitIndustry pick that meets unsolved runoff lowers localHit by 2,
                    // while SolicitIndustry raises touristHit by 0.5 in either case.
                    localHit-=2;
                    text += StringUtils.readFile(path+"industry-swapout.html");
                }
            }
            if (proposalLayer.isSet("WaterPark")) {
                touristHit-=0.5;
            }
            if (proposalLayer.isSet("Lab")) {
                localHit--;
                touristHit--;
            }

            //// TOURISM ECONOMY ////
            if (touristHit>1 && touristHit<3) {
                text += "<li><b>Tourism Weakened</b>: ";
                text += StringUtils.readFile(path+"tourism-weakened.html");
            }
            if (touristHit>=3) {
                text += "<li><b>Tourism Lost</b>: ";
                text += StringUtils.readFile(path+"tourism-lost.html");
            }

            //// LOCAL ECONOMY ////
            if (localHit>1 && localHit<3) {
                text += "<li><b>Local Economy Weakened</b>: ";
                text += StringUtils.readFile(path+"local-weakened.html");
            }
            if (localHit>=3) {
                text += "<li><b>Local Economy Lost</b>: ";
                text += StringUtils.readFile(path+"local-lost.html");
            }
            ///// ECONOMIC GAMEOVERS
            if (touristHit >= 3 && localHit>=3) {
                text += "<li><b>Total Collapse</b>: ";
                text += StringUtils.readFile(path+"total-collapse.html");
            } else if (touristHit >= 2 && localHit>=2) {
                text += "<li><b>Downward Spiral</b>: ";
                text += StringUtils.readFile(path+"downward-spiral.html");
            } 

            // Overcommercialization /////
            if (issues.contains("overcommercialization")) {
                text += "<li><b>Overcommercialization</b>: ";
                float mitigation = probLayer.getAttribute("overcommercialization",0);
                // tourism helps resolve overcommercialization
                if (touristHit>0) {
                    if (touristHit>2) {
                    mitigation+=2;
                    } else {
                    mitigation+=1;
                    }
                    text += StringUtils.readFile(path+"th-cancels-oc.html");
                }
                // commercial centers reduce problems by 1
                if (proposalLayer.isSet("Center") && mitigation==1) {
                    probLayer.setAttribute("overcommercialization",0.0f);
                    mitigation = 0;
                }
                if (mitigation>=2) {
                    text += StringUtils.readFile(path+"oc-solved.html");
                } else if (mitigation>=1) {
                    // A partial result passes smaller fractions to LanduseManager.convert than an
                    // unsolved one, 0.2 and 0.25 against 0.5, for the same pairs of land uses.
                    LanduseManager.convert(root, rng, "condo","hotel",.2);
                    LanduseManager.convert(root, rng, "house","store",.25);
                    text += StringUtils.readFile(path+"oc-partial.html");
                } else {
                    LanduseManager.convert(root, rng, "condo","hotel",.5);
                    LanduseManager.convert(root, rng, "house","store",.5);
                    text += StringUtils.readFile(path+"oc-unsolved.html");
                }
            }

            // Weak Job Market /////
            if (issues.contains("weakJobMarket")) {
                text += "<li><b>Weak Job Market</b>: ";
                float mitigation = probLayer.getAttribute("weakJobMarket",0);
                // commercial centers reduce problems by 1
                if (proposalLayer.isSet("Center") && mitigation==1) {
                    probLayer.setAttribute("weakJobMarket",0.0f);
                    mitigation = 0;
                }
                if (mitigation>=2) {
                    text += StringUtils.readFile(path+"wjm-solved.html");
                } else if (mitigation>=1) {
                    LanduseManager.convert(root, rng, "hotel","condo",.5);
                    LanduseManager.convert(root, rng, "store","house",.5);
                    text += StringUtils.readFile(path+"wjm-partial.html");
                } else {
                    LanduseManager.convert(root, rng, "hotel","condo",.9);
                    LanduseManager.convert(root, rng, "store","house",.9);
                    text += StringUtils.readFile(path+"wjm-unsolved.html");
                }
            }

            // Soaring Land Values /////
            if (issues.contains("soaringLandValues")) {
                text += "<li><b>Soaring Land Values</b>: ";
                float mitigation = probLayer.getAttribute("soaringLandValues",0);
                // black swan virus makes slv better (reduce by about 1)
                if (issues.contains("blackSwanVirus")) {
                    float disease = probLayer.getAttribute("blackSwanVirus",0);
                    if (disease<2) {
                        mitigation+=disease<1?2:1; // remember that this is floats!
                        text += StringUtils.readFile(path+"bsv-cancels-slv.html");
                    }
                }
                // septic watertable problems make slv better (reduce by about 1)
                if (issues.contains("septicWaterTable")) {
                    float disease = probLayer.getAttribute("septicWaterTable",0);
                    if (disease<2) {
                        mitigation+=disease<1?2:1; // remember that this is floats!
                        text += StringUtils.readFile(path+"swt-cancels-slv.html");
                    }
                }
                // commercial centers reduce problems by 1
                if (proposalLayer.isSet("Center") && mitigation==1) {
                    probLayer.setAttribute("soaringLandValues",0.0f);
                    mitigation = 0;
                }
                if (mitigation>=2) {
                    text += StringUtils.readFile(path+"slv-solved.html");
                } else if (mitigation>=1) {
                    LanduseManager.convert(root, rng, "store","hotel",.4);
                    LanduseManager.convert(root, rng, "house","condo",.5);
                    text += StringUtils.readFile(path+"slv-partial.html");
                } else {
                    LanduseManager.convert(root, rng, "store","hotel",.8);
                    LanduseManager.convert(root, rng, "house","condo",.9);
                    text += StringUtils.readFile(path+"slv-unsolved.html");
                }
            }

            /////// WRAP UP
            text+="</ul>";
            text+="</body></html>";
            getMap().copyLayer("landuse","landuseEndOfGame");
            briefing.addPage(text,"landuseEndOfGame");
            debrief.addPage(text,"landuseEndOfGame");

            setBudget(0,0);
            text="<html><body>";
            text += "<h1>Game Over</h1>";
            text+="<big>Congratulations!  You've made it to the end of the game.</big>";
            text+="<p><table>";
            String m[]=Main.metrics;
            String mc[]=Main.metricsColors;
            // Lists each metric in the matching color from Main.metricsColors, which must be at
            // least as long as Main.metrics.
            for (int i=0; i<m.length; i++) {
                root.getScore(m[i]);
                text+="<tr><td><font color=\""+mc[i]+"\">"+m[i]+"</font></td>";
                text+="<td>"+root.getScore(m[i])+"</td></tr>";
            }
            text+="</table>";
            text+="<p>Here's how your city compares to the results of more than 10,000 simulated games:";
            // Finds the range holding the score and reports its lower index times 10. For example,
            // 0.66 lies between .65 and .67 at index 4, giving the 40th percentile. A score below
            // 0 or at 1.1 or above matches no range and prints no line.
            double epercentiles[] = {0,.57,.6,.62,.65,.67,.69,.71,.73,.76,.88,1.1};
            float score=root.getScore("ecology");
            for (int i=0; i<=10; i++) {
                if (score>=epercentiles[i] && score<epercentiles[i+1]) {
                    text+="<p>Your ecology score is in the "+(i*10)+"th percentile";
                }
            }
            text+="<br>Average: 0.65  (high score is good, low score is bad)";

            // The same lookup for hazard. For example, 0.50 lies between .48 and .52 at index 7,
            // giving the 70th percentile.
            double hpercentiles[] = {0,.31,.35,.38,.4,.42,.45,.48,.52,.58,.79,1.1};
            score=root.getScore("hazard");
            for (int i=0; i<=10; i++) {
                if (score>=hpercentiles[i] && score<hpercentiles[i+1]) {
                    text+="<p>Your hazard score is in the "+(i*10)+"th percentile";
                }
            }
            text+="<br>Average: 0.48 (high score is bad, low score is good)";
            text+="<p><hr>";
            text+="<p>Take some time to reflect on the outcome.  Are you satisfied with where you ended up?  Is it where you expected to be?";
            text+="<p>You can review the progress of the game on the pages following.";
            briefing.addPage(text,"landuse");

            // Credits...
            text = StringUtils.readFile(path+"credits.html");
            briefing.addPage(text,"landuse");

            // add saved pages to the debrief
            ArrayList texts=debrief.getText();
            ArrayList layers = debrief.getLayers();
            for (int i=0; i<debrief.getCount(); i++) {
                briefing.addPage((String)texts.get(i),(String)layers.get(i));
            }
            briefing.setFinal(true);
            debrief=briefing;

        }

        // The digest becomes the intro text, and a duplicate of the root is stored so the briefing
        // keeps the game state as it was at this turn even as play goes on.
        setAttribute("intro",briefing.getDigest());
        // Save the state of the game in the briefing for future reference
        briefing.addGameRoot((GameRoot)root.duplicate());
        return briefing;
    }

    public Briefing getDebriefing() {
        return debrief;
    }

    /**
     * Saves each metric's current score as "<metric>OldScore"; grow reads the ecology and hazard
     * entries to compute differences.
     */
    private void checkpointScores(GameRoot root) {
        String m[]=Main.metrics;
        for (int i=0; i<m.length; i++) {
            setAttribute(m[i]+"OldScore",root.getScore(m[i]));
        }
    }

    /**
     * Checkpoints the scores, runs one growth step through GrowthManager, and reports how ecology
     * and hazard changed relative to that checkpoint.
     */
    private String grow(GameRoot root, Random rng) {
        DecimalFormat format = (DecimalFormat)NumberFormat.getInstance();
        // Positive differences are shown with a leading plus and two decimals. For example, a rise
        // of 0.034 prints as "+0.03".
        format.applyPattern("+0.00;-0,00");

        checkpointScores(root);
        GrowthManager gm = new GrowthManager(root, rng);
        gm.go();
        String s = "<p><b>Growth</b></p>Buildings added:";
        s += gm.getSummary();
        s += "<p>New buildings affect ecology and hazard scores:<ul>";
        s+= "<li>Ecology: ";
        s+= format.format(root.getScore("ecology")-getAttribute("ecologyOldScore",0));
        s+= "</li>";
        s+= "<li>Hazard: ";
        s+= format.format(root.getScore("hazard")-getAttribute("hazardOldScore",0));
        s+= "</li></ul></p>";
        s+="</body></html>";
        return s;
    }

    /**
     * The turn is stored as a float attribute and cast down, so 2.0 gives 2.
     */
    public int getTurn() { 
        return (int)getAttribute("turn");
    }

    public int getNumTurns() { 
        return (int)getAttribute("numTurns");
    }

    public String getName() {
        return (String)getObjectAttribute("name");
    }

    /**
     * Turns 1 to 4 map to Main.roleNames entries 0 to 3, capitalized. Any other number returns
     * "--".
     */
    public String roleForPlayer(int turnNumber) {
        if (turnNumber<=4 && turnNumber>=1) {
            return StringUtils.capitalize(Main.roleNames[turnNumber-1]);
        }
        return "--";
    }

    /**
     * Returns the starting budget for
     * this turn.
     */
    public float getBaseEconBudget() {
        // This is the budget set at the start of the turn, bonuses included; spending lowers only
        // the current values.
        return getAttribute("baseEconBudget",0);
    }

    /**
     * Returns the starting budget for
     * this turn.
     */
    public float getBaseSocialBudget() {
        return getAttribute("baseSocialBudget",0);
    }

    /**
     * Returns the current remaining budget.
     */
    public float getCurrentEconBudget() {
        // Decreased by spendBudget and reset by each setBudget call.
        return getAttribute("currentEconBudget",0);
    }

    /**
     * Sets the budget.
     */
    public void setCurrentEconBudget(int budget) {
        setAttribute("currentEconBudget",budget);
    }

    /**
     * Returns the current remaining budget.
     */
    public float getCurrentSocialBudget() {
        return getAttribute("currentSocialBudget",0);
    }

    /**
     * Sets the budget.
     */
    public void setCurrentSocialBudget(int budget) {
        setAttribute("currentSocialBudget",budget);
    }

    /**
     * Each budget is set to the given default plus the integer parts of its bonus and remainder
     * attributes, all of which default to 0. For example, econ 11 with econBonus 0 and
     * econRemainder 2.7 gives 11+2 = 13. The default, base and current values are all written.
     */
    public void setBudget(float econ, float social) {
        int econBonus = (int)getAttribute("econBonus",0);
        econBonus += (int)getAttribute("econRemainder",0);
        int socialBonus = (int)getAttribute("socialBonus",0);
        socialBonus += (int)getAttribute("socialRemainder",0);

        setAttribute("defaultEconBudget",econ);
        setAttribute("baseEconBudget",econ+econBonus);
        setAttribute("currentEconBudget",econ+econBonus);

        setAttribute("defaultSocialBudget",social);
        setAttribute("baseSocialBudget",social+socialBonus);
        setAttribute("currentSocialBudget",social+socialBonus);
    }

    /**
     * Only the current budgets change, so the base budget still shows what the turn started with.
     */
    public void spendBudget(float econCost, float socialCost) {
        incrementAttribute("currentEconBudget",-econCost);
        incrementAttribute("currentSocialBudget",-socialCost);
    }

    /**
     * Returns the map.
     * The value is stored as an attribute.
     */
    public Map getMap() { 
        // Returns whatever loadMap or setMap stored under "map".
        return (Map)getObjectAttribute("map"); 
    }

    /**
     * Sets the map.
     * The value is stored as an attribute.
     */
    public void setMap(Map map) { 
        setAttribute("map",map); 
    }

    /**
     * Read in a specific XML file and
     * create a proposal from it.
     */
    public static Proposal readProposal(String filename) {
        // Looks up the named file under /resources/dlug/proposals/ on the classpath. If it is
        // missing, it logs an error and returns null, so callers must check for null.
        String path="/resources/dlug/proposals/"+filename;
        InputStream inStream=Scenario.class.getResourceAsStream(path);
        if (inStream != null) {
            return (Proposal)SimObject.readFromXML(new InputStreamReader(inStream));
        } else {
            Logger.getDefaultLog().error(" GameSupport ERROR: Unable to load "+filename);
            return null;
        }
    }

    public static CostTable readCostTable() {
        // Reads the cost table from a fixed classpath location. If the resource is absent, it
        // reports through out and returns null.
        String path="/resources/dlug/proposals/CostTable.xml";
        InputStream inStream=Scenario.class.getResourceAsStream(path);
        if (inStream != null) {
            return (CostTable)SimObject.readFromXML(new InputStreamReader(inStream));
        } else {
            out(" GameSupport ERROR: Unable to load CostTable.xml");
            return null;
        }
    }

    /**
     * Only constructs a Scenario, which loads coast.map and sets the starting attributes.
     */
    public static void main(String args[]) {
        new Scenario();
    }
}
