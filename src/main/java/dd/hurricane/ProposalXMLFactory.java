/*
 * Generates, for each policy proposal of the hurricane game, an XML definition file and a help
 * page, then writes a cost table that covers every configuration of each processed proposal, and
 * finally a help index. The main method sets up shared static state: the output path, the help
 * page maker, and the list of processed proposals. The process method depends on path and help
 * already being set. Each call to process appends to props, and the cost-table loop reads that
 * list afterwards. The tutorial proposal is written separately and is never added to props, so it
 * gets no cost entries.
 */
package dd.hurricane;

import dd.hurricane.proposals.turn0.ChooseYourHome;
import dd.hurricane.proposals.turn1.Education;
import dd.hurricane.proposals.turn1.EndTurn;
import dd.hurricane.proposals.turn1.Highway;
import dd.hurricane.proposals.turn1.OpenSpace;
import dd.hurricane.proposals.turn1.Retrofit;
import dd.hurricane.proposals.turn1.Sewers;
import dd.hurricane.proposals.turn1.TreeTrimming;
import dd.hurricane.proposals.turn1.Waterfront;
import dd.hurricane.proposals.turn2.Buyout;
import dd.hurricane.proposals.turn2.Code;
import dd.hurricane.proposals.turn2.Downtown;
import dd.hurricane.proposals.turn2.EOC;
import dd.hurricane.proposals.turn2.Education2;
import dd.hurricane.proposals.turn2.EndTurn2;
import dd.hurricane.proposals.turn2.Highway2;
import dd.hurricane.proposals.turn2.Historic;
import dd.hurricane.proposals.turn2.Monitor;
import dd.hurricane.proposals.turn2.Seawall;
import dd.hurricane.proposals.turn3.AntiCasinoCampaign;
import dd.hurricane.proposals.turn3.BeachRenourishment;
import dd.hurricane.proposals.turn3.BirdWatchingAds;
import dd.hurricane.proposals.turn3.BoilWaterNotices;
import dd.hurricane.proposals.turn3.BreedingSiteReduction;
import dd.hurricane.proposals.turn3.Center;
import dd.hurricane.proposals.turn3.DevelopmentPlan;
import dd.hurricane.proposals.turn3.EOC3;
import dd.hurricane.proposals.turn3.Education3;
import dd.hurricane.proposals.turn3.EndTurn3;
import dd.hurricane.proposals.turn3.FinancialAssistance;
import dd.hurricane.proposals.turn3.Highway3;
import dd.hurricane.proposals.turn3.Historic3;
import dd.hurricane.proposals.turn3.ImproveDrainage;
import dd.hurricane.proposals.turn3.Lab;
import dd.hurricane.proposals.turn3.LowerHousingStandards;
import dd.hurricane.proposals.turn3.Monitor3;
import dd.hurricane.proposals.turn3.MosquitoControl;
import dd.hurricane.proposals.turn3.NFIP_CRS;
import dd.hurricane.proposals.turn3.PollutionRegulations;
import dd.hurricane.proposals.turn3.PromoteTourism;
import dd.hurricane.proposals.turn3.PublicAwarenessProgram;
import dd.hurricane.proposals.turn3.RaisePropertyTaxes;
import dd.hurricane.proposals.turn3.RaiseSalesTax;
import dd.hurricane.proposals.turn3.ReduceLicensingFees;
import dd.hurricane.proposals.turn3.RelaxHousingRegulations;
import dd.hurricane.proposals.turn3.RemediationAssistance;
import dd.hurricane.proposals.turn3.RestrictPermits;
import dd.hurricane.proposals.turn3.Retrofit3;
import dd.hurricane.proposals.turn3.SepticEnforcement;
import dd.hurricane.proposals.turn3.ShorelineArmoring;
import dd.hurricane.proposals.turn3.SolicitIndustry;
import dd.hurricane.proposals.turn3.TaxBreaks;
import dd.hurricane.proposals.turn3.TreeTrimming3;
import dd.hurricane.proposals.turn3.UndercurrentStabilizers;
import dd.hurricane.proposals.turn3.VisitorUseFees;
import dd.hurricane.proposals.turn3.WaterPurificationPlant;
import dd.hurricane.proposals.turn3.ZoneAffordableHousing;
import dd.sim.CostTable;
import dd.sim.Proposal;
import dd.util.HelpPageMaker;

import java.util.ArrayList;
import java.util.List;

/** Write each policy proposal to an XML file. Also create a
 * help page describing the proposal. 
 * 
 */
public class ProposalXMLFactory{
	
	/**
	 * Raw list of Proposal objects in the order they were processed; only process adds to it, and
	 * the cost-table loop in main walks it.
	 */
	static ArrayList props;
	/**
	 * Output directory prefix, ending in a slash, that process and the cost-table write build file
	 * names from; it must be assigned before the first process call.
	 */
	static String path;
	/**
	 * Single help page maker shared by main and process, so all pages, including the tutorial
	 * ones, go through one instance before the index file is made.
	 */
	static HelpPageMaker help;
	
	/** Write a proposal's XML file and help page, and record it for the cost table */
	private static void process(Proposal p, int turn){
		// Costs are calculated first, ahead of the XML write, the help page and the later
		// cost-table pass over this proposal.
		p.calculateCosts();
		// The file name comes from the family, so a proposal whose family is Sewers is written to
		// contrib/dlug/proposals/Sewers.xml.
		p.writeXML(path + p.getFamily() + ".xml");
		
		// The help page text is taken from the descriptions subfolder under the same family name,
		// and the turn number is passed through unchanged.
		help.makePage(p.getTitle(),path + "descriptions/" + 
				p.getFamily() + ".txt", turn);
		props.add(p);
	}
	
	public static void main(String[] args){
		props = new ArrayList();
		help = new HelpPageMaker();
		
		// create tutorial help page
		help.makePage("Tutorial", "contrib/dlug/briefings/tutorial/tutorial.txt", 1);
		
		// create tutorial files
		Proposal p = new ChooseYourHome();
		// Written with a literal path because path is not yet assigned; it skips calculateCosts
		// and props, and its help page uses turn 0.
		p.writeXML("contrib/dlug/proposals/ChooseYourHome.xml");
		help.makePage(p.getTitle(), "contrib/dlug/proposals/descriptions/ChooseYourHome.txt", 0);
		
		// Must stay ahead of the first process call, since every file name below is built from it.
		path = "contrib/dlug/proposals/";
		process(new Education(),1);
		process(new Highway(),1);
		process(new OpenSpace(),1);
		process(new Sewers(),1);
		process(new Waterfront(),1);
		process(new TreeTrimming(),1);
		process(new EndTurn(),1);
		process(new Buyout(),2);
		process(new Code(),2);
		process(new Downtown(),2);
		process(new Education2(),2);
		process(new EOC(),2);
		process(new Highway2(),2);
		process(new Historic(),2);
		process(new Monitor(),2);
		process(new Seawall(),2);
		process(new EndTurn2(),2);
		process(new Center(), 3);
		process(new EOC3(), 3);
		process(new Education3(), 3);
		process(new Highway3(), 3);
		process(new Historic3(), 3);
		process(new Lab(), 3);
		process(new Retrofit3(), 3);
		process(new TreeTrimming3(), 3);
		process(new ShorelineArmoring(), 3);
		process(new BeachRenourishment(), 3);
		process(new UndercurrentStabilizers(), 3);
		process(new BirdWatchingAds(), 3);
		process(new PublicAwarenessProgram(), 3);
		process(new BreedingSiteReduction(), 3);
		process(new MosquitoControl(), 3);
		process(new Monitor3(), 3);
		process(new AntiCasinoCampaign(), 3);
		process(new TaxBreaks(), 3);
		process(new PollutionRegulations(), 3);
		process(new RemediationAssistance(), 3);
		process(new DevelopmentPlan(), 3); 
		process(new ImproveDrainage(), 3);
		process(new FinancialAssistance(), 3);
		process(new NFIP_CRS(), 3);
		process(new WaterPurificationPlant(), 3);
		process(new BoilWaterNotices(), 3);
		process(new PromoteTourism(), 3);
		process(new SepticEnforcement(), 3);
		process(new RaisePropertyTaxes(), 3);
		process(new ReduceLicensingFees(), 3);
		process(new SolicitIndustry(), 3);
		process(new RaiseSalesTax(), 3);
		process(new RelaxHousingRegulations(), 3);
		process(new RestrictPermits(), 3);
		process(new LowerHousingStandards(), 3);
		process(new VisitorUseFees(), 3);
		process(new ZoneAffordableHousing(), 3);
		process(new EndTurn3(), 3);
		// Processed last even though it is turn 1, so its cost entries follow all turn-3 entries;
		// table order matches props order.
		process(new Retrofit(), 1);

		CostTable ct = new CostTable();
		
		// For each configuration of each proposal, create an entry in the cost table
		for(int i = 0; i < props.size(); i++){
			// p is reused here, first for the stored proposal and then for each of its
			// configurations.
			p = (Proposal)props.get(i);
			// Each element of the returned list is itself a Proposal representing one
			// configuration, and each one gets its own table row.
			List l = p.enumerateConfigurations();
			for(int j = 0; j < l.size(); j++){
				p = (Proposal)l.get(j);
				// The int casts drop any fractional part, so an economic cost of 12.7 would be
				// recorded as 12.
				ct.addEntry(p.getConfigSum(), p.getFamily(), (int)p.getEconCost(),
						(int)p.getSocialCost());
			}
		}
		
		// The cost table goes into the same directory as the proposal XML files.
		ct.writeXML(path + "CostTable.xml");
		
		// Called last, after every makePage call above has run.
		help.makeIndexFile("contrib/dlug/proposals/descriptions/proposals.template");
		
	}
}
