package dd.hurricane.proposals.turn3;

import dd.hurricane.proposals.turn1.TreeTrimming;

/**
 * Turn 3 version of tree trimming, in its own family.
 */
public class TreeTrimming3 extends TreeTrimming {
    public TreeTrimming3() {
        setFamily("TreeTrimming3");
        setTurn(3);
    }
}
