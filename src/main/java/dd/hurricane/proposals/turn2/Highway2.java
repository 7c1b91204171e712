/*
 * Turn-1 Highway proposal for turn 2 whose Build Bridge option costs 3.0 economic; the option is
 * found by name, so renaming it skips the change.
 */
package dd.hurricane.proposals.turn2;

import dd.hurricane.proposals.turn1.Highway;
import dd.sim.ConfigParameter;

import java.util.ArrayList;

public class Highway2 extends Highway {
    public Highway2() {
        setFamily("Highway2"); setTurn(2);
        // raise cost of bridge
        ArrayList a = getConfigParameters();
        for (int i=0;i<a.size();i++) {
            ConfigParameter c = (ConfigParameter)a.get(i);
            if ("Build Bridge".equals(c.getName())) {
                c.setAttribute("dEconCost",3.0f);
            }
        }
    }
 }
