/*
 * Checks by linear scan whether a given ID is one of the values in axeIds.
 */
package be.mc.woutwoot.ChainSaw;

public class Tools {

    public static int[] axeIds = {258, 271, 275, 279, 286};

    public static boolean IsIDAxe(int ID) {
        for(int id : Tools.axeIds) {
            if(ID == id) return true;
        }
        return false;
    }

}
