/*
 * Holds the player's tier and scales stars, answer time, hint cost and level ids by it. The tier
 * indexes three 14-entry tier tables, so it must stay within 0 to 13. Their values in turn index
 * the public multiplier arrays. initTier sets the tier at start and swapTier may replace it later,
 * both saving it and reporting it to the analytics tracker.
 */
package app.game;

import core.Analytics;
import app.settings.PersistentSettings;
import app.ui.AppConfig;
import java.util.Random;

public abstract class TierTables {

    private static final int[] questionTiers    = new int[] {1,1,2,3,1,1,2,1,2,2,3,3,3,4};
    private static final int[] hintTiers        = new int[] {1,1,1,1,2,3,1,1,2,2,2,2,2,2};
    private static final int[] timeTiers        = new int[] {1,1,1,1,1,1,2,3,1,2,2,2,3,2};
    
    private static int tierOverride = 0;
    public static int tier = 0;
    
    
    public static double[] starMultipliers = {1.0, 1.0, 1.5, 2.0, 2.5};
    /**
     * For example, tier 2 maps to question tier 2 and multiplier 1.5, so 3 stars become ceil(4.5)
     * = 5.
     */
    public static final int scaleStars(int answerStars) {
        return (int)Math.ceil(answerStars * starMultipliers[(questionTiers[tier])]);
    }
    
    
    public static double[] timeMultipliers = {1.0, 1.0, 1.25, 1.5};
    /**
     * For example, tier 7 maps to time tier 3 and multiplier 1.5, so 101 centiseconds become 152.
     */
    public static final int scaleTime(int answerDelayCentiSec) {
        return (int)Math.ceil(answerDelayCentiSec * timeMultipliers[(timeTiers[tier])]);
    }


    public static double[] hintMultipliers = {1.0, 1.0, 0.6, 0.3};
    public static final int scaleHints(int answerCost, int extra) {
        // Extras 103, 104 and 105 keep the cost unscaled, as does hint tier 1. For example, tier 5
        // gives hint tier 3 and multiplier 0.3, so a cost of 5 becomes ceil(1.5) = 2.
        if (extra == 103 || extra == 104
                || extra == 105) {
            return answerCost;
        }
        
        if (hintTiers[tier] == 1) return answerCost;
        
        // a scaled cost never drops to 0
        int cost = (int)Math.ceil(answerCost * hintMultipliers[(hintTiers[tier])]);
        return (cost != 0 ? cost : 1);
    }
    

    public static double[] extraMultipliers = {1.0, 1.0, 2.0, 3.0};
    
    
    private static final int[] levelsByStars = {0,1,1,2,3,3,4,5,6,7};
    private static final int[] levelsByHints = {0,1,1,1,2,2,3,3,4,5};
    private static final int[] levelsByTime = {0,1,1,2,3,4};
    private static final int[] levelsByExtra = {0,1,1,1,2,3};
    
    private static final int[] levelsByStarsAlt = {0,1,1,2,2,3};
    private static final int[] levelsByHintsAlt = {0,1,2,2,3,4};
    
    /**
     * Negative ids count as 0. Hint tier 1 returns the id unchanged, tier 2 reads levelsByStars
     * and higher tiers read levelsByHints, so the id must stay below 10. For example, tier 4 (hint
     * tier 2) maps level 5 to 3.
     */
    public static final int mapLevel(int levelId) {
        if (levelId < 0) levelId = 0;
        
        if (hintTiers[tier] == 1) return levelId;
        
        if (hintTiers[tier] == 2) {
            return levelsByStars[levelId];
        }
        
        return levelsByHints[levelId];
    }
    
    
    /**
     * An override wins over everything. Otherwise only a tier above 1 is replaced, saved and
     * reported; tiers 0 and 1 stay and newTier is ignored.
     */
    public static void swapTier(PersistentSettings context, int newTier) {
        if (tierOverride > 0) {
            tier = tierOverride;
        } else if (tier > 1) {
            System.out.println("T IMCOMPATIBILITY, SWAPPING FROM " + tier + " to " + newTier);
            tier = newTier;
            context.setPlayerRating(newTier);
            
            Analytics.Instance.getTracker().setProperty("tier", Integer.toString(tier));
        }
    }
    
    
    /**
     * New users in app 31 draw a tier from 1 to 10, and other new users end at tier 13; both are
     * saved. Existing users load the saved rating, which is reset to 0 when tiers are disabled.
     */
    public static void initTier(PersistentSettings context, boolean newUser) {
        if (tierOverride > 0) {
            tier = tierOverride;
        } else if (newUser) {
            if (AppConfig.getActiveApp().id == 31) {
                tier = new Random().nextInt(10) + 1;
            } else {
                int roll = new Random().nextInt(4);
                tier = (roll < 2 ? 11 : roll + 10);
                
                tier = 13;
            }
            
            context.setPlayerRating(tier);
            System.out.println("NEW USER, GENERATED T: " + tier);
        } else {
            tier = context.getPlayerRating();
            
            if (!AppConfig.tiersEnabled && tier != 0) {
                tier = 0;
                context.setPlayerRating(0);
            }
            System.out.println("EXISTING USER, USING T: " + tier);
        }
        
        Analytics.Instance.getTracker().setProperty("tier", Integer.toString(tier));
    }
    
    
}
