package com.ads;

import com.syritia.xstahn.pinball.EngineActivity;

import game.GameUtils;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the show chance of each ad from the "ad.xml" asset.
 */
public final class AdManager {

    public AdManager() {
        // An empty default, so shouldShow returns false for every ad when the asset is missing or
        // parsing throws.
        this.adChances = new HashMap();

        try (InputStream inStream = EngineActivity.instance.getAssets().open("ad.xml")) {

            final AdLoader loader = new AdLoader();
            SAXParser s = SAXParserFactory.newInstance().newSAXParser();
            AdConfigHandler loadhandler = new AdConfigHandler(loader);

            s.parse(inStream, loadhandler);

            // Assigned only after a complete parse. A failure partway keeps the empty map.
            this.adChances = loadhandler.getAds();
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns true with the configured percent chance of the named ad;
     * an unknown ad or a chance of 0 never shows.
     * @param adName
     */
    public final boolean shouldShow(String adName) {

        int chance = 0;

        if (this.adChances.get(adName) != null) {
            chance = ((Integer) this.adChances.get(adName)).intValue();
        }

        if (chance != 0 && GameUtils.randomInt(0, 100) <= chance) {
            return true;
        }
        else {
            return false;
        }
    }

    private HashMap adChances;
}
