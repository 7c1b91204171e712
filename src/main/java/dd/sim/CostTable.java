/*
 * Keeps configuration entries, each with a family, an economic cost and a social cost, as four
 * parallel attribute lists where index i across all four is one entry. addEntry appends to every
 * list at once to keep them aligned, and the lookups scan by index for a family or a
 * family-and-config match. main runs two game turns and counts affordable combinations of entries
 * from distinct proposed families.
 */
package dd.sim;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * The master list of config choices and their respective costs.
 */
public class CostTable extends SimObject
{
	/**
	 * Creates the four empty lists up front so the private getters never return null before the
	 * first addEntry.
	 */
	public CostTable()
	{
		super();
		setAttribute("configSum", new ArrayList());
		setAttribute("family"	, new ArrayList());
		setAttribute("econCost"	, new ArrayList());
		setAttribute("socialCost", new ArrayList());
	}

	/**
	 * Returns the configs of the given family in insertion order; an unknown family gives an empty
	 * list.
	 */
	public ArrayList getAllConfigs(String family)
	{
		ArrayList result = new ArrayList();
		ArrayList flist = getFamily();
		ArrayList clist = getConfigSum();
		for(int i = 0; i < flist.size(); i ++)
		{
			if(family.equals(flist.get(i)))
			{
				result.add(clist.get(i));
			}
		}
		return result;
	}

	/**
	 * Uses the first entry matching both family and config; no match returns 0, the same as a free
	 * entry.
	 */
	public int getEconCost(String family, String config)
	{
		ArrayList clist = getConfigSum();
		ArrayList flist = getFamily();
		for(int i = 0; i < flist.size(); i ++)
		{
			if(family.equals(flist.get(i)) && config.equals(clist.get(i)))
			{
				return unbox(getEconCost().get(i));
			}
		}
		return 0;
	}

	/**
	 * Same lookup as getEconCost, read from the social cost list, with 0 for no match.
	 */
	public int getSocialCost(String family, String config)
	{
		ArrayList clist = getConfigSum();
		ArrayList flist = getFamily();
		for(int i = 0; i < flist.size(); i ++)
		{
			if(family.equals(flist.get(i)) && config.equals(clist.get(i)))
			{
				return unbox(getSocialCost().get(i));
			}
		}
		return 0;
	}
	
	/**
	 * Budgets are inclusive: an entry costing 5 fits an economic budget of 5.0. Returns true as
	 * soon as one entry of the family fits both budgets.
	 */
	public boolean anyAffordable(String family, float econBudget, float socialBudget)
	{
		ArrayList flist = getFamily();
		ArrayList elist = getEconCost();
		ArrayList slist = getSocialCost();
		for(int i = 0; i < flist.size(); i ++)
		{
			if(family.equals(flist.get(i)) // if it's the right family
					&& (unbox(elist.get(i))<=econBudget) // if we can afford its  economic investment 
					&& (unbox(slist.get(i))<=socialBudget)) // and if we can afford its social/political cost
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends to all four lists together; adding to only some would shift every later index out of
	 * step.
	 */
	public void addEntry(String configSum, String family, int econCost, int socialCost)
	{
		getConfigSum().add(configSum);
		getFamily().add(family);
		getEconCost().add(new Integer(econCost));
		getSocialCost().add(new Integer(socialCost));
	}

	private ArrayList getConfigSum()
	{
		return (ArrayList)getObjectAttribute("configSum");
	}

	private ArrayList getFamily()
	{
		return (ArrayList)getObjectAttribute("family");
	}

	private ArrayList getEconCost()
	{
		return (ArrayList)getObjectAttribute("econCost");
	}

	private ArrayList getSocialCost()
	{
		return (ArrayList)getObjectAttribute("socialCost");
	}

	/**
	 * Expects an Integer, which addEntry always stores.
	 */
	private static int unbox(Object o)
	{
		return ((Integer)o).intValue();
	}
	
	/**
	 * Collects the family of each new proposal; a family can appear more than once.
	 */
	private static ArrayList getProposalNames(GameRoot root)
	{
		ArrayList list = new ArrayList();
		Iterator iter = root.getNewProposals().iterator();
		while(iter.hasNext())
		{
			list.add(((Proposal)iter.next()).getFamily());
		}
		
		return list;
	}
	

	/**
	 * Advances one turn, then extends entries from proposed families to pairs and triplets of
	 * distinct families under budgets of 10 economic and 8 social; the second turn adds
	 * quadruples. Indices rise as i < j < k < l, so each set is considered once.
	 */
	public static void main(String[] args)
	{
		GameRoot root = new GameRoot();
		root.getScenario().nextTurn(root, new Random());
		CostTable t = GameRoot.getCostTable();
		ArrayList families = getProposalNames(root);
		ArrayList f, c, e, s;
		f = t.getFamily();
		c = t.getConfigSum();
		e = t.getEconCost();
		s = t.getSocialCost();
		// n is read once; both turns reuse the same list references from the cost table.
		int n = f.size();
		int count1, count2, count3, count4;
		int afford2, afford3, afford4;
		int eb = 10, sb = 8;
		int ec, sc;
		count4 = count3 = count2 = count1 = 0;
		afford4 = afford3 = afford2 = 0;
		for(int i = 0; i < n; i ++)
		{
			if(families.contains(f.get(i)))
			{
				count1 ++;
				String combo = ""+f.get(i)+"-"+c.get(i);
				for(int j = i+1; j < n; j ++)
				{
					if(families.contains(f.get(j))
							&& (!f.get(i).equals(f.get(j))))
					{
						count2 ++;
						ec = unbox(e.get(i)) + unbox(e.get(j));
						sc = unbox(s.get(i)) + unbox(s.get(j));
						// Only affordable pairs are extended, so count3 counts triplets built on
						// an affordable pair, not all triplets. With economic costs 4 and 5, ec is
						// 9 and fits; a third entry costing 2 brings it to 11 and fails.
						if(ec <= eb && sc <= sb)
						{
							afford2 ++;
							String combo2 = combo + " / " + f.get(j) + "-" + c.get(j);
							out(combo2);
							for(int k = j+1; k < n; k ++)
							{
								if(families.contains(f.get(k))
										&& (!f.get(k).equals(f.get(i)))
									&& (!f.get(k).equals(f.get(j))))
								{
									count3 ++;
									if(ec + unbox(e.get(k)) <= eb
											&& sc + unbox(s.get(k)) <= sb)
									{
										afford3 ++;
										String combo3 = combo2 + " / " + f.get(k) + "-" + c.get(k);
										out(combo3);
									}
								}
							}
						}
					}
				}
			}
		}
		
		out("\nTurn 1 Summary");
		out("Total variations: "+count1);
		out("Affordable pairings: "+afford2+"/"+count2);
		out("Affordable triplets: "+afford3+"/"+count3);
		
		out("\n\n");
		// Advances a second turn and reloads the proposed families so the second enumeration uses
		// that turn's proposals.
		root.getScenario().nextTurn(root, new Random());
		families = getProposalNames(root);

		count4 = 0;
		count3 = 0;
		count2 = 0;
		count1 = 0;

		afford4 = 0;
		afford3 = 0;
		afford2 = 0;

		for(int i = 0; i < n; i ++)
		{
			if(families.contains(f.get(i)))
			{
				count1 ++;
				String combo = ""+f.get(i)+"-"+c.get(i);
				for(int j = i+1; j < n; j ++)
				{
					if(families.contains(f.get(j))
							&& (!f.get(i).equals(f.get(j))))
					{
						count2 ++;
						ec = unbox(e.get(i)) + unbox(e.get(j));
						sc = unbox(s.get(i)) + unbox(s.get(j));
						if(ec <= eb && sc <= sb)
						{
							afford2 ++;
							String combo2 = combo + " / " + f.get(j) + "-" + c.get(j);
							out(combo2);
							for(int k = j+1; k < n; k ++)
							{
								if(families.contains(f.get(k))
										&& (!f.get(k).equals(f.get(i)))
									&& (!f.get(k).equals(f.get(j))))
								{
									count3 ++;
									if(ec + unbox(e.get(k)) <= eb
											&& sc + unbox(s.get(k)) <= sb)
									{
										afford3 ++;
										String combo3 = combo2 + " / " + f.get(k) + "-" + c.get(k);
										out(combo3);
										for(int l = k+1; l < n; l ++)
										{

											if(families.contains(f.get(l))
													&& (!f.get(l).equals(f.get(i)))
												&& (!f.get(l).equals(f.get(j)))
												&& (!f.get(l).equals(f.get(k))))
											{
												count4 ++;
												// ec already holds the pair's sum, so adding k and l
												// gives the full four-entry cost.
												if(ec + unbox(e.get(k)) + unbox(e.get(l)) <= eb
														&& sc + unbox(s.get(k)) + unbox(s.get(l)) <= sb)
												{
													afford4 ++;
													String combo4 = combo3 + " / " + f.get(l) + "-" + c.get(l);
													out(combo4);
												}
												
											}
										}

									}
								}
							}
						}
					}
				}
			}
		}
		
		out("\nTurn 2 Summary");
		out("Total variations: "+count1);
		out("Affordable pairs: "+afford2+"/"+count2);
		out("Affordable tri's: "+afford3+"/"+count3);
		out("Affordable quads: "+afford4+"/"+count4);
		out("\n");
		
	}
}
