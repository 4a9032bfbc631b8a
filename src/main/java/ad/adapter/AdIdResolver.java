package ad.adapter;

import com.zh.pocket.PocketSdk;
import com.zh.pocket.api.bean.ConfigResponseBean;

/**
 * Maps a platform ad id and an ad network (source) to that network's own ad id, through the ad
 * config PocketSdk keeps.
 */
public class AdIdResolver {
    public static final int SOURCE_GDT = 1;
    public static final int SOURCE_TT = 2;
    public static final int SOURCE_KS = 3;

    /** The network's ad id, or null when the config has none for that id and source. */
    public static String resolveAdId(String adId, int source) {
        // Only reads the config cached under PocketSdk.CONFIG_KEY, so without a cached config
        // every id gives null.
        ConfigResponseBean config = PreferenceCache.getObject(PocketSdk.CONFIG_KEY, ConfigResponseBean.class);
        if (config == null || config.getAd() == null) {
            return null;
        }
        for (ConfigResponseBean.AdDTO ad : config.getAd()) {
            // The first entry matching both id and source wins. The null check on getSource keeps
            // its unboxing from throwing.
            if (ad.getId() != null && ad.getId().equals(adId) && ad.getSource() != null && ad.getSource() == source) {
                return ad.getSourceId();
            }
        }
        return null;
    }
}
